// Stand-in for the Umeng push SDK (its AAR's native libraries don't load on the JVM): the answer
// to PushAgent.register.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
