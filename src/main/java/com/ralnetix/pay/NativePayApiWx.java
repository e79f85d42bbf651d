package com.ralnetix.pay;

import com.ralnetix.base.supports.ApiWx;
import com.facebook.react.bridge.Promise;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;

/**
 * WeChat pay of an order prepaid by the app's server. The promise settles from WeChat's pay
 * answer, which comes back through wxapi.WXPayEntryActivity.
 */
public class NativePayApiWx {

    /**
     * orderInfo is the order JSON (appid, partnerid, prepayid, package, noncestr, timestamp, sign).
     * errCode 0 resolves; any other errCode rejects with it as code. An order that is not such a
     * JSON rejects with "ORDER_INVALID".
     */
    public static void doPayRequest(String action, String orderInfo, Promise promise) {
        PayReq req = new PayReq();
        try {
            JSONObject order = new JSONObject(orderInfo);
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.packageValue = order.getString("package");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.sign = order.getString("sign");
        } catch (Exception e) {
            promise.reject("ORDER_INVALID", e.getMessage());
            return;
        }
        ApiWx.doSendReq(req, promise);
    }
}
