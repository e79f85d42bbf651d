// Stand-in for React Native (its bridge needs native libraries and a JS engine, so it cannot run on the JVM).
package com.facebook.react.bridge;

/**
 * Hands a resolve to one callback with the value, and a reject to the other with a map of code,
 * message and userInfo, as JS receives them. Only the first of them takes effect.
 */
public class PromiseImpl implements Promise {
    private Callback resolve;
    private Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (resolve != null) resolve.invoke(value);
        resolve = reject = null;
    }

    @Override
    public void reject(String message) {
        reject(null, message, null, null);
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, null, throwable, null);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        reject(code, message, throwable, null);
    }

    @Override
    public void reject(Throwable throwable) {
        reject(null, null, throwable, null);
    }

    @Override
    public void reject(Throwable throwable, WritableMap userInfo) {
        reject(null, null, throwable, userInfo);
    }

    @Override
    public void reject(String code, WritableMap userInfo) {
        reject(code, null, null, userInfo);
    }

    @Override
    public void reject(String code, Throwable throwable, WritableMap userInfo) {
        reject(code, null, throwable, userInfo);
    }

    @Override
    public void reject(String code, String message, WritableMap userInfo) {
        reject(code, message, null, userInfo);
    }

    @Override
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
        if (message == null) {
            message = throwable != null ? throwable.getMessage() : "Error not specified.";
        }
        // Unlike React Native, no nativeStackAndroid entry with the throwable's stack is added.
        JavaOnlyMap error = JavaOnlyMap.of("code", code != null ? code : "EUNSPECIFIED", "message", message,
                "userInfo", userInfo);
        if (reject != null) reject.invoke(error);
        resolve = reject = null;
    }
}
