// Stand-in for the WeChat OpenSDK (WeChat sign-in, share and pay, not reachable here): what
// handleIntent calls with the request or answer an intent from WeChat carries.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
