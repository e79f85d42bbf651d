/*
 * Gives React Native one host, built with the application, that lists the packages whose native
 * modules and views the JS side can reach.
 */
package com.ralnetix.base;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.ralnetix.advert.NativeAdvertPackage;
import com.ralnetix.base.react.GreatPackage;

import org.devio.rn.splashscreen.SplashScreenReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The Application named in the manifest; its host hands React Native the app's packages.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Created once, when the Application object is constructed, and handed out unchanged by
     * getReactNativeHost.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // The list and each package object are built anew every time the host asks for its
            // packages.
            return Arrays.<ReactPackage>asList(
                    new NativeApi(),
                    new GreatPackage(),
                    new NativeAdvertPackage(),
                    new SplashScreenReactPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
