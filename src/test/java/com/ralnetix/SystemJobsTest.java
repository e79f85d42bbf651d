/*
 * Exercises the app's native modules under Robolectric: each test starts MainActivity through
 * AppHarness, calls module methods by name with AppHarness.call, and checks the returned reply or
 * the Android state the call changed, such as component enabled states, window flags, started
 * intents, notifications, database rows and files. ShadowMobclick replaces the analytics SDK's
 * static lifecycle hooks with a shared list, so the lifecycle test can count what reaches the SDK.
 * The helpers callOnModulesThread and answerPermissions act out React Native's modules thread and
 * the system permission dialog, then idle the main looper so that work posted there has run before
 * any assertion. Native graphics mode lets real JPEG encoding and decoding run, so orientation
 * fixes can be checked by pixel colour.
 */
package com.ralnetix;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static com.ralnetix.AppHarness.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.ralnetix.base.MainActivity;
import com.ralnetix.base.NativeApiSys;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Issue 3: NativeApiSys, MainActivity's launches and lifecycle, NativeApiSqlite and NativeApiFile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SystemJobsTest.ShadowMobclick.class)
public class SystemJobsTest {

    /** Records the analytics lifecycle calls that reach the SDK. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclick {
        /**
         * Static, so it outlives each test in the same JVM; the lifecycle test clears it before
         * starting the activity so that calls from earlier tests don't count.
         */
        static final List<String> CALLS = new ArrayList<>();

        /**
         * Stands in for the SDK call and only records its name; onPause below does the same.
         */
        @Implementation
        protected static void onResume(Context context) {
            CALLS.add("resume");
        }

        @Implementation
        protected static void onPause(Context context) {
            CALLS.add("pause");
        }
    }

    @Test
    public void valuesLauncherEntryAndStatusBar() throws Exception {
        MainActivity activity = AppHarness.start();
        assertEquals(Build.VERSION.SDK_INT, call("NativeApiSys", "getApiLevel").value());
        assertEquals("com.ralnetix.base", call("NativeApiSys", "getPackageId").value());
        // value() is read even though it is unused, so a failed set surfaces here rather than at
        // the next get.
        call("NativeApiSys", "sysValueSet", "k", "v").value();
        assertEquals("v", call("NativeApiSys", "sysValueGet", "k").value());
        // A key that was never set reads back as null rather than as an empty string.
        assertNull(call("NativeApiSys", "sysValueGet", "never").value());

        PackageManager pm = activity.getPackageManager();
        ComponentName main = new ComponentName(activity, "com.ralnetix.base.MainActivity");
        ComponentName alias = new ComponentName(activity, "com.ralnetix.base.MainActivityAlias");
        // The first argument names the entry to leave and the second the entry to switch to, with
        // "" meaning MainActivity itself; afterwards exactly one of the two components is enabled.
        call("NativeApiSys", "doNameAndIconShift", "", "MainActivityAlias").value();
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(main));
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        call("NativeApiSys", "doNameAndIconShift", "MainActivityAlias", "").value();
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(main));
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));
        // With both names empty, the shift targets the entry it leaves, and MainActivity stays
        // enabled, so the launcher keeps an entry.
        call("NativeApiSys", "doNameAndIconShift", "", "").value();
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(main));

        // The flag is read only after the helper idles the main looper, so window changes that the
        // module posts there are already applied.
        callOnModulesThread("statusBarHide");
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        callOnModulesThread("statusBarShow");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Calls a NativeApiSys method on a looper thread of its own, as React Native's modules thread does. */
    private static void callOnModulesThread(String methodName) throws Exception {
        // Runs the call on a looper thread with the same name as React Native's modules thread,
        // not on the main thread that the test itself runs on.
        HandlerThread thread = new HandlerThread("mqt_native_modules");
        thread.start();
        NativeModule module = AppHarness.host().getNativeModule("NativeApiSys");
        // Reflection looks up a public method with no arguments, so this helper suits only the
        // status bar calls.
        FutureTask<Object> task = new FutureTask<>(() -> module.getClass().getMethod(methodName).invoke(module));
        new Handler(thread.getLooper()).post(task);
        // Waits at most 10 seconds; an exception from the module comes back wrapped in an
        // ExecutionException, and a call that never runs ends in a TimeoutException, either of
        // which fails the test.
        task.get(10, TimeUnit.SECONDS);
        // quitSafely lets messages already queued finish before the looper stops.
        thread.quitSafely();
        AppHarness.idle();
    }

    @Test
    public void jumpsAndOtherApps() throws Exception {
        MainActivity activity = AppHarness.start();
        ShadowActivity shadow = shadowOf(activity);
        // Store links and ordinary web links both start an ACTION_VIEW intent that carries the
        // string unchanged.
        call("NativeApiSys", "jumpToAppStore", "market://details?id=a.b");
        assertView(shadow, "market://details?id=a.b");
        call("NativeApiSys", "jumpToUrl", "https://example.com/");
        assertView(shadow, "https://example.com/");
        call("NativeApiSys", "jumpToSetup");
        // The settings jump opens this app's details page, addressed by a package: URI built from
        // the application id.
        Intent setup = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, setup.getAction());
        assertEquals("package:com.ralnetix.base", setup.getDataString());

        // With the shop app absent, an item link still opens as plain web, and canOpen answers "N"
        // for that package.
        call("NativeApiSys", "jumpToUrl", "https://item.taobao.com/item.htm?id=1");
        assertView(shadow, "https://item.taobao.com/item.htm?id=1");
        assertEquals("N", call("NativeApiSys", "canOpen", Map.of("url", "com.taobao.taobao")).value());
        ComponentName taobao = new ComponentName("com.taobao.taobao", "com.taobao.Main");
        // Registering an activity with a MAIN/LAUNCHER filter makes the package look installed and
        // launchable to the package manager.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(taobao);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(taobao, launcher);
        call("NativeApiSys", "jumpToUrl", "http://detail.tmall.com/item.htm?id=2");
        assertView(shadow, "taobao://detail.tmall.com/item.htm?id=2");
        assertEquals("Y", call("NativeApiSys", "canOpen", Map.of("url", "com.taobao.taobao")).value());

        // startApp resolves with null after starting the package's launcher activity; an unknown
        // package rejects, and errorCode() is read only to settle that reply.
        assertNull(call("NativeApiSys", "startApp", "com.taobao.taobao").value());
        assertEquals(taobao, shadow.getNextStartedActivity().getComponent());
        call("NativeApiSys", "startApp", "com.ralnetix.none").errorCode();
        assertNull(shadow.getNextStartedActivity());

        // No app on the device handles the store link: nothing starts, and the app goes on.
        shadowOf(activity.getApplication()).checkActivities(true);
        call("NativeApiSys", "jumpToAppStore", "market://details?id=a.b");
        assertNull(shadow.getNextStartedActivity());
    }

    private static void assertView(ShadowActivity shadow, String data) {
        // getNextStartedActivity removes the intent from the queue, so each check takes one
        // launch, in the order the launches happened.
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    @Test
    public void notificationStateAndPermissions() {
        MainActivity activity = AppHarness.start();
        ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        // checkPermissionNotify answers "N" when the channel importance is NONE, and also when
        // importance is DEFAULT but the post-notification app op is ignored.
        notifications.setImportance(NotificationManager.IMPORTANCE_NONE);
        assertEquals("N", call("NativeApiSys", "checkPermissionNotify").value());
        notifications.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        assertEquals("Y", call("NativeApiSys", "checkPermissionNotify").value());
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_POST_NOTIFICATION,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals("N", call("NativeApiSys", "checkPermissionNotify").value());

        // The short name "CAMERA" is mapped to the manifest permission, and the reply stays
        // unsettled until the dialog's answer arrives.
        AppHarness.Reply denied = call("NativeApiSys", "permissionRequest", "CAMERA");
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(denied.settled);
        answerPermissions(activity, false);
        // A denial rejects with the code USER_REJECT; a grant resolves with null.
        assertEquals("USER_REJECT", denied.errorCode());
        AppHarness.Reply granted = call("NativeApiSys", "permissionRequest", "CAMERA");
        assertFalse(granted.settled);
        answerPermissions(activity, true);
        assertNull(granted.value());
        // The third request settles at once, because answerPermissions also granted the permission
        // at the application level.
        assertNull(call("NativeApiSys", "permissionRequest", "CAMERA").value());
    }

    /** The user answers the last permission dialog; Android hands the answer to the activity. */
    static void answerPermissions(Activity activity, boolean grant) {
        // The results array is sized from the names in the last request, so there is one result
        // for each permission asked for.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting on the application shadow as well makes later permission checks see the
        // permission as held.
        if (grant) shadowOf(activity.getApplication()).grantPermissions(asked);
        // These extra keys carry the names and results that the activity's requestPermissions
        // result path reads.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The result is delivered under the "@android:requestPermissions:" who-string, so the
        // activity routes it to its permission callback and not to onActivityResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1111, Activity.RESULT_OK, answer);
        AppHarness.idle();
    }

    @Test
    public void systemMetaInitAndConfig() {
        AppHarness.start();
        assertMeta((ReadableMap) call("NativeApiSys", "getSystemMeta").value());
        // Config values are stored as strings, so 5 reads back as "5"; the UMENG_CHANNEL entry
        // passed here doesn't replace the channel, which stays "official".
        ReadableMap init = (ReadableMap) call("NativeApiSys", "doSystemInit",
                Map.of("s", "text", "n", 5, "UMENG_CHANNEL", "cfg")).value();
        assertMeta(init);
        assertEquals(1, init.getInt("versionApi"));
        assertEquals("text", NativeApiSys.getSysConfig("s"));
        assertEquals("5", NativeApiSys.getSysConfig("n"));
        assertEquals("official", NativeApiSys.getSysConfig("UMENG_CHANNEL"));
        // A key absent from every config map reads back as null.
        assertNull(NativeApiSys.getSysConfig("absent"));
    }

    private static void assertMeta(ReadableMap meta) {
        assertEquals(Build.MANUFACTURER, meta.getString("deviceSys"));
        assertEquals("official", meta.getString("channel"));
        assertEquals("1.0", meta.getString("versionName"));
        assertEquals("com.ralnetix.base", meta.getString("applicationId"));
    }

    @Test
    public void launchFilterAnalyticsAndNotifications() {
        // Cleared first because the list is static and shared with every earlier test in the run.
        ShadowMobclick.CALLS.clear();
        MainActivity activity = AppHarness.start();
        Instrumentation lifecycle = InstrumentationRegistry.getInstrumentation();
        ShadowActivity shadow = shadowOf(activity);
        // Before doSystemInit no intent filters are set, so the link starts; the pause and resume
        // that follow send nothing to analytics.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://ads.example/x")));
        assertNotNull(shadow.getNextStartedActivity());
        lifecycle.callActivityOnPause(activity);
        lifecycle.callActivityOnResume(activity);
        assertTrue(ShadowMobclick.CALLS.isEmpty());

        // After init, an ACTION_VIEW for a URL on a listed host is swallowed by startActivity,
        // while other hosts still start.
        call("NativeApiSys", "doSystemInit", Map.of("adr_intent_filters", Arrays.asList("ads.example"))).value();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://ads.example/x")));
        assertNull(shadow.getNextStartedActivity());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://ok.example/")));
        assertNotNull(shadow.getNextStartedActivity());

        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // A notification posted before the pause and resume shows they now reach analytics, and
        // the manager holds none afterwards.
        notifications.notify(1, new Notification.Builder(activity, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        lifecycle.callActivityOnPause(activity);
        lifecycle.callActivityOnResume(activity);
        assertEquals(Arrays.asList("pause", "resume"), ShadowMobclick.CALLS);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void sqliteStatementsAndQueries() {
        AppHarness.start();
        call("NativeApiSqlite", "doDBSql", "CREATE TABLE t (a, b, c, d, e)", Arrays.asList()).value();
        // Every column comes back as a string: 7 reads "7", the double 2.0 reads "2", 2.5 stays
        // "2.5", and the null stays null under its key.
        call("NativeApiSqlite", "doDBSql", "INSERT INTO t VALUES (?, ?, ?, ?, ?)", Arrays.asList(7, 2.0, 2.5, "s", null)).value();
        call("NativeApiSqlite", "doDBSql", "INSERT INTO t VALUES (1, 1, 1, 'u', 1)", Arrays.asList()).value();
        ReadableArray rows = (ReadableArray) call("NativeApiSqlite", "doDBSqlFind", "SELECT * FROM t WHERE d = ?",
                Arrays.asList("s")).value();
        // A HashMap is used because Map.of rejects null values, and column e must be present with
        // a null value.
        Map<String, Object> row = new HashMap<>(Map.of("a", "7", "b", "2", "c", "2.5", "d", "s"));
        row.put("e", null);
        assertEquals(Arrays.asList(row), rows.toArrayList());
        // JS numbers arrive as doubles; a whole one past the int range is still bound as a whole number.
        call("NativeApiSqlite", "doDBSql", "INSERT INTO t (a, d) VALUES (?, 'ms')", Arrays.asList(1700000000000.0)).value();
        rows = (ReadableArray) call("NativeApiSqlite", "doDBSqlFind", "SELECT a FROM t WHERE d = 'ms'", Arrays.asList()).value();
        assertEquals(Arrays.asList(Map.of("a", "1700000000000")), rows.toArrayList());
        // Failures reject with SQLite's own message, so the checks look for "syntax" and "no such
        // table" within it.
        assertTrue(call("NativeApiSqlite", "doDBSql", "NOT SQL", Arrays.asList()).errorMessage().contains("syntax"));
        assertTrue(call("NativeApiSqlite", "doDBSqlFind", "SELECT * FROM none", Arrays.asList()).errorMessage()
                .contains("no such table"));
    }

    @Test
    public void imageOrientationCacheCopyAndUnsupported() throws Exception {
        MainActivity activity = AppHarness.start();
        File jpg = new File(activity.getFilesDir(), "p.jpg");
        // A 40x20 image whose left square is red and right square is blue, so any rotation shows
        // up in both the size and the top-left colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(0, 0, 20, 20, red);
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The fix rewrites the same file, so each step starts from the previous result:
        // orientation 1 keeps 40x20 red, and 6 turns it a quarter clockwise to 20x40 with red on
        // top.
        assertEquals("40x20 red", fixOrientation(jpg, 1));
        assertEquals("20x40 red", fixOrientation(jpg, 6));
        // Orientation 3 turns the 20x40 file by 180 degrees, which brings the blue bottom half to
        // the top left.
        assertEquals("20x40 blue", fixOrientation(jpg, 3));
        assertEquals("Path is Null", call("NativeApiFile", "doImageFixOrientation", Map.of("Orientation", 6)).errorMessage());
        File text = new File(activity.getFilesDir(), "note.txt");
        Files.write(text.toPath(), "keep".getBytes());
        // A file that doesn't decode rejects with "Bitmap is Null" and is left byte for byte as it
        // was.
        assertEquals("Bitmap is Null", call("NativeApiFile", "doImageFixOrientation",
                Map.of("path", text.getPath(), "Orientation", 1)).errorMessage());
        assertEquals("keep", new String(Files.readAllBytes(text.toPath())));
        assertEquals("Bitmap is Null", call("NativeApiFile", "doImageFixOrientation",
                Map.of("path", new File(activity.getFilesDir(), "none.jpg").getPath(), "Orientation", 6)).errorMessage());

        byte[] bytes = Files.readAllBytes(jpg.toPath());
        // The copy goes to another directory under the same name; each later copy of that name
        // takes the next suffix before the extension, p_0.jpg and then p_1.jpg.
        String copy = (String) call("NativeApiFile", "copyFile2CacheDisk", jpg.getPath()).value();
        assertEquals("p.jpg", new File(copy).getName());
        assertFalse(copy.equals(jpg.getPath()));
        assertArrayEquals(bytes, Files.readAllBytes(new File(copy).toPath()));
        assertEquals(new File(new File(copy).getParent(), "p_0.jpg").getPath(),
                call("NativeApiFile", "copyFile2CacheDisk", jpg.getPath()).value());
        assertEquals(new File(new File(copy).getParent(), "p_1.jpg").getPath(),
                call("NativeApiFile", "copyFile2CacheDisk", jpg.getPath()).value());

        // EXIF reading and compression are not offered, and both reject with "Not Support".
        assertEquals("Not Support", call("NativeApiFile", "doImageReadExif", jpg.getPath()).errorMessage());
        assertEquals("Not Support", call("NativeApiFile", "doImageCompress", Map.of("path", jpg.getPath())).errorMessage());
    }

    /** Fixes the file's orientation, then tells its size and the colour at the top left. */
    private static String fixOrientation(File jpg, int orientation) {
        // The call must resolve with null before the rewritten file is decoded from the same path.
        assertNull(call("NativeApiFile", "doImageFixOrientation", Map.of("path", jpg.getPath(), "Orientation", orientation)).value());
        Bitmap image = BitmapFactory.decodeFile(jpg.getPath());
        // Pixel (2, 2) lies inside the top-left colour block, and comparing red with blue, not
        // testing for exact values, tolerates JPEG colour noise.
        int pixel = image.getPixel(2, 2);
        return image.getWidth() + "x" + image.getHeight() + (Color.red(pixel) > Color.blue(pixel) ? " red" : " blue");
    }
}
