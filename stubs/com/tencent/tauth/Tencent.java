// Stand-in for the QQ SDK (QQ sign-in and share, not reachable here): login and shareToQQ start
// the QQ flow from the given activity, and QQ's answer comes back later on the main thread as that
// activity's onActivityResult (request code Constants.REQUEST_LOGIN / REQUEST_QQ_SHARE), which the
// app hands to onActivityResultData. Login answers openid, access_token and expires_in (generated;
// one openid per instance, as one user signs in), share answers {"ret":0}, unless a test set the
// next answer with setNextAnswer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.UUID;

public class Tencent {
    private static final String KEY_ERROR_CODE = "key_error_code";
    private static final String KEY_ERROR_MSG = "key_error_msg";
    private static final String KEY_RESPONSE = "key_response";
    private static final int EXPIRES_IN = 90 * 24 * 3600;

    private static int nextResultCode = Activity.RESULT_OK;
    private static int nextErrorCode = 0;

    /**
     * Test hook: the next answer (one only) comes back with this activity result code
     * (Activity.RESULT_CANCELED: the user cancelled, onCancel) and, for RESULT_OK, this error code
     * (0 answers onComplete, anything else onError with that code).
     */
    public static synchronized void setNextAnswer(int resultCode, int errorCode) {
        nextResultCode = resultCode;
        nextErrorCode = errorCode;
    }

    private final String openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        if (appId == null || appId.isEmpty()) {
            return null;
        }
        return new Tencent();
    }

    /**
     * scope is ignored here, unlike the QQ SDK, which asks the user for the permissions it names.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("openid", openId);
            answer.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            answer.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        deliver(activity, Constants.REQUEST_LOGIN, answer);
        return 0;
    }

    /**
     * params are ignored and nothing is shared here; the QQ SDK shares the content they describe.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        deliver(activity, Constants.REQUEST_QQ_SHARE, answer);
    }

    /**
     * Reads QQ's answer out of an activity result and calls the listener. Returns false when the
     * request code is not QQ's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN && requestCode != Constants.REQUEST_QQ_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra(KEY_ERROR_CODE, 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(KEY_ERROR_MSG), null));
            return true;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        try {
            listener.onComplete(response != null ? new JSONObject(response) : null);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), response));
        }
        return true;
    }

    private static void deliver(final Activity activity, final int requestCode, JSONObject answer) {
        final int resultCode;
        final Intent data;
        synchronized (Tencent.class) {
            resultCode = nextResultCode;
            if (resultCode == Activity.RESULT_OK) {
                data = new Intent();
                data.putExtra(KEY_ERROR_CODE, nextErrorCode);
                if (nextErrorCode == 0) {
                    data.putExtra(KEY_RESPONSE, answer.toString());
                } else {
                    data.putExtra(KEY_ERROR_MSG, "QQ error " + nextErrorCode);
                }
            } else {
                data = null;
            }
            nextResultCode = Activity.RESULT_OK;
            nextErrorCode = 0;
        }
        // The result reaches the activity the way the system delivers one: its onActivityResult,
        // later on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, resultCode, data);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
