// Stand-in for Huawei's HMS agent (HMS Core is a device service, not reachable here): the answer
// to HMSAgent.connect, 0 meaning connected.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
