// Stand-in for the QQ SDK (QQ sign-in and share, not reachable here): the listener
// that onActivityResultData hands QQ's answer to.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
