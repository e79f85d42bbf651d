/*
 * Gives the JavaScript side device location through promises. doGeoGet resolves once with a {lng,
 * lat} map, taken from the last known fix or, failing that, from the first update of a one-shot
 * listener. doGeoListen starts a continuous session held in the two static fields and sends each
 * fix as an "evt_geo_receive" event with lng, lat and speed; doGeoListenStop ends that session.
 * When neither fine nor coarse location permission is granted, both entry points request it
 * through Permission and call themselves again once it is granted. getProvider picks the provider
 * for both.
 */
package com.ralnetix.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.ralnetix.base.supports.Permission;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NativeApiGeo extends ReactContextBaseJavaModule {
    public static final String NAME = "NativeApiGeo";

    public NativeApiGeo(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @Nonnull
    public String getName() {
        return NAME;
    }
    /**
     * Set only by doGeoListen and cleared by doGeoListenStop or a failed start; a session counts
     * as running only while both this and locationListener are non-null.
     */
    private static LocationManager locationManager;
    /**
     * Compared with null inside its own callback, so clearing it makes late deliveries do nothing.
     */
    private static LocationListener locationListener;
    /**
     * Resolves with {lng, lat} or rejects; it never adds or removes the static listen session's
     * listener, so it can run while a session is active.
     */
    @ReactMethod
    public static void doGeoGet(final Promise promise) {
        try {

            // Either permission is enough; a request is made only when both are denied.
            if (ActivityCompat.checkSelfPermission(NativeApi.getMainActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(NativeApi.getMainActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                // The wrapper sends every reject overload straight to the caller's promise, but on
                // resolve it ignores the value and reruns doGeoGet, so the permission check runs
                // again before any location is read.
                new Permission().doRequest(
                        new Promise() {
                            @Override
                            public void resolve(@Nullable Object value) {
                                doGeoGet(promise);
                            }

                            @Override
                            public void reject(String message) {
                                promise.reject(message);
                            }

                            @Override
                            public void reject(String code, String message) {
                                promise.reject(code,message);
                            }

                            @Override
                            public void reject(String code, Throwable throwable) {
                                promise.reject(code, throwable);
                            }

                            @Override
                            public void reject(String code, String message, Throwable throwable) {
                                promise.reject(code, message,throwable);
                            }

                            @Override
                            public void reject(Throwable throwable) {
                                promise.reject(throwable);
                            }

                            @Override
                            public void reject(Throwable throwable, WritableMap userInfo) {
                                promise.reject(throwable,userInfo);
                            }

                            @Override
                            public void reject(String code, @Nonnull WritableMap userInfo) {
                                promise.reject(code,userInfo);
                            }

                            @Override
                            public void reject(String code, Throwable throwable, WritableMap userInfo) {
                                promise.reject(code,throwable,userInfo);
                            }

                            @Override
                            public void reject(String code, String message, @Nonnull WritableMap userInfo) {
                                promise.reject(code,message,userInfo);
                            }

                            @Override
                            public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
                                promise.reject(code,message,throwable,userInfo);
                            }
                        },
                        "GEO"
                );
                // The caller's promise is left pending here and is settled later through the
                // wrapper.
                return;
            }
            // A local variable that hides the static field, so a one-shot read cannot overwrite or
            // clear a listen session's manager.
            LocationManager locationManager = ((LocationManager)NativeApi.getMainActivity().getSystemService(Context.LOCATION_SERVICE));

            // getSystemService can return null, which is rejected with a plain Throwable rather
            // than a code.
            if(locationManager == null){
                promise.reject(new Throwable("没有定位器可用"));
                return;
            }
            // A null provider means no provider is enabled at all, and it is rejected with the
            // NO_PROVIDER code.
            String provider = getProvider(locationManager);
            if(null==provider){
                promise.reject("NO_PROVIDER","没有可用的位置提供器");
                return;
            }
            // Returns the cached fix without waiting, so the result may be old; it is null when
            // the provider has none yet, which leads to the listener path below.
            Location location = locationManager.getLastKnownLocation(provider);
            System.out.println("doGetGeo provider:"+provider);
            if(location!=null){
                WritableMap result = Arguments.createMap();
                result.putDouble("lng", location.getLongitude());
                result.putDouble("lat", location.getLatitude());
                promise.resolve(result);
                return;
            }
            // locationListener未初始化，需要先初始化一下
            // The one-shot listener is kept apart from the static listen session's, which it would
            // otherwise replace.
            final LocationListener[] onceListener = new LocationListener[1];
            // The one-element array lets the anonymous listener refer to itself so it can
            // unregister and then null its own slot. It is registered with a 2000 ms minimum
            // interval and a 1 m minimum distance, and the promise stays pending until a first fix
            // arrives, since nothing in this method times it out.
            onceListener[0] = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Updates already queued before removeUpdates took effect arrive after the
                    // slot was nulled and are dropped, so the promise is resolved only once.
                    if(onceListener[0] == null){
                        return;
                    }
                    // Unregistering before resolving stops further updates for this one-time
                    // request.
                    locationManager.removeUpdates(onceListener[0]);
                    onceListener[0] = null;
                    WritableMap result = Arguments.createMap();
                    result.putDouble("lng", location.getLongitude());
                    result.putDouble("lat", location.getLatitude());
                    promise.resolve(result);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) { }

                @Override
                public void onProviderEnabled(String provider) { }

                @Override
                public void onProviderDisabled(String provider) { }
            };
            // 请求获取定位
            locationManager.requestLocationUpdates(
                    provider
                    ,2000,
                    1,
                    onceListener[0]
            );
        }catch (Exception e){
            // Any exception on the way, such as one thrown by requestLocationUpdates, becomes a
            // rejection instead of reaching the bridge.
            promise.reject(e);
        }
    }
    /**
     * Starts continuous updates and resolves with null once they are registered; fixes are then
     * delivered as events, not through the promise.
     */
    @ReactMethod
    public static void doGeoListen(final Promise promise) {
        // If a session is already running, the promise resolves at once and that session goes on.
        if ((locationListener!=null) && (locationManager!=null)) {
            // The promise resolves with null, the same value a fresh start gives.
            promise.resolve(null);
            return;
        }
        try {
            // The check matches doGeoGet's: either permission is enough.
            if (ActivityCompat.checkSelfPermission(NativeApi.getMainActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(NativeApi.getMainActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                // On grant the wrapper calls doGeoListen again with the same promise, so the
                // running-session check at the top is applied again.
                new Permission().doRequest(
                        new Promise() {
                            @Override
                            public void resolve(@Nullable Object value) {
                                // After permission is granted the listen request runs again.
                                doGeoListen(promise);
                            }

                            @Override
                            public void reject(String message) {
                                promise.reject(message);
                            }

                            @Override
                            public void reject(String code, String message) {
                                promise.reject(code,message);
                            }

                            @Override
                            public void reject(String code, Throwable throwable) {
                                promise.reject(code, throwable);

                            }

                            @Override
                            public void reject(String code, String message, Throwable throwable) {
                                promise.reject(code, message,throwable);
                            }

                            @Override
                            public void reject(Throwable throwable) {
                                promise.reject(throwable);
                            }

                            @Override
                            public void reject(Throwable throwable, WritableMap userInfo) {
                                promise.reject(throwable,userInfo);
                            }

                            @Override
                            public void reject(String code, @Nonnull WritableMap userInfo) {
                                promise.reject(code,userInfo);
                            }

                            @Override
                            public void reject(String code, Throwable throwable, WritableMap userInfo) {
                                promise.reject(code,throwable,userInfo);
                            }

                            @Override
                            public void reject(String code, String message, @Nonnull WritableMap userInfo) {
                                promise.reject(code,message,userInfo);
                            }

                            @Override
                            public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
                                promise.reject(code,message,throwable,userInfo);
                            }
                        },
                        "GEO"
                );
                return;
            }
            // Stored in the static field. On the two early rejections below it stays set, but
            // locationListener is still null, so the running-session check does not treat it as a
            // session.
            locationManager = ((LocationManager)NativeApi.getMainActivity().getSystemService(Context.LOCATION_SERVICE));

            if(locationManager == null){
                System.out.println("GeoError:没有定位器可用");
                promise.reject(new Throwable("没有定位器可用"));
                return;
            }
            // The provider is chosen the same way as in doGeoGet. If no provider is enabled the
            // call rejects with NO_PROVIDER and no listener is created.
            String provider = getProvider(locationManager);
            if(null==provider){
                System.out.println("GeoError:没有可用的位置提供器");
                promise.reject("NO_PROVIDER","没有可用的位置提供器");
                return;
            }
            System.out.println("GeoProvider:"+provider);
            // locationListener未初始化，需要先初始化一下
            locationListener = new LocationListener() {
                // Registered with a zero interval and zero distance, so every update from the
                // provider is passed on.
                @Override
                public void onLocationChanged(Location location) {
                    System.out.println("Geo:onLocationChanged");
                    // doGeoListenStop nulls the field, so any update that arrives after a stop
                    // sends no event.
                    if(locationListener == null){
                        return;
                    }
                    WritableMap result = Arguments.createMap();
                    result.putDouble("lng", location.getLongitude());
                    result.putDouble("lat", location.getLatitude());
                    // Location.getSpeed is in metres per second and is 0 when the fix has no
                    // speed.
                    result.putDouble("speed", location.getSpeed());
                    System.out.println("GeoRcv:"+location.getLongitude() +","+
                            location.getLatitude() +","+
                            location.getSpeed()
                    );
                    // Each fix becomes one event; JavaScript code must listen for
                    // "evt_geo_receive" to receive it.
                    NativeApi.sendEvent("evt_geo_receive", result);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) { System.out.println("Geo:onStatusChanged");
                }

                @Override
                public void onProviderEnabled(String provider) { System.out.println("Geo:onProviderEnabled");

                }

                @Override
                public void onProviderDisabled(String provider) { System.out.println("Geo:onProviderDisabled");

                }
            };
            // 请求获取定位
            locationManager.requestLocationUpdates(
                    provider
                    ,0,0,
                    locationListener
            );
            // Resolved only once the listener is registered, so a failure there rejects instead.
            promise.resolve(null);
        }catch (Exception e){
            // A failed start leaves no session behind, so a later call can start again.
            locationManager = null;
            // The manager is cleared as well as the listener so that the running-session check
            // fails on the next call.
            locationListener = null;
            promise.reject(e);
        }
    }
    /**
     * Can be called when no session is running; it still clears both fields and resolves with
     * null.
     */
    @ReactMethod
    public static void doGeoListenStop(final Promise promise) {
        // The listener is unregistered only when both fields are set; otherwise there is nothing
        // registered to remove.
        if(locationListener!=null && locationManager!=null){
            locationManager.removeUpdates(locationListener);
        }
        locationManager = null;
        locationListener = null;
        promise.resolve(null);
    }
    /**
     * Tries GPS first, then network, then the first of the remaining enabled providers. For
     * example, with GPS off and network on it returns the network provider. It returns null only
     * when getProviders(true) lists no enabled provider.
     */
    private static String getProvider(LocationManager locationManager) {
        // 有gps就用gps
        if( locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            return LocationManager.GPS_PROVIDER;
        }else if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            return LocationManager.NETWORK_PROVIDER;
        }else{
            List<String> providers = locationManager.getProviders(true);
            // An empty list is turned into null, which both callers reject with NO_PROVIDER.
            if(providers.size()==0){
                return null;
            }else{
                return providers.get(0);
            }
        }
    }
}
