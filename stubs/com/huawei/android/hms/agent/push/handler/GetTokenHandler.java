// Stand-in for Huawei's HMS agent (HMS Core is a device service, not reachable here): the answer
// to HMSAgent.Push.getToken, 0 meaning the request was taken; the token itself comes by broadcast.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
