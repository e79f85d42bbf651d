/*
 * Turns short permission names into Android permissions, asks the user for those not yet granted,
 * and settles a React promise with the result. doRequest stores the promise in an instance field
 * and collects the missing permissions. When none are missing it resolves at once. Otherwise it
 * passes them to the main activity's requestPermissions together with the listener, and the
 * listener later resolves or rejects the stored promise. Since one field holds the promise, a
 * second doRequest on the same instance before the answer arrives replaces the promise the
 * listener settles.
 */
package com.ralnetix.base.supports;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.ralnetix.base.NativeApi;
import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.core.PermissionListener;

import java.util.ArrayList;

public class Permission {

    /**
     * The four short names doRequest understands; any other string is passed through as a raw
     * permission name.
     */
    public static final String PERMISSION_CAMERA = "CAMERA";
    public static final String PERMISSION_RECORD = "RECORD";
    public static final String PERMISSION_PICTURE = "PICTURE";
    public static final String PERMISSION_GEO = "GEO";
    private Promise promise = null;

    public void doRequest(Promise promise,String... values){
        this.promise = promise;
        ArrayList<String> permissions = new ArrayList<String>();
        for(String v:values){
            if(PERMISSION_GEO.equals(v)){
                // GEO checks both fine and coarse location, and each one not yet granted is
                // requested.
                checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,permissions);
                checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,permissions);
            }else if(PERMISSION_RECORD.equals(v)){
                checkPermission(Manifest.permission.RECORD_AUDIO,permissions);
            }else if(PERMISSION_CAMERA.equals(v)){
                checkPermission(Manifest.permission.CAMERA,permissions);
            }else if(PERMISSION_PICTURE.equals(v)){
                checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,permissions);
            }else {
                checkPermission(v,permissions);
            }
        }
        // Example: CAMERA already granted gives an empty list, so the promise resolves with null
        // and no dialog appears.
        if(permissions.size()==0){
            promise.resolve(null);
        }else{
            String[] requested = new String[permissions.size()];
            for(int i=0;i<permissions.size();i++){
                requested[i] = permissions.get(i);
            }
            // The listener ignores request code 1111 and treats any result it receives as the
            // answer to this request.
            NativeApi.getMainActivity().requestPermissions(requested,1111,listener);
        }
    }
    private void checkPermission(String permission, ArrayList<String> list){
        // Only permissions not yet granted are added to the list.
        if(ActivityCompat.checkSelfPermission(NativeApi.getMainActivity(), permission) != PackageManager.PERMISSION_GRANTED){
            list.add(permission);
        }
    }
    private PermissionListener listener = new PermissionListener() {
        @Override
        public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Every permission in the result must be granted for the promise to resolve; an empty
            // result (an interrupted request) does not pass.
            boolean pass = permissions.length > 0;
            for(int i=0;i<permissions.length;i++){
                // Example: results GRANTED and DENIED leave pass false, so the promise is
                // rejected.
                pass = pass && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
            // Without a stored promise, nothing is settled and false is returned.
            if(promise == null) return false;
            if(!pass){
                // Rejects with the code USER_REJECT and a fixed message.
                promise.reject("USER_REJECT","获取权限失败");
                return false;
            }
            promise.resolve(null);
            return true;
        }
    };
}
