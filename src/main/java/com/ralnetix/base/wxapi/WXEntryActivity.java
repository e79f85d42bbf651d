package com.ralnetix.base.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralnetix.base.supports.ApiWx;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this activity with its answer (sign-in, share, subscribe message, mini program).
 * The answer is handed to ApiWx and the activity finishes at once; intents that carry no answer,
 * or arrive before ApiWx.doInit, just finish it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent on the newest answer when the running activity is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = ApiWx.getApi();
        // onResp and onReq finish the activity. When handleIntent returns false, the intent held
        // no answer, and the activity finishes here.
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are not served; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        ApiWx.onResp(resp);
        finish();
    }
}
