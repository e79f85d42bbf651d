// Stand-in for the vivo push SDK (vivo's push service is a device/cloud service, not reachable
// here): the answer to turnOnPush, state 0 meaning success.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
