/*
 * Keeps one Tencent instance and at most one waiting login listener and one waiting share listener
 * in static fields. doInit must run before any call, and every call starts QQ from MainActivity.
 * The result comes back through onActivityResult, which picks the waiting listener by request
 * code, empties that slot, and lets Tencent deliver the answer to it, so each promise is settled
 * at most once.
 */
package com.ralnetix.base.supports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralnetix.base.NativeApi;
import com.facebook.react.bridge.Promise;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ sign-in and share. QQ answers through MainActivity.onActivityResult, which calls
 * onActivityResult here; the pending login or share promise is then settled: complete resolves
 * with QQ's answer as a JSON string, cancel rejects "CANCEL", an error rejects with its code.
 * Without doInit (no cfg_share_qq_app_id) every call rejects with "NOT_INIT".
 */
public class ApiQQ {
    /**
     * Stays null until doInit runs; isReady rejects every request while it is null.
     */
    private static Tencent tencent;
    /**
     * Each slot holds the listener whose promise is still waiting; a slot is emptied when its
     * result arrives or a newer request replaces it.
     */
    private static PromiseListener loginListener;
    private static PromiseListener shareListener;

    public static void doInit(String appId) {
        tencent = Tencent.createInstance(appId, NativeApi.getApplicationContext());
    }

    public static void doShareLogin(Promise promise) {
        Activity activity = NativeApi.getMainActivity();
        if (!isReady(activity, promise)) {
            return;
        }
        // A login still waiting is given up for the new one.
        if (loginListener != null) {
            // Rejects the older promise with "CANCEL"; because take() has already emptied it, a
            // late answer for that listener is dropped instead of settling it twice.
            loginListener.onCancel();
        }
        loginListener = new PromiseListener(promise);
        tencent.login(activity, "all", loginListener);
    }

    /**
     * Shares a web page; prevImg is the preview image, a URL or a local path.
     */
    public static void doShareAction(String title, String desc, String page, String prevImg, String channelType, Promise promise) {
        Bundle params = new Bundle();
        // The default type, together with title, summary and target URL, makes QQ share a web page
        // link.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, desc);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, page);
        // With a null prevImg the key is left out, so the page is shared with no preview image.
        if (prevImg != null) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, prevImg);
        }
        doShare(params, promise);
    }

    public static void doShareActionImage(String imagePath, Promise promise) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imagePath);
        doShare(params, promise);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        PromiseListener listener;
        // Only login and QQ share request codes are handled; any other result passed in from
        // MainActivity returns early and leaves both slots alone.
        if (requestCode == Constants.REQUEST_LOGIN) {
            listener = loginListener;
            // The slot is emptied before Tencent parses the result, so it is cleared even when the
            // data yields no callback at all.
            loginListener = null;
        } else if (requestCode == Constants.REQUEST_QQ_SHARE) {
            listener = shareListener;
            shareListener = null;
        } else {
            return;
        }
        // The listener is null when no request of that kind is waiting, for example after it was
        // already cancelled.
        if (listener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    private static void doShare(Bundle params, Promise promise) {
        Activity activity = NativeApi.getMainActivity();
        if (!isReady(activity, promise)) {
            return;
        }
        if (shareListener != null) {
            // Same replacement rule as for login: the waiting share promise rejects "CANCEL".
            shareListener.onCancel();
        }
        shareListener = new PromiseListener(promise);
        tencent.shareToQQ(activity, params, shareListener);
    }

    private static boolean isReady(Activity activity, Promise promise) {
        // Checked before the activity, so without doInit the promise rejects "NOT_INIT" even when
        // MainActivity is not running either.
        if (tencent == null) {
            promise.reject("NOT_INIT", "QQ is not initialised (no cfg_share_qq_app_id)");
            return false;
        }
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "MainActivity is not running");
            return false;
        }
        return true;
    }

    /**
     * Settles its promise once, from the first answer.
     */
    private static class PromiseListener implements IUiListener {
        /**
         * Set to null by take() once the promise has been settled.
         */
        private Promise promise;

        PromiseListener(Promise promise) {
            this.promise = promise;
        }

        /**
         * Synchronized so that if two callbacks race, only one of them receives the promise and
         * the other gets null.
         */
        private synchronized Promise take() {
            Promise p = promise;
            promise = null;
            return p;
        }

        @Override
        public void onComplete(Object response) {
            Promise p = take();
            if (p != null) {
                // A null response resolves null rather than failing on toString.
                p.resolve(response != null ? response.toString() : null);
            }
        }

        @Override
        public void onError(UiError error) {
            Promise p = take();
            if (p != null) {
                // The numeric QQ error code becomes the string code, so an errorCode of -6 rejects
                // with code "-6".
                p.reject(String.valueOf(error.errorCode), error.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            Promise p = take();
            if (p != null) {
                p.reject("CANCEL", "QQ cancelled");
            }
        }
    }
}
