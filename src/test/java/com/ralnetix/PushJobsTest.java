/*
 * Tests analytics and push start-up driven by doSystemInit config, device-maker detection, push
 * login answers, notification building and clearing, and the NativeApiUmeng event calls.
 * freshProcess resets GreatPush's static fields and the recorded reports before each test, and the
 * per-vendor test also calls it for each maker. Calls to UMConfigure.init and MobclickAgent's
 * event methods are caught by the two shadows, written to UMENG and then passed on to the real
 * methods. Vendor tokens show up as entries in NotifManager.REPORTS, and device sets the Build
 * brand and manufacturer that the app reads.
 */
package com.ralnetix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.ralnetix.base.supports.push.GreatPush;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.android.agoo.control.NotifManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Issue 6: Umeng analytics (the real SDK, its calls recorded by shadows that call through), the five vendor push
 * channels, push login, notifications.
 */
@RunWith(RobolectricTestRunner.class)
// The Umeng jar's classes carry no stack map frames, so the JVM rejects them unless Robolectric rewrites them.
@Config(shadows = {PushJobsTest.ShadowUM.class, PushJobsTest.ShadowMA.class})
public class PushJobsTest {
    // Each entry is one recorded call: its name, then its arguments. Static so the static shadow
    // methods can append to it.
    static final List<List<Object>> UMENG = new ArrayList<>();

    // Analytics key, push secret, and app id and key pairs for the mi, oppo and mz push channels.
    static final Map<String, Object> CFG = Map.of("cfg_umeng_app_id", "umkey", "cfg_push_umeng_secret", "umsecret",
            "cfg_push_mi_app_id", "mi1", "cfg_push_mi_app_key", "mik", "cfg_push_oppo_app_id", "op1",
            "cfg_push_oppo_app_key", "opk", "cfg_push_mz_app_id", "mz1", "cfg_push_mz_app_key", "mzk");

    @Before
    public void freshProcess() throws Exception {
        // Every static field of GreatPush is set to null, so none may be primitive.
        for (Field field : GreatPush.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        NotifManager.REPORTS.clear();
        // Resets the failure count that a retry test may have set.
        com.coloros.mcssdk.PushManager.setFailingRegistrations(0);
        UMENG.clear();
    }

    static void device(String maker) {
        ShadowBuild.setBrand(maker);
        ShadowBuild.setManufacturer(maker);
    }

    // The returned list is live: the callback can add to it later, e.g. when a later doSystemInit
    // starts push.
    static List<Object> login(String userId) {
        List<Object> answers = new ArrayList<>();
        AppHarness.call("NativeApiSys", "doPushLogin", userId, (Callback) args -> answers.add(args[0]));
        return answers;
    }

    static NotifManager.Report lastReport() {
        // Throws if no report has been recorded, so callers check only after push has started.
        return NotifManager.REPORTS.get(NotifManager.REPORTS.size() - 1);
    }

    @Test
    public void systemInitStartsAnalyticsAndPushFromConfig() {
        device("Xiaomi");
        AppHarness.start();
        List<Object> answers = login("u1");

        // An app id without a push secret starts only analytics: init gets the key, a null
        // channel, the phone type and a null secret.
        AppHarness.call("NativeApiSys", "doSystemInit", Map.of("cfg_umeng_app_id", "umkey", "cfg_push_mi_app_id", "mi1"));
        assertEquals(List.of(Arrays.asList("init", "umkey", null, UMConfigure.DEVICE_TYPE_PHONE, null)), UMENG);
        assertTrue("no push without a secret", answers.isEmpty() && NotifManager.REPORTS.isEmpty());

        AppHarness.call("NativeApiSys", "doSystemInit", Map.of("cfg_push_umeng_secret", "umsecret", "cfg_push_mi_app_id", "mi1"));
        assertEquals("no analytics without an app id", 1, UMENG.size());
        // The secret alone starts push, so the login made earlier is now answered.
        assertTrue(answers.get(0).toString().startsWith("UM*MI*"));
        assertEquals("MI_TOKEN", lastReport().tag);

        AppHarness.call("NativeApiSys", "doSystemInit", CFG);
        // With both set, the second init also gets the secret.
        assertEquals(Arrays.asList("init", "umkey", null, UMConfigure.DEVICE_TYPE_PHONE, "umsecret"), UMENG.get(1));
    }

    @Test
    public void getSystemNamesTheDeviceMaker() {
        AppHarness.start();
        // Each pair is a maker and the deviceSys expected for it; a maker matching none of the
        // known cases, as "Nokia", is returned as it stands.
        String[][] cases = {{"OPPO", "OPPO"}, {"vivo", "vivo"}, {"Meizu", "MEIZU"}, {"Xiaomi", "MI"}, {"HUAWEI", "HW"},
                {"Nokia", "Nokia"}};
        for (String[] c : cases) {
            device(c[0]);
            assertEquals(c[0], c[1], deviceSys());
        }
        // The maker is still "Nokia" here, so MEIZU comes from the display id holding "Flyme".
        ShadowSystemProperties.override("ro.build.display.id", "Flyme 9.2.3.0A");
        assertEquals("MEIZU", deviceSys());
    }

    static String deviceSys() {
        return ((ReadableMap) AppHarness.call("NativeApiSys", "getSystemMeta").value()).getString("deviceSys");
    }

    @Test
    public void eachVendorTokenIsReportedAndReachesGreatPush() throws Exception {
        // Each row is a maker, its deviceSys and the prefix of its report tag; the last two differ
        // for "vivo" ("VIVO") and "Meizu" ("MZ").
        String[][] vendors = {{"HUAWEI", "HW", "HW"}, {"Xiaomi", "MI", "MI"}, {"OPPO", "OPPO", "OPPO"},
                {"vivo", "vivo", "VIVO"}, {"Meizu", "MEIZU", "MZ"}};
        for (String[] v : vendors) {
            freshProcess();
            device(v[0]);
            AppHarness.start();
            AppHarness.call("NativeApiSys", "doSystemInit", CFG);
            NotifManager.Report report = lastReport();
            assertEquals(v[2] + "_TOKEN", report.tag);
            // Push started with no logged-in user, so no token event has been sent yet.
            if (v[1].equals("HW")) assertNull("no user, no event", AppHarness.lastEvent("evt_im_push_token_sys"));
            String answer = login("u").get(0).toString();
            // A login after the vendor token arrived gets UM*<deviceSys>*<id>*<vendor token>, e.g.
            // "UM*MI*abc*t1" for token t1.
            assertTrue(answer, answer.matches("UM\\*" + v[1] + "\\*\\w+\\*" + report.token));
        }
    }

    @Test
    public void oppoRetriesAFailedRegistrationAtMostThreeTimes() {
        device("OPPO");
        AppHarness.start();
        // Push still reaches OPPO_TOKEN after three failed registrations; with four failures no
        // report is made.
        com.coloros.mcssdk.PushManager.setFailingRegistrations(3);
        AppHarness.call("NativeApiSys", "doSystemInit", CFG);
        assertEquals("OPPO_TOKEN", lastReport().tag);

        NotifManager.REPORTS.clear();
        com.coloros.mcssdk.PushManager.setFailingRegistrations(4);
        AppHarness.call("NativeApiSys", "doSystemInit", CFG);
        assertTrue(NotifManager.REPORTS.isEmpty());
    }

    @Test
    public void pushLoginAnswersOnceAndSendsLaterVendorTokens() {
        device("Xiaomi");
        AppHarness.start();
        List<Object> early = login("u1");
        assertTrue(early.isEmpty());

        AppHarness.call("NativeApiSys", "doSystemInit", CFG);
        assertEquals(1, early.size());
        // The early login is answered without a vendor token, as UM*MI*<id>.
        assertTrue(early.get(0).toString().matches("UM\\*MI\\*\\w+"));
        RCTDeviceEventEmitter.Event event = AppHarness.lastEvent("evt_im_push_token_sys");
        // The token event joins that answer and the vendor token with "*" and names the logged-in
        // user.
        String token = early.get(0) + "*" + lastReport().token;
        assertEquals(Map.of("token", token, "userId", "u1"), ((ReadableMap) event.data).toHashMap());

        List<Object> late = login("u2");
        // A later login is answered at once with the full token.
        assertEquals(List.of(token), late);
        // Starting again answers neither callback a second time.
        AppHarness.call("NativeApiSys", "doSystemInit", CFG);
        assertEquals("each answers once", 2, early.size() + late.size());
    }

    static UmengMessageHandler umengHandler() {
        // The handler set on the PushAgent singleton after doSystemInit, read from its private
        // field.
        return ReflectionHelpers.getField(PushAgent.getInstance(RuntimeEnvironment.getApplication()), "messageHandler");
    }

    static UMessage message(String soundIndependent) {
        UMessage msg = new UMessage();
        msg.title = "Hello";
        msg.text = "You have mail";
        msg.sound = "ding";
        msg.play_sound = true;
        // "1" asks for the sound to be muted; "0" keeps it.
        msg.extra = Map.of("sound_independent", soundIndependent);
        return msg;
    }

    @Test
    public void umengNotificationCarriesTheMessageAndMutesItsSound() {
        AppHarness.start();
        AppHarness.call("NativeApiSys", "doSystemInit", CFG);
        Context app = RuntimeEnvironment.getApplication();
        UMessage muted = message("1");
        Notification n = umengHandler().getNotification(app, muted);
        assertEquals("Hello", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You have mail", n.extras.getString(Notification.EXTRA_TEXT));
        // Vibration pattern in ms: wait 0, vibrate 100, pause 500, vibrate 100.
        assertArrayEquals(new long[]{0, 100, 500, 100}, n.vibrate);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Muting changes the message itself, clearing its sound and play_sound.
        assertTrue(muted.sound == null && !muted.play_sound);

        UMessage sounding = message("0");
        umengHandler().getNotification(app, sounding);
        assertTrue(sounding.sound.equals("ding") && sounding.play_sound);
    }

    /** Huawei's launcher: records each badge change. */
    public static class Launcher extends ContentProvider {
        /**
         * Static so the test can read what the provider instance recorded.
         */
        static final List<Integer> BADGES = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Only change_badge calls are recorded; the provider is registered by
            // setupContentProvider in the clear test.
            if (method.equals("change_badge")) BADGES.add(extras.getInt("badgenumber"));
            return null;
        }

        /**
         * The remaining methods do nothing, as only call is used.
         */
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void notifyClearRemovesNotificationsAndTheBadge() {
        Robolectric.setupContentProvider(Launcher.class, "com.huawei.android.launcher.settings");
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        ShadowNotificationManager shadowNm = shadowOf(nm);
        for (String maker : new String[]{"HUAWEI", "Xiaomi"}) {
            device(maker);
            AppHarness.start();
            AppHarness.call("NativeApiSys", "doSystemInit", CFG);
            nm.notify(7, umengHandler().getNotification(RuntimeEnvironment.getApplication(), message("1")));
            // Cleared after the notify, so only a badge written by doNotifyClear is counted.
            Launcher.BADGES.clear();
            // Logs are cleared each round, so after the loop only the "Xiaomi" round's logs
            // remain.
            ShadowLog.clear();
            AppHarness.call("NativeApiSys", "doNotifyClear");
            assertTrue(shadowNm.getAllNotifications().isEmpty());
            // Only the "HUAWEI" round resets the badge, to 0, through the provider.
            assertEquals(maker.equals("HUAWEI") ? List.of(0) : List.of(), Launcher.BADGES);
        }
        assertTrue("Xiaomi's clear", ShadowLog.getLogsForTag("com.igreat.mi.push").stream()
                .anyMatch(log -> log.msg.contains("clearNotification")));
    }

    @Test
    public void umengOnEventReachesTheMatchingMobclickCall() {
        AppHarness.start();
        // A null map calls onEvent with the key alone.
        AppHarness.call("NativeApiUmeng", "onEvent", "open", null, null);
        // Map values become strings, so 3.0 is recorded as "3".
        AppHarness.call("NativeApiUmeng", "onEvent", "buy", Map.of("item", "pen", "count", 3.0), null);
        // A value string turns the call into onEventValue, with 12 as an int.
        AppHarness.call("NativeApiUmeng", "onEvent", "pay", Map.of("item", "pen"), "12");
        assertEquals(List.of(List.of("onEvent", "open"), List.of("onEvent", "buy", Map.of("item", "pen", "count", "3")),
                List.of("onEventValue", "pay", Map.of("item", "pen"), 12)), UMENG);
    }

    @Implements(UMConfigure.class)
    public static class ShadowUM {
        @Implementation
        protected static void init(Context context, String appKey, String channel, int type, String secret) {
            UMENG.add(Arrays.asList("init", appKey, channel, type, secret));
            // Records the call, then runs the real init through the reflector so the SDK still
            // starts.
            reflector(UM.class).init(context, appKey, channel, type, secret);
        }
    }

    // @Direct methods reach the real static methods, bypassing the shadows that would otherwise
    // record again.
    @ForType(UMConfigure.class)
    interface UM {
        @Static @Direct
        void init(Context context, String appKey, String channel, int type, String secret);
    }

    @Implements(MobclickAgent.class)
    public static class ShadowMA {
        @Implementation
        protected static void onEvent(Context context, String key) {
            UMENG.add(List.of("onEvent", key));
            reflector(MA.class).onEvent(context, key);
        }

        @Implementation
        protected static void onEvent(Context context, String key, Map<String, String> map) {
            // The map is copied when recorded, so later changes to it do not alter the entry.
            UMENG.add(List.of("onEvent", key, new HashMap<>(map)));
            reflector(MA.class).onEvent(context, key, map);
        }

        @Implementation
        protected static void onEventValue(Context context, String key, Map<String, String> map, int value) {
            UMENG.add(List.of("onEventValue", key, new HashMap<>(map), value));
            reflector(MA.class).onEventValue(context, key, map, value);
        }
    }

    @ForType(MobclickAgent.class)
    interface MA {
        @Static @Direct
        void onEvent(Context context, String key);

        @Static @Direct
        void onEvent(Context context, String key, Map<String, String> map);

        @Static @Direct
        void onEventValue(Context context, String key, Map<String, String> map, int value);
    }
}
