/*
 * Robolectric tests that drive NativeApiAdvert through AppHarness.call and the fake SDK classes,
 * whose lastShown ads can be clicked, skipped or closed. Each test checks the promise answer and
 * then the evt_advert_finish payload that JS receives when the ad ends. The splash tests also
 * check the fullscreen dialog, and the view tests check that the banner and feed view managers
 * render ads.
 */
package com.ralnetix;

import static android.os.Looper.getMainLooper;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static com.ralnetix.AppHarness.call;
import static com.ralnetix.AppHarness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.ralnetix.base.MainActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * Issue 7: CSJ and GDT ads through NativeApiAdvert, their splash dialogs and the ad view managers.
 * The SDKs' init state is static and outlives a test, so the init test runs first (by name).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdvertJobsTest {
    /**
     * Name of the React module under test, used as the first argument of every call.
     */
    private static final String ADS = "NativeApiAdvert";
    /**
     * Both vendor ids; passing them to doSystemInit makes both CSJ and GDT ads available, as the
     * first test shows.
     */
    private static final Map<String, Object> APP_IDS = Map.of(
            "cfg_advert_app_id_csj", "5001", "cfg_advert_app_id_gdt", "1101");

    /**
     * Starts MainActivity and waits for doSystemInit to finish with both ids, so that every later
     * ad call finds both SDKs ready.
     */
    private static MainActivity startWithAds() {
        MainActivity activity = AppHarness.start();
        call("NativeApiSys", "doSystemInit", APP_IDS).value();
        return activity;
    }

    /**
     * Moves the main looper clock forward and runs every task that falls due, which lets
     * countdowns, video lengths and load timeouts elapse.
     */
    private static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The evt_advert_finish JS got since the last look. */
    private static Map<String, Object> finished() {
        // Only the latest finish event is checked; the event list is then cleared so the next
        // finished() cannot match a stale event.
        RCTDeviceEventEmitter.Event event = AppHarness.lastEvent("evt_advert_finish");
        assertNotNull("no evt_advert_finish", event);
        AppHarness.events().clear();
        return ((ReadableMap) event.data).toHashMap();
    }

    /**
     * Builds the expected payload: key "", userId "0", refId "undefined", the given vendor, and
     * "1" for each flag. For example, finish("advert_gdt", "play_finish") gives those four
     * defaults with vendor "advert_gdt" plus play_finish "1".
     */
    private static Map<String, Object> finish(String vendor, String... flags) {
        JavaOnlyMap map = JavaOnlyMap.of("key", "", "userId", "0", "refId", "undefined", "vendor", vendor);
        for (String flag : flags) map.putString(flag, "1");
        // Converted through JavaOnlyMap so that the value types match those finished() reads back
        // from the event.
        return map.toHashMap();
    }

    /**
     * Its name sorts first under NAME_ASCENDING, so it sees the SDKs before any other test has
     * initialised them.
     */
    @Test
    public void adInitBySystemInitAndReset() {
        AppHarness.start();
        // With no ids, CSJ rejects "CSJ_NOT_READY" and GDT rejects "NO_AD".
        call("NativeApiSys", "doSystemInit", Map.of()).value();
        assertEquals("CSJ_NOT_READY", call(ADS, "showRewardVideoCSJ", Map.of("codeId", "r1")).errorMessage());
        assertEquals("NO_AD", call(ADS, "showInterstitialGDT", Map.of("codeIdGdt", "i1")).errorMessage());

        // With both ids, a CSJ reward resolves null and a GDT interstitial resolves "show".
        call("NativeApiSys", "doSystemInit", APP_IDS).value();
        assertNull(call(ADS, "showRewardVideoCSJ", Map.of("codeId", "r1")).value());
        assertEquals("show", call(ADS, "showInterstitialGDT", Map.of("codeIdGdt", "i1")).value());

        // A later doSystemInit with only the CSJ id makes GDT unavailable again; doInitReset with
        // just the GDT id then brings it back.
        call("NativeApiSys", "doSystemInit", Map.of("cfg_advert_app_id_csj", "5001")).value();
        assertEquals("NO_AD", call(ADS, "showInterstitialGDT", Map.of("codeIdGdt", "i1")).errorMessage());
        assertNull(call(ADS, "doInitReset", Map.of("cfg_advert_app_id_gdt", "1101")).value());
        assertEquals("show", call(ADS, "showInterstitialGDT", Map.of("codeIdGdt", "i1")).value());
    }

    @Test
    public void csjAdsResolveWhenShownAndFinishOnClose() {
        startWithAds();
        assertNull(call(ADS, "showRewardVideoCSJ",
                Map.of("codeId", "r1", "key", "k1", "userId", "u1", "refId", "f1")).value());
        // Clicking and then closing the reward ad adds both advert_click and play_finish to the
        // payload.
        TTRewardVideoAd reward = TTRewardVideoAd.lastShown();
        reward.performClick();
        reward.close();
        idle();
        // key, userId and refId from the call replace the defaults in the payload.
        assertEquals(Map.of("key", "k1", "userId", "u1", "refId", "f1", "vendor", "advert_csj",
                "advert_click", "1", "play_finish", "1"), finished());

        // A vendor argument replaces "advert_csj" in the payload, and a skip adds the skip flag.
        assertNull(call(ADS, "showFullVideoCSJ", Map.of("codeId", "v1", "vendor", "advert_own")).value());
        TTFullScreenVideoAd full = TTFullScreenVideoAd.lastShown();
        full.skip();
        full.close();
        idle();
        assertEquals(finish("advert_own", "skip", "play_finish"), finished());

        assertNull(call(ADS, "showInterstitialCSJ", Map.of("codeId", "i1")).value());
        // Closing the express interstitial with no click gives only play_finish.
        TTNativeExpressAd.lastShown().close();
        idle();
        assertEquals(finish("advert_csj", "play_finish"), finished());

        // An empty code id rejects before anything loads.
        assertEquals("code id is empty", call(ADS, "showFullVideoCSJ", Map.of("codeId", "")).errorMessage());
    }

    @Test
    public void csjSplashInFullscreenDialogUntilSkipOrTimeOver() {
        startWithAds();
        assertNull(call(ADS, "showSplashAdvertCSJ", Map.of("codeId", "s1")).value());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TTSplashAd splash = TTSplashAd.lastShown();
        assertTrue(dialog.isShowing());
        // The splash dialog window must have the FLAG_FULLSCREEN bit set.
        assertTrue((dialog.getWindow().getAttributes().flags & FLAG_FULLSCREEN) != 0);
        // The splash view has to sit inside the dialog's own window.
        assertSame(dialog.getWindow().getDecorView(), splash.getSplashView().getRootView());
        splash.performClick();
        splash.skip();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(finish("advert_csj", "advert_click", "skip", "play_finish"), finished());

        assertNull(call(ADS, "showSplashAdvertCSJ", Map.of("codeId", "s2")).value());
        dialog = ShadowDialog.getLatestDialog();
        // Letting the countdown run out with no skip dismisses the dialog, and the payload then
        // has no skip flag.
        idleFor(TTSplashAd.COUNTDOWN_MILLIS);
        assertFalse(dialog.isShowing());
        assertEquals(finish("advert_csj", "play_finish"), finished());

        assertEquals("code id is empty", call(ADS, "showSplashAdvertCSJ", Map.of("codeId", "")).errorMessage());
        // A 4000 ms load outlasts the 3000 ms idle, so the promise rejects "TIMEOUT" and no new
        // dialog appears; the delay is reset to 0 right after the call so later loads are not
        // slowed.
        TTAdNative.setSplashLoadMillis(4000);
        AppHarness.Reply late = call(ADS, "showSplashAdvertCSJ", Map.of("codeId", "s3"));
        TTAdNative.setSplashLoadMillis(0);
        idleFor(3000);
        assertEquals("TIMEOUT", late.errorMessage());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void gdtAdsResolveWhenShownAndFinishOnClose() {
        startWithAds();
        assertEquals("show", call(ADS, "showRewardVideoGDT", Map.of("codeIdGdt", "r1")).value());
        RewardVideoAD reward = RewardVideoAD.lastShown();
        reward.performClick();
        // play_finish appears only after the full video length has passed; the second reward,
        // closed at once, reports just the vendor.
        idleFor(RewardVideoAD.VIDEO_MILLIS);
        reward.close();
        idle();
        assertEquals(finish("advert_gdt", "advert_click", "play_finish"), finished());
        call(ADS, "showRewardVideoGDT", Map.of("codeIdGdt", "r1")).value();
        RewardVideoAD.lastShown().close();
        idle();
        assertEquals(finish("advert_gdt"), finished());

        // Both methods show through the UnifiedInterstitialAD fake, and each payload keeps the key
        // given in the call.
        for (String method : new String[] {"showInterstitialGDT", "showFullVideoGDT"}) {
            assertEquals("show", call(ADS, method, Map.of("codeIdGdt", "i1", "key", "k1")).value());
            UnifiedInterstitialAD.lastShown().performClick();
            UnifiedInterstitialAD.lastShown().close();
            idle();
            assertEquals(Map.of("key", "k1", "userId", "0", "refId", "undefined", "vendor", "advert_gdt",
                    "advert_click", "1", "play_finish", "1"), finished());
        }

        // The user closes an interstitial just as the next is asked for: the next still shows.
        assertEquals("show", call(ADS, "showInterstitialGDT", Map.of("codeIdGdt", "i1")).value());
        // Closed without idling, so the close is still being handled when the next interstitial is
        // requested.
        UnifiedInterstitialAD.lastShown().close();
        assertEquals("show", call(ADS, "showInterstitialGDT", Map.of("codeIdGdt", "i2")).value());

        // With an empty code id, GDT reward rejects "error" while interstitial rejects "NO_AD".
        assertEquals("error", call(ADS, "showRewardVideoGDT", Map.of("codeIdGdt", "")).errorMessage());
        assertEquals("NO_AD", call(ADS, "showInterstitialGDT", Map.of("codeIdGdt", "")).errorMessage());
    }

    @Test
    public void gdtSplashInFullscreenDialogUntilDismissed() {
        startWithAds();
        assertNull(call(ADS, "showSplashAdvertGDT", Map.of("codeIdGdt", "s1")).value());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue((dialog.getWindow().getAttributes().flags & FLAG_FULLSCREEN) != 0);
        SplashAD.lastShown().performClick();
        idleFor(SplashAD.COUNTDOWN_MILLIS);
        assertFalse(dialog.isShowing());
        assertEquals(finish("advert_gdt", "advert_click", "play_finish"), finished());

        // An empty code id still resolves null, but no dialog is shown and no finish event is
        // sent.
        assertNull(call(ADS, "showSplashAdvertGDT", Map.of("codeIdGdt", "")).value());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNull(AppHarness.lastEvent("evt_advert_finish"));
    }

    @Test
    public void viewsShowTheirAds() {
        MainActivity activity = startWithAds();
        // Wraps the running React context and the activity, the same pairing React Native uses
        // when it creates views.
        ThemedReactContext context = new ThemedReactContext(AppHarness.host().getCurrentReactContext(), activity);

        ViewManager banners = AppHarness.host().getViewManager("NativeAdBannerCSJ");
        ViewGroup banner = (ViewGroup) banners.createView(context);
        // Attached to the activity before args are set, so the rendered ad view can be checked as
        // attached to the window.
        activity.addContentView(banner, new ViewGroup.LayoutParams(-1, -2));
        banners.updateProperty(banner, "args", JavaOnlyMap.of("codeId", "b1", "width", 320, "height", 50));
        idle();
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0).isAttachedToWindow());
        // A click on the banner's express ad emits a finish event with advert_click and
        // play_finish.
        TTNativeExpressAd.lastShown().performClick();
        idle();
        assertEquals(finish("advert_csj", "advert_click", "play_finish"), finished());

        ViewManager gdt = AppHarness.host().getViewManager("NativeAdBannerGDT");
        ViewGroup gdtBanner = (ViewGroup) gdt.createView(context);
        gdt.updateProperty(gdtBanner, "args", JavaOnlyMap.of("codeIdGdt", "g1", "width", 320, "height", 50));
        idle();
        // The GDT banner puts its ad inside a container child view.
        ViewGroup first = (ViewGroup) gdtBanner.getChildAt(0);
        assertEquals(1, first.getChildCount());
        // The same args again keep the same container; a new code id replaces it with a fresh
        // container holding one ad.
        gdt.updateProperty(gdtBanner, "args", JavaOnlyMap.of("codeIdGdt", "g1", "width", 320, "height", 50));
        idle();
        assertSame(first, gdtBanner.getChildAt(0));
        gdt.updateProperty(gdtBanner, "args", JavaOnlyMap.of("codeIdGdt", "g2", "width", 320, "height", 50));
        idle();
        assertEquals(1, gdtBanner.getChildCount());
        assertNotSame(first, gdtBanner.getChildAt(0));
        assertEquals(1, ((ViewGroup) gdtBanner.getChildAt(0)).getChildCount());
    }

    @Test
    public void viewsShareOneFeedPool() {
        MainActivity activity = startWithAds();
        ThemedReactContext context = new ThemedReactContext(AppHarness.host().getCurrentReactContext(), activity);
        ViewManager feeds = AppHarness.host().getViewManager("NativeAdFeedViewCSJ");
        ReadableMap args = JavaOnlyMap.of("codeId", "feed1", "width", 320, "height", 120);
        // Four views are filled first; the fifth slot is used later to check the cache.
        ViewGroup[] views = new ViewGroup[5];
        for (int i = 0; i < 4; i++) {
            views[i] = (ViewGroup) feeds.createView(context);
            feeds.updateProperty(views[i], "args", args);
        }
        // The first load answers three ads: the three views that came first get them, the fourth waits.
        for (int i = 0; i < 20 && views[2].getChildCount() == 0; i++) shadowOf(getMainLooper()).runOneTask();
        assertEquals(1, views[0].getChildCount());
        assertEquals(1, views[1].getChildCount());
        assertEquals(0, views[3].getChildCount());
        // Idling lets the next load answer, which fills the fourth view.
        idle();
        assertEquals(1, views[3].getChildCount());

        // The rest were cached: a later view's ad renders in the first task, before any load answers.
        views[4] = (ViewGroup) feeds.createView(context);
        feeds.updateProperty(views[4], "args", args);
        // A single task is enough here, because the ad comes from the cache.
        shadowOf(getMainLooper()).runOneTask();
        assertEquals(1, views[4].getChildCount());

        // With no fill, the empty answer ends the loads until a view asks again.
        TTAdNative.setNoFill(true);
        feeds.updateProperty(feeds.createView(context), "args", JavaOnlyMap.of("codeId", "feed2", "width", 320, "height", 120));
        // Bounded to 10 tasks; the looper must become idle, meaning the empty answer did not
        // trigger repeated loads.
        for (int i = 0; i < 10 && !shadowOf(getMainLooper()).isIdle(); i++) shadowOf(getMainLooper()).runOneTask();
        // No-fill is static, so it is reset before the assertion and later tests are not left
        // without fill even if the assertion fails.
        TTAdNative.setNoFill(false);
        assertTrue(shadowOf(getMainLooper()).isIdle());
    }
}
