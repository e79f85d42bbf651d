/*
 * Receives the HMS push token and forwards non-empty ones to PushClient.onRegisterDone.
 */
package com.ralnetix.base.supports.push.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.accs.utl.ALog;

public class PushReceiver extends com.huawei.hms.support.api.push.PushReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // Throwable is caught, so any failure is logged via ALog instead of escaping the receiver.
        try {
            if (!TextUtils.isEmpty(token)) {
                PushClient.onRegisterDone(context, token);
            }
        } catch (Throwable e) {
            ALog.e("HuaweiPushReceiver", "onToken", e, new Object[0]);
        }
    }
}
