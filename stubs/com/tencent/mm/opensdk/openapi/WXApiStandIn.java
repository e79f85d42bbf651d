// Stand-in for the WeChat OpenSDK (WeChat sign-in, share and pay, not reachable here): the IWXAPI.
// sendReq answers the way WeChat does: it starts the app's <package>.wxapi.WXEntryActivity
// (<package>.wxapi.WXPayEntryActivity for pay) with the answer in the intent's extras, and
// handleIntent reads the answer back and hands it to the handler's onResp. Sign-in answers with a
// generated auth code, share, subscribe message and mini program answer done, pay answers unpaid
// (ERR_USER_CANCEL) unless a test set the next errCode.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public class WXApiStandIn implements IWXAPI {
    private static final int THUMB_DATA_MAX = 32 * 1024;
    private static final String KEY_TYPE = "wx_type";

    private static Integer nextErrCode;

    /**
     * Test hook: the next answer (one only) carries this errCode, e.g. -2 (user cancelled), -4
     * (auth denied), or 0 to have a pay answered as paid.
     */
    public static synchronized void setNextErrCode(int errCode) {
        nextErrCode = errCode;
    }

    private static synchronized int takeErrCode(int defaultErrCode) {
        Integer errCode = nextErrCode;
        nextErrCode = null;
        return errCode != null ? errCode : defaultErrCode;
    }

    private final Context context;
    private boolean registered;

    WXApiStandIn(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    @Override
    public boolean registerApp(String appId) {
        registered = appId != null && !appId.isEmpty();
        return registered;
    }

    /**
     * Returns false, and nothing is answered, when the app is not registered or the request is
     * not one WeChat takes (a message without object, or a thumbnail over 32 KB).
     */
    @Override
    public boolean sendReq(BaseReq req) {
        if (!registered || req == null) {
            return false;
        }
        if (req instanceof SendMessageToWX.Req) {
            WXMediaMessage message = ((SendMessageToWX.Req) req).message;
            if (message == null || message.mediaObject == null
                    || (message.thumbData != null && message.thumbData.length > THUMB_DATA_MAX)) {
                return false;
            }
        }
        boolean pay = req instanceof PayReq;
        int errCode = takeErrCode(pay ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
        BaseResp resp = answer(req, errCode == BaseResp.ErrCode.ERR_OK);
        if (resp == null) {
            return false;
        }
        resp.errCode = errCode;
        resp.transaction = req.transaction;

        String pkg = context.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(pkg, pkg + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(write(resp));
        // Unlike the real OpenSDK, which hands the request to the WeChat app and gets an answer
        // only after the user acts there, this starts the app's own entry activity at once, inside
        // sendReq, with no WeChat app taking part.
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras == null || !extras.containsKey(KEY_TYPE)) {
            return false;
        }
        BaseResp resp = read(extras);
        if (resp == null) {
            return false;
        }
        handler.onResp(resp);
        return true;
    }

    private static BaseResp answer(BaseReq req, boolean ok) {
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.state = ((SendAuth.Req) req).state;
            resp.code = ok ? UUID.randomUUID().toString().replace("-", "") : null;
            return resp;
        }
        if (req instanceof SendMessageToWX.Req) {
            return new SendMessageToWX.Resp();
        }
        if (req instanceof SubscribeMessage.Req) {
            SubscribeMessage.Req subscribe = (SubscribeMessage.Req) req;
            SubscribeMessage.Resp resp = new SubscribeMessage.Resp();
            resp.scene = subscribe.scene;
            resp.templateID = subscribe.templateID;
            resp.reserved = subscribe.reserved;
            resp.action = ok ? "confirm" : "cancel";
            return resp;
        }
        if (req instanceof WXLaunchMiniProgram.Req) {
            // No mini program runs here, so none sends a message back: extMsg stays null.
            return new WXLaunchMiniProgram.Resp();
        }
        if (req instanceof PayReq) {
            PayResp resp = new PayResp();
            resp.prepayId = ((PayReq) req).prepayId;
            return resp;
        }
        return null;
    }

    private static Bundle write(BaseResp resp) {
        Bundle b = new Bundle();
        b.putInt(KEY_TYPE, resp.getType());
        b.putInt("wx_errCode", resp.errCode);
        b.putString("wx_errStr", resp.errStr);
        b.putString("wx_transaction", resp.transaction);
        if (resp instanceof SendAuth.Resp) {
            b.putString("wx_code", ((SendAuth.Resp) resp).code);
            b.putString("wx_state", ((SendAuth.Resp) resp).state);
        } else if (resp instanceof SubscribeMessage.Resp) {
            SubscribeMessage.Resp subscribe = (SubscribeMessage.Resp) resp;
            b.putInt("wx_scene", subscribe.scene);
            b.putString("wx_templateID", subscribe.templateID);
            b.putString("wx_action", subscribe.action);
            b.putString("wx_reserved", subscribe.reserved);
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            b.putString("wx_extMsg", ((WXLaunchMiniProgram.Resp) resp).extMsg);
        } else if (resp instanceof PayResp) {
            b.putString("wx_prepayId", ((PayResp) resp).prepayId);
            b.putString("wx_returnKey", ((PayResp) resp).returnKey);
        }
        return b;
    }

    private static BaseResp read(Bundle b) {
        BaseResp resp;
        switch (b.getInt(KEY_TYPE)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = b.getString("wx_code");
                auth.state = b.getString("wx_state");
                resp = auth;
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE:
                SubscribeMessage.Resp subscribe = new SubscribeMessage.Resp();
                subscribe.scene = b.getInt("wx_scene");
                subscribe.templateID = b.getString("wx_templateID");
                subscribe.action = b.getString("wx_action");
                subscribe.reserved = b.getString("wx_reserved");
                resp = subscribe;
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
                mini.extMsg = b.getString("wx_extMsg");
                resp = mini;
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                PayResp pay = new PayResp();
                pay.prepayId = b.getString("wx_prepayId");
                pay.returnKey = b.getString("wx_returnKey");
                resp = pay;
                break;
            default:
                return null;
        }
        resp.errCode = b.getInt("wx_errCode");
        resp.errStr = b.getString("wx_errStr");
        resp.transaction = b.getString("wx_transaction");
        return resp;
    }
}
