// Stand-in for the WeChat OpenSDK (WeChat sign-in, share and pay, not reachable here): WeChat's
// answer to a request, with the request's transaction and an error code (ERR_OK when done).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
