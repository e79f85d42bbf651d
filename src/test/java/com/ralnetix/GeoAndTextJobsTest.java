/*
 * Drives NativeApiGeo through Robolectric's location manager, and the GRNEditTextView view
 * manager, on a started activity. The geo tests answer the module's permission request, then feed
 * last known fixes or simulated updates. They check how each promise settles, which events JS
 * receives, and that no location listener is left behind. The text test sets props through the
 * view manager the way the bridge would, then checks the view's text, style, emitted events and
 * soft keyboard state.
 */
package com.ralnetix;

import static android.location.LocationManager.GPS_PROVIDER;
import static com.ralnetix.AppHarness.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.ralnetix.base.MainActivity;
import com.ralnetix.base.react.EditTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Map;

/** Issue 3: NativeApiGeo and the GRNEditTextView view. */
@RunWith(RobolectricTestRunner.class)
public class GeoAndTextJobsTest {
    /**
     * The exact permissions, in this order, that both doGeoGet and doGeoListen request.
     */
    private static final String[] GEO = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Each fix has speed 3 and the current time; only the listen events carry the speed back.
     */
    private static Location fix(double lng, double lat) {
        Location location = new Location(GPS_PROVIDER);
        location.setLongitude(lng);
        location.setLatitude(lat);
        location.setSpeed(3f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Compares bridge maps as plain maps; numbers come back as Double, hence 1.0 rather than 1.
     */
    private static Map<String, Object> valueOf(Object map) {
        return ((ReadableMap) map).toHashMap();
    }

    @Test
    public void geoGetAsksForPermissionAndFindsAFix() {
        MainActivity activity = AppHarness.start();
        ShadowLocationManager locations = shadowOf(activity.getSystemService(LocationManager.class));
        AppHarness.Reply denied = call("NativeApiGeo", "doGeoGet");
        assertArrayEquals(GEO, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        SystemJobsTest.answerPermissions(activity, false);
        // A refused permission rejects the waiting get with USER_REJECT.
        assertEquals("USER_REJECT", denied.errorCode());

        locations.setLastKnownLocation(GPS_PROVIDER, fix(1, 2));
        AppHarness.Reply granted = call("NativeApiGeo", "doGeoGet");
        // The get stays pending until the permission is answered, even though a last known fix
        // exists.
        assertFalse(granted.settled);
        SystemJobsTest.answerPermissions(activity, true);
        // With a last known fix the get resolves with only lng and lat from it.
        assertEquals(Map.of("lng", 1.0, "lat", 2.0), valueOf(granted.value()));

        locations.setLastKnownLocation(GPS_PROVIDER, null);
        AppHarness.Reply waiting = call("NativeApiGeo", "doGeoGet");
        // With no last known fix the get waits for the next update.
        assertFalse(waiting.settled);
        locations.simulateLocation(fix(3, 4));
        assertEquals(Map.of("lng", 3.0, "lat", 4.0), valueOf(waiting.value()));
        // After resolving, the get has removed the listener it added.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());

        locations.setLocationEnabled(false);
        // With location disabled the get rejects with NO_PROVIDER.
        assertEquals("NO_PROVIDER", call("NativeApiGeo", "doGeoGet").errorCode());
    }

    @Test
    public void geoListenAsksThenEmitsUntilStopped() {
        MainActivity activity = AppHarness.start();
        ShadowLocationManager locations = shadowOf(activity.getSystemService(LocationManager.class));
        AppHarness.Reply listen = call("NativeApiGeo", "doGeoListen");
        assertArrayEquals(GEO, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        SystemJobsTest.answerPermissions(activity, true);
        // Listen resolves with null once permission is granted; fixes then arrive as events.
        assertNull(listen.value());
        locations.simulateLocation(fix(5, 6));
        // Drains the main looper before the recorded events are read.
        AppHarness.idle();
        assertEquals(Map.of("lng", 5.0, "lat", 6.0, "speed", 3.0), valueOf(AppHarness.lastEvent("evt_geo_receive").data));
        locations.simulateLocation(fix(7, 8));
        AppHarness.idle();
        assertEquals(7.0, valueOf(AppHarness.lastEvent("evt_geo_receive").data).get("lng"));

        // A get made while listening waits with a listener of its own, which the stop leaves.
        locations.setLastKnownLocation(GPS_PROVIDER, null);
        AppHarness.Reply once = call("NativeApiGeo", "doGeoGet");
        call("NativeApiGeo", "doGeoListenStop").value();
        // Counted after the stop, so any later event would show as a longer list.
        int sent = AppHarness.events().size();
        locations.simulateLocation(fix(9, 10));
        AppHarness.idle();
        assertEquals(sent, AppHarness.events().size());
        assertEquals(Map.of("lng", 9.0, "lat", 10.0), valueOf(once.value()));
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void editTextPropsEventsAndKeyboard() {
        MainActivity activity = AppHarness.start();
        ViewManager manager = AppHarness.host().getViewManager("GRNEditTextView");
        // Made through the manager with a themed context over the running React context and the
        // activity.
        EditTextView view = (EditTextView) manager.createView(
                new ThemedReactContext(AppHarness.host().getCurrentReactContext(), activity));
        EditText other = new EditText(activity);
        LinearLayout root = new LinearLayout(activity);
        // 200 px wide with wrap-content height (-2); the second EditText gives focus somewhere to
        // move to later.
        root.addView(view, 200, -2);
        root.addView(other);
        activity.setContentView(root);

        manager.updateProperty(view, "maxLines", 2);
        manager.updateProperty(view, "fontSize", 20);
        manager.updateProperty(view, "color", "#ff0000");
        manager.updateProperty(view, "underlineColorAndroid", "#112233");
        // A colour prop becomes a ColorDrawable background, with full alpha added to #112233.
        assertEquals(0xff112233, ((ColorDrawable) view.getBackground()).getColor());
        manager.updateProperty(view, "underlineColorAndroid", "transparent");
        // "transparent" maps to 0x00ffffff, and the null that follows leaves that background
        // unchanged.
        assertEquals(0x00ffffff, ((ColorDrawable) view.getBackground()).getColor());
        manager.updateProperty(view, "underlineColorAndroid", null); // JS removed the prop
        assertEquals(0x00ffffff, ((ColorDrawable) view.getBackground()).getColor());
        manager.updateProperty(view, "value", "ab");
        assertEquals(2, view.getMaxLines());
        // fontSize is in scaled pixels: 20 times scaledDensity.
        assertEquals(20f * activity.getResources().getDisplayMetrics().scaledDensity, view.getTextSize(), 0.01);
        assertEquals(Color.RED, view.getCurrentTextColor());
        view.setSelection(1);
        // emoji inserts at the cursor: with the cursor after "a" the text becomes "a😀b", then at
        // the end "a😀b!"; length counts UTF-16 units, so the emoji counts as two.
        manager.updateProperty(view, "emoji", "😀");
        view.setSelection(view.length());
        manager.updateProperty(view, "emoji", "!");
        assertEquals("a😀b!", view.getText().toString());

        // Measured and laid out at 200 px before the text changes that follow.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), 0);
        view.layout(0, 0, 200, view.getMeasuredHeight());
        view.getText().append("c");
        Map<String, Object> typed = valueOf(AppHarness.lastEvent("GRNEditTextView-afterTextChanged").data);
        // After one more character the event carries the text and imageHeight, the view's line
        // height as a string.
        assertEquals(Map.of("text", "a😀b!c", "imageHeight", "" + view.getLineHeight()), typed);
        view.getText().append("\n2\n3");
        typed = valueOf(AppHarness.lastEvent("GRNEditTextView-afterTextChanged").data);
        // Once the text has three lines, the event carries the text alone.
        assertEquals(Map.of("text", "a😀b!c\n2\n3"), typed);

        ShadowInputMethodManager keyboard = shadowOf(activity.getSystemService(InputMethodManager.class));
        // -1 focuses the view, emits onFocusChange with hasFocus 1.0 and shows the soft keyboard;
        // 0 hides it again.
        manager.updateProperty(view, "hideKeyboard", -1);
        assertTrue(view.hasFocus());
        assertEquals(1.0, valueOf(AppHarness.lastEvent("GRNEditTextView-onFocusChange").data).get("hasFocus"));
        assertTrue(keyboard.isSoftInputVisible());
        shadowOf(activity).setCurrentFocus(view); // Robolectric's activity reports focus only as told
        manager.updateProperty(view, "hideKeyboard", 0);
        assertFalse(keyboard.isSoftInputVisible());
        activity.getSystemService(InputMethodManager.class).showSoftInput(view, 0);
        assertTrue(keyboard.isSoftInputVisible());
        // NativeApiSys.hideKeyboard hides the keyboard that was shown through InputMethodManager.
        call("NativeApiSys", "hideKeyboard");
        assertFalse(keyboard.isSoftInputVisible());
        other.requestFocus();
        // Moving focus to the other field emits hasFocus 0.0.
        assertEquals(0.0, valueOf(AppHarness.lastEvent("GRNEditTextView-onFocusChange").data).get("hasFocus"));
    }
}
