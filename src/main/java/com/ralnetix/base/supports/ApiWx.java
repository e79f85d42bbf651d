package com.ralnetix.base.supports;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralnetix.base.NativeApi;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * WeChat sign-in, share, subscribe message, mini program and pay. Each request keeps its promise
 * under the request's transaction; WeChat answers through wxapi.WXEntryActivity /
 * WXPayEntryActivity, which hand the answer to onResp, and the promise is settled from it.
 * Without doInit (no cfg_share_wx_app_id) every call rejects with "NOT_INIT".
 */
public class ApiWx {
    // WeChat takes a thumbnail of at most 32 KB.
    private static final int THUMB_SIZE = 120;
    /**
     * 32 KB is 32768 bytes. toThumbData keeps shrinking the thumbnail while its data is larger
     * than this.
     */
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    private static IWXAPI api;
    /**
     * Promises keyed by transaction. Requests and WeChat's answers can run on different threads,
     * so every access synchronizes on this map.
     */
    private static final Map<String, Promise> pending = new HashMap<>();
    /**
     * Only read and incremented inside synchronized (pending).
     */
    private static int transactionSeq = 0;

    public static void doInit(String appId) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(NativeApi.getApplicationContext(), appId, true);
        // api is published only after registerApp, so getApi never returns an unregistered
        // instance.
        wxApi.registerApp(appId);
        api = wxApi;
    }

    /**
     * The registered api, or null before doInit.
     */
    public static IWXAPI getApi() {
        return api;
    }

    public static void doShareLogin(Promise promise) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login" + System.currentTimeMillis();
        doSendReq(req, promise);
    }

    /**
     * Shares a web page. prevImg is a local image path (a "file://" prefix is allowed); when it
     * can't be read the page is shared without thumbnail.
     */
    public static void doShareAction(String title, String desc, String page, String prevImg, String channelType, Promise promise) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = page;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = desc;
        // A missing or unreadable preview is not an error; the share goes out without thumbData.
        Bitmap preview = readBitmap(prevImg);
        if (preview != null) {
            msg.thumbData = toThumbData(preview);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = getScene(channelType);
        doSendReq(req, promise);
    }

    public static void doShareActionImage(String imagePath, String channelType, Promise promise) {
        // Decoded first, so a missing or undecodable file rejects before the whole file is read.
        Bitmap image = readBitmap(imagePath);
        if (image == null) {
            promise.reject("IMAGE_READ_FAIL", "Can't read image: " + imagePath);
            return;
        }
        WXImageObject imageObject = new WXImageObject();
        try {
            // The full file goes out as imageData. The decoded bitmap only feeds the thumbnail.
            imageObject.imageData = readFile(toFilePath(imagePath));
        } catch (Exception e) {
            promise.reject("IMAGE_READ_FAIL", e.getMessage());
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        msg.thumbData = toThumbData(image);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = getScene(channelType);
        doSendReq(req, promise);
    }

    /**
     * options: scene (int), templateID, reserved (optional).
     */
    public static void doWxReqSubscribeMsg(ReadableMap options, Promise promise) {
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = options.getInt("scene");
        req.templateID = options.getString("templateID");
        if (options.hasKey("reserved")) {
            req.reserved = options.getString("reserved");
        }
        doSendReq(req, promise);
    }

    /**
     * options: userName, path (optional), miniprogramType (optional, 0 release, 1 test, 2 preview).
     */
    public static void doMiniProgramOpen(ReadableMap options, Promise promise) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = options.getString("userName");
        if (options.hasKey("path")) {
            req.path = options.getString("path");
        }
        if (options.hasKey("miniprogramType")) {
            req.miniprogramType = options.getInt("miniprogramType");
        }
        doSendReq(req, promise);
    }

    /**
     * Sends the request through the registered api; the promise settles when WeChat's answer
     * reaches onResp.
     */
    public static void doSendReq(BaseReq req, Promise promise) {
        if (api == null) {
            promise.reject("NOT_INIT", "WeChat is not initialised (no cfg_share_wx_app_id)");
            return;
        }
        synchronized (pending) {
            // The counter keeps transactions unique even within the same millisecond, e.g. "wx3_"
            // followed by the clock.
            req.transaction = "wx" + (++transactionSeq) + "_" + System.currentTimeMillis();
            // Stored before sendReq, so an answer that comes back at once still finds its promise.
            pending.put(req.transaction, promise);
        }
        // When WeChat refuses the request no answer will come, so the entry is dropped and the
        // promise rejected here.
        if (!api.sendReq(req)) {
            synchronized (pending) {
                pending.remove(req.transaction);
            }
            promise.reject("SEND_FAIL", "WeChat did not take the request");
        }
    }

    /**
     * WeChat's answer, from wxapi.WXEntryActivity / WXPayEntryActivity. errCode 0 resolves (login:
     * the auth code; subscribe message, mini program and pay: a map of the answer's fields; share:
     * null), anything else rejects with the errCode as code.
     */
    public static void onResp(BaseResp resp) {
        Promise promise;
        synchronized (pending) {
            // Removed, not just read, so a repeated answer for the same transaction is ignored.
            promise = pending.remove(resp.transaction);
        }
        // Transactions that doSendReq did not store, including ones already answered, are dropped.
        if (promise == null) {
            return;
        }
        // Any non-zero errCode rejects, the user cancelling included. The message falls back to
        // the code when errStr is null.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            promise.reject(String.valueOf(resp.errCode),
                    resp.errStr != null ? resp.errStr : "WeChat errCode " + resp.errCode);
            return;
        }
        if (resp instanceof SendAuth.Resp) {
            promise.resolve(((SendAuth.Resp) resp).code);
        } else if (resp instanceof SubscribeMessage.Resp) {
            SubscribeMessage.Resp subscribe = (SubscribeMessage.Resp) resp;
            WritableMap map = Arguments.createMap();
            map.putInt("scene", subscribe.scene);
            map.putString("templateID", subscribe.templateID);
            map.putString("action", subscribe.action);
            map.putString("reserved", subscribe.reserved);
            promise.resolve(map);
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            WritableMap map = Arguments.createMap();
            map.putString("extMsg", ((WXLaunchMiniProgram.Resp) resp).extMsg);
            promise.resolve(map);
        } else if (resp instanceof PayResp) {
            WritableMap map = Arguments.createMap();
            map.putString("prepayId", ((PayResp) resp).prepayId);
            map.putString("returnKey", ((PayResp) resp).returnKey);
            promise.resolve(map);
        } else {
            // Share answers carry nothing to return, so they resolve null.
            promise.resolve(null);
        }
    }

    private static int getScene(String channelType) {
        // "WX_TIMELINE" shares to the timeline (moments); any other channel to a chat.
        if ("WX_TIMELINE".equals(channelType)) {
            return SendMessageToWX.Req.WXSceneTimeline;
        }
        return SendMessageToWX.Req.WXSceneSession;
    }

    private static String toFilePath(String path) {
        if (path != null && path.startsWith("file://")) {
            return path.substring("file://".length());
        }
        return path;
    }

    private static byte[] readFile(String path) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream input = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which stops the loop.
            while ((n = input.read(buffer)) > 0) {
                output.write(buffer, 0, n);
            }
        }
        return output.toByteArray();
    }

    /**
     * Decodes a local image at about thumbnail size, or returns null when it can't be read.
     */
    private static Bitmap readBitmap(String path) {
        path = toFilePath(path);
        // A null path, a missing file or a directory returns null before any decoding.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that isn't a decodable image leaves the size unset (-1), so null is returned.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        // Downsamples toward THUMB_SIZE while decoding. For 1200 x 800, 1200 / 120 = 10, which the
        // decoder rounds down to 8. Images of 120 px or less keep 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMB_SIZE);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales the image so its longer side is THUMB_SIZE (smaller again until it fits WeChat's
     * 32 KB) and returns it as UtilsImage.bmpToByteArray gives it. The source is recycled.
     */
    private static byte[] toThumbData(Bitmap source) {
        int size = THUMB_SIZE;
        byte[] data;
        do {
            // Fits the longer side to size: 400 x 300 at size 120 gives 120 x 90.
            float scale = (float) size / Math.max(source.getWidth(), source.getHeight());
            int width = Math.max(1, Math.round(source.getWidth() * scale));
            // At least 1 px each way, so a very thin image still gives a valid bitmap.
            int height = Math.max(1, Math.round(source.getHeight() * scale));
            Bitmap thumb = Bitmap.createScaledBitmap(source, width, height, true);
            // thumb is the source itself when no resize was needed. The flag tells whether thumb
            // is a separate bitmap, since the source must survive for a smaller retry.
            data = UtilsImage.bmpToByteArray(thumb, thumb != source);
            // Sizes tried: 120, 90, 67, 50, 37, 27, 20, 15, 11. After 11 the next size is 8 and
            // the loop stops, returning the last data even if it is still over the limit.
            size = size * 3 / 4;
        } while (data.length > THUMB_MAX_BYTES && size > 8);
        // Recycled only here, after every round has used it.
        source.recycle();
        return data;
    }
}
