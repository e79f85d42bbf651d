package com.ralnetix.base;

import com.ralnetix.base.supports.UtilsImage;
import com.ralnetix.base.supports.UtilsSystem;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import javax.annotation.Nonnull;

/**
 * File and image bridge; each call is handed on to UtilsImage or UtilsSystem.
 */
public class NativeApiFile extends ReactContextBaseJavaModule {
    public NativeApiFile(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    /**
     * JS looks the module up by this name, so renaming it breaks every JS caller.
     */
    public static final String NAME = "NativeApiFile";

    @Override
    @Nonnull
    public String getName() {
        return NAME;
    }

    /**
     * Each bridge method hands its promise on, and the helper it calls settles it.
     */
    @ReactMethod
    public static void doImageReadExif(String path, Promise promise) {
        UtilsImage.doImageReadExif(path, promise);
    }

    @ReactMethod
    public static void doImageFixOrientation(ReadableMap params, Promise promise) {
        UtilsImage.doImageFixOrientation(params, promise);
    }

    @ReactMethod
    public static void doImageCompress(ReadableMap params, Promise promise) {
        UtilsImage.doImageCompress(params, promise);
    }

    /**
     * Copies the file into the cache folder and resolves the copy's path (null when the copy failed).
     */
    @ReactMethod
    public static void copyFile2CacheDisk(String srcFile, Promise promise) {
        // Never rejects: a failed copy arrives as a null value, so JS has to test the result
        // itself.
        promise.resolve(UtilsSystem.copyFile2CacheDisk(srcFile));
    }
}
