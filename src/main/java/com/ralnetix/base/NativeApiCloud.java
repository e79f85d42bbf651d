/*
 * Exposes object-storage upload, append and lookup to JavaScript through the OSS SDK, settling a
 * React Native Promise from each asynchronous callback. Every operation uses one static client,
 * which exists only after doCloudRefreshToken has built it from temporary STS credentials and an
 * endpoint, so that call must come first. Calling it again replaces the client for all later
 * calls. The file upload, Base64 upload and append each resolve with "ok", while the object-info
 * lookup resolves with a map. Failures become string codes and messages for the rejected promise.
 */
package com.ralnetix.base;

import android.util.Base64;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.AppendObjectRequest;
import com.alibaba.sdk.android.oss.model.AppendObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import javax.annotation.Nonnull;

public class NativeApiCloud extends ReactContextBaseJavaModule {

    public NativeApiCloud(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "NativeApiCloud";
    }

    /**
     * Shared by all module instances and calls; it stays null until doCloudRefreshToken runs, and
     * before that the other methods dereference a null client.
     */
    private static OSS oss = null;

    @ReactMethod
    public static void doCloudRefreshToken(String accessKeyId, String accessKeySecret, String endpoint, String securityToken) {
        // 在移动端建议使用STS方式初始化OSSClient
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，默认15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，默认15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求书，默认5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，默认2次
        // Uses the application context of the live MainActivity, so this throws if no MainActivity
        // has been created yet; the new client replaces any previous one.
        oss = new OSSClient(NativeApi.getMainActivity().getApplicationContext(), endpoint, credentialProvider);
    }

    @ReactMethod
    public static void doCloudUploadFile(String bucketName, String objectKey, String uploadFilePath, final Promise promise) {
        // uploadFilePath is a local file path that the SDK reads; the promise is settled only when
        // the asynchronous put completes.
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                promise.resolve("ok"); //第一个参数resolve，用于回传返回值给RN端
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // If both exceptions are null, the rejection stays "UNKNOWN". If both are present,
                // the server branch runs second and its code wins. A client message "timeout"
                // gives the code "NET_WORK_ERRtimeout", with no separator.
                String code = "UNKNOWN"; String desc = "UNKNOWN";
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    code = "NET_WORK_ERR" + clientException.getMessage();
                    desc = "网络异常";
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    code = "SVR_ERR";
                    desc = "服务异常" + serviceException.getRawMessage();
                }
                promise.reject(code, desc);
            }
        });
    }

    @ReactMethod
    public static void doCloudUploadData(String bucketName, String objectKey, String uploadDataBase64, final Promise promise) {
        // The Base64 string is decoded, so "aGk=" is stored as the 2 bytes h,i.
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, Base64.decode(uploadDataBase64, Base64.DEFAULT));
        // Invalid Base64 makes the decode above throw IllegalArgumentException out of the method,
        // so no request is sent.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                promise.resolve("ok"); //第一个参数resolve，用于回传返回值给RN端
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Uses the same error mapping as doCloudUploadFile, so changes to one should be
                // matched in the other.
                String code = "UNKNOWN"; String desc = "UNKNOWN";
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    code = "NET_WORK_ERR" + clientException.getMessage();
                    desc = "网络异常";
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    code = "SVR_ERR";
                    desc = "服务异常" + serviceException.getRawMessage();
                }
                promise.reject(code, desc);
            }
        });
    }

    @ReactMethod
    public static void doCloudAppend(String bucketName, String objectKey, String appendDataBase64, String startNumber, final Promise promise) {
        // 追加上传
        AppendObjectRequest appendObjectRequest = new AppendObjectRequest(bucketName, objectKey, Base64.decode(appendDataBase64, Base64.DEFAULT));
        // 如果是第一次追加，position是0
        // 第N次追加的position可以从客户端维护或者从上次追加成功的结果中获得
        ObjectMetadata metadata = new ObjectMetadata();
        // Every appended chunk is labelled text/plain, whatever the decoded bytes contain.
        metadata.setContentType("text/plain");
        appendObjectRequest.setMetadata(metadata);
        // startNumber arrives as a decimal string, for example "0" for the first append or "1024"
        // after 1024 bytes. A non-numeric value throws NumberFormatException here, before the
        // request is sent.
        appendObjectRequest.setPosition(Long.parseLong(startNumber));
        // Progress updates are received but ignored.
        appendObjectRequest.setProgressCallback(new OSSProgressCallback<AppendObjectRequest>() {
            @Override
            public void onProgress(AppendObjectRequest request, long currentSize, long totalSize) {

            }
        });

        oss.asyncAppendObject(appendObjectRequest, new OSSCompletedCallback<AppendObjectRequest, AppendObjectResult>() {
            @Override
            public void onSuccess(AppendObjectRequest request, AppendObjectResult result) {
                Log.d("AppendObject", "AppendSuccess");
                // The next position is only logged; JavaScript receives just "ok" and must track
                // the position itself or read it back through doCloudGetObjectInfo.
                Log.d("NextPosition", result.getNextPosition() + "");
                promise.resolve("ok"); //第一个参数resolve，用于回传返回值给RN端
            }
            @Override
            public void onFailure(AppendObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Every failure, client or server, rejects with the same "UNKNOWN" code and
                // message, so the cause never reaches JavaScript.
                promise.reject("UNKNOWN", "UNKNOWN");
            }
        });
    }

    @ReactMethod
    public static void doCloudGetObjectInfo(String bucketName, String objectKey, final Promise promise) {
        try {
            // doesObjectExist is a synchronous call on the caller's thread. An absent object
            // rejects with NOT_EXISTS and returns. If the call throws either exception, the check
            // is skipped and the head request below is still made.
            boolean exist = oss.doesObjectExist(bucketName, objectKey);
            if (!exist) {
                promise.reject("NOT_EXISTS", "NOT_EXISTS");
                return;
            }
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
        }

        // 构造head请求
        HeadObjectRequest request = new HeadObjectRequest(bucketName, objectKey);
        oss.asyncHeadObject(request, new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
            @Override
            public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
                WritableMap writableMap = Arguments.createMap();
                // The "Content-Length" key holds the x-oss-next-append-position response header,
                // not the object's length header; Map.get gives null when that header is absent.
                writableMap.putString("Content-Length", result.getResponseHeader().get("x-oss-next-append-position"));
                writableMap.putString("Content-Type", result.getMetadata().getContentType());
                promise.resolve(writableMap); //第一个参数resolve，用于回传返回值给RN端
            }
            @Override
            public void onFailure(HeadObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Same precedence as the upload handlers, but client errors carry no exception
                // message, and every code gets a "(getObjectInfo)" suffix, such as
                // "SVR_ERR(getObjectInfo)".
                String code = "UNKNOWN(getObjectInfo)"; String desc = "UNKNOWN";
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    code = "NET_WORK_ERR(getObjectInfo)";
                    desc = "网络异常";
                }
                if (serviceException != null) {
                    // 服务异常
                    code = "SVR_ERR(getObjectInfo)";
                    desc = "服务异常" + serviceException.getRawMessage();
                }
                promise.reject(code, desc);
            }
        });
    }

}
