// Stand-in for the WeChat OpenSDK (WeChat sign-in, share and pay, not reachable here): a request
// sent to WeChat; its transaction comes back in the answer.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
