/*
 * Contract each vendor push client fulfils: initialise, react to activity start, clear
 * notifications.
 */
package com.ralnetix.base.supports.push;

import android.app.Activity;
import android.content.Context;

public interface PushClient {
    public void doInit(Context context, Activity activity);

    public void onActivityStart(Activity activity);

    public void clearNotification();
}
