/*
 * Checks the pay and share modules from a started app. Each test first clears the SDK objects held
 * in static fields of ApiWx and ApiQQ, starts the app and runs doSystemInit with a config of app
 * ids. Calls whose SDK answers by starting an entry activity go through wx, which creates that
 * activity from the started intent so that the module's promise settles; QQ answers need no such
 * step. The answers of PayTask, WXApiStandIn and Tencent are chosen before a call through their
 * setNext methods.
 */
package com.ralnetix;

import static com.ralnetix.AppHarness.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.ReadableMap;
import com.ralnetix.base.supports.ApiQQ;
import com.ralnetix.base.supports.ApiWx;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Issue 5: Alipay, WeChat pay, WeChat and QQ login and share, from the started app through the modules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayShareJobsTest {
    /**
     * A pay order as JSON text; its appid matches the id in IDS.
     */
    private static final String ORDER = "{\"appid\":\"wx5\",\"partnerid\":\"p1\",\"prepayid\":\"wx_pre_1\","
            + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}";
    private static final Map<String, Object> IDS = Map.of("cfg_share_wx_app_id", "wx5", "cfg_share_qq_app_id", "1105");

    /** Starts the app as a fresh process (no SDK set up yet) and runs doSystemInit with cfg. */
    private static void start(Map<String, Object> cfg) throws Exception {
        for (Class<?> api : new Class<?>[]{ApiWx.class, ApiQQ.class}) {
            for (Field field : api.getDeclaredFields()) {
                // Every field of a com.tencent type is cleared with a null target, so each such
                // field must be static.
                if (field.getType().getName().startsWith("com.tencent")) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        AppHarness.start();
        // Awaited, so init has finished before the test's first call.
        call("NativeApiSys", "doSystemInit", cfg).value();
    }

    /** WeChat answers: the entry activity its SDK started (declared in the manifest) is created, as Android does. */
    @SuppressWarnings("unchecked")
    private static AppHarness.Reply wx(AppHarness.Reply reply, String entry) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The activity the module's SDK asked to start; null here would mean nothing was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralnetix.base.wxapi." + entry, intent.getComponent().getClassName());
        // The intent must resolve, so the entry activity has to be declared in the manifest.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        // Creating it with the started intent is what delivers the answer; the idle then runs what
        // that posted to the main looper.
        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()),
                intent).create();
        AppHarness.idle();
        // The same reply is handed back so a test can chain errorCode or value onto it.
        return reply;
    }

    private static ReadableMap map(AppHarness.Reply reply) {
        return (ReadableMap) reply.value();
    }

    @Test
    public void alipayAnswersUnpaidUnlessPaid() throws Exception {
        start(Map.of());
        // With no answer queued through setNextAnswer, the pay rejects with code "6001".
        assertEquals("6001", call("NativeApiPay", "doPayRequest", "alipay", "biz=1&sign=s", "ALI").errorCode());
        for (String paid : new String[]{"9000", "8000"}) {
            PayTask.setNextAnswer(paid, "{\"trade_no\":\"t1\"}", "done");
            // Both "9000" and "8000" resolve with the three answer fields unchanged.
            assertEquals(Map.of("resultStatus", paid, "result", "{\"trade_no\":\"t1\"}", "memo", "done"),
                    map(call("NativeApiPay", "doPayRequest", "alipay", "biz=1&sign=s", "ALI")).toHashMap());
        }
    }

    @Test
    public void weChatPayOfTheOrderSettlesFromThePayAnswer() throws Exception {
        start(IDS);
        String entry = "WXPayEntryActivity";
        // The first pay answer rejects with "-2"; after setNextErrCode(0) the next one resolves
        // with the order's prepay id.
        assertEquals("-2", wx(call("NativeApiPay", "doPayRequest", "wxpay", ORDER, "WX"), entry).errorCode());
        WXApiStandIn.setNextErrCode(0);
        ReadableMap paid = map(wx(call("NativeApiPay", "doPayRequest", "wxpay", ORDER, "WX"), entry));
        assertEquals("wx_pre_1", paid.getString("prepayId"));
    }

    @Test
    public void weChatLoginShareSubscribeAndMiniProgram() throws Exception {
        start(IDS);
        String entry = "WXEntryActivity";
        String code = (String) wx(call("NativeApiShare", "doShareLogin", "WX"), entry).value();
        assertFalse(code.isEmpty());
        WXApiStandIn.setNextErrCode(-2);
        // An err code of -2 makes the login reject with that code as text.
        assertEquals("-2", wx(call("NativeApiShare", "doShareLogin", "WX"), entry).errorCode());

        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.png");
        // A real 800 by 600 PNG in the cache, so the share actions have a readable image.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String path = image.getAbsolutePath();
        assertNull(wx(call("NativeApiShare", "doShareAction", "Title", "Desc", "https://example.com/p", path, "WX"),
                entry).value());
        assertNull(wx(call("NativeApiShare", "doShareActionImage", path, "WX"), entry).value());
        // A path that does not exist rejects with IMAGE_READ_FAIL without going through wx.
        assertEquals("IMAGE_READ_FAIL", call("NativeApiShare", "doShareActionImage", path + ".gone", "WX").errorCode());

        ReadableMap subscribe = map(wx(call("NativeApiShare", "doWxReqSubscribeMsg",
                Map.of("scene", 1000, "templateID", "tpl1", "reserved", "r1")), entry));
        // The scene sent as 1000 comes back as 1000.0, and the answer adds action "confirm".
        assertEquals(Map.of("scene", 1000.0, "templateID", "tpl1", "action", "confirm", "reserved", "r1"),
                subscribe.toHashMap());
        ReadableMap mini = map(wx(call("NativeApiShare", "doMiniProgramOpen",
                Map.of("userName", "gh_abc", "path", "pages/index")), entry));
        assertTrue(mini.hasKey("extMsg"));
    }

    @Test
    public void qqLoginAndShareAnswerThroughOnActivityResult() throws Exception {
        start(IDS);
        // QQ login resolves with JSON text holding an access_token.
        String login = (String) call("NativeApiShare", "doShareLogin", "QQ").value();
        assertFalse(new JSONObject(login).getString("access_token").isEmpty());
        Tencent.setNextAnswer(Activity.RESULT_CANCELED, 0);
        // A cancelled result rejects with CANCEL; an OK result with code 100030 rejects with that
        // code as text.
        assertEquals("CANCEL", call("NativeApiShare", "doShareLogin", "QQ").errorCode());
        Tencent.setNextAnswer(Activity.RESULT_OK, 100030);
        assertEquals("100030", call("NativeApiShare", "doShareLogin", "QQ").errorCode());

        // QQ shares resolve with the JSON text, even for a path the test never created.
        assertEquals("{\"ret\":0}", call("NativeApiShare", "doShareAction", "Title", "Desc", "https://example.com/p",
                "/sdcard/p.png", "QQ").value());
        assertEquals("{\"ret\":0}", call("NativeApiShare", "doShareActionImage", "/sdcard/p.png", "QQ").value());
    }

    @Test
    public void callsToAChannelWithoutAppIdReject() throws Exception {
        start(Map.of());
        // With an empty config each channel rejects with NOT_INIT, and no activity is started for
        // any of them.
        assertEquals("NOT_INIT", call("NativeApiShare", "doShareLogin", "WX").errorCode());
        assertEquals("NOT_INIT", call("NativeApiPay", "doPayRequest", "wxpay", ORDER, "WX").errorCode());
        assertEquals("NOT_INIT", call("NativeApiShare", "doShareActionImage", "/sdcard/p.png", "QQ").errorCode());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
