// Stand-in for the OPPO push SDK (OPPO's push service is a device/cloud service, not reachable
// here): the app's callback for all push manager answers; code 0 means success.
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public interface PushCallback {
    void onRegister(int responseCode, String registerId);

    void onUnRegister(int responseCode);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetAliases(int responseCode, List<SubscribeResult> results);

    void onSetAliases(int responseCode, List<SubscribeResult> results);

    void onUnsetAliases(int responseCode, List<SubscribeResult> results);

    void onSetUserAccounts(int responseCode, List<SubscribeResult> results);

    void onGetUserAccounts(int responseCode, List<SubscribeResult> results);

    void onUnsetUserAccounts(int responseCode, List<SubscribeResult> results);

    void onGetTags(int responseCode, List<SubscribeResult> results);

    void onSetTags(int responseCode, List<SubscribeResult> results);

    void onUnsetTags(int responseCode, List<SubscribeResult> results);
}
