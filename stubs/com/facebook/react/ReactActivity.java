// Stand-in for React Native (its bridge needs native libraries and a JS engine, so it cannot run on the JVM).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.modules.core.PermissionListener;

/**
 * Starts the host's instance manager and shows an empty root view where React would render.
 */
public abstract class ReactActivity extends Activity {
    private PermissionListener permissionListener;

    protected String getMainComponentName() {
        return null;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getReactInstanceManager().onHostResume(this);
        System.out.println("Running \"" + getMainComponentName() + "\"");
        setContentView(new FrameLayout(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this);
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        permissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionListener != null
                && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }
    }
}
