/*
 * Runs one upload to Qiniu storage from a File or a file path. The caller sets its fields through
 * the fluent setters, calls initUploader, then startUpload. startUpload builds the remote key,
 * validates the settings and calls fetchUploadToken. fetchUploadToken reuses the engine's cached
 * token for the type or asks the server for a new one, and dispatchUpload then runs
 * UploadManager.put on a new thread. complete receives the result, re-dispatches failed uploads
 * and finally reports through UploadCallback. The token, its time, its expiry and the per-type
 * base URL are shared with other tasks through AppFacade's engine.
 */
package com.lannezo.robot.app.util.upload;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.lannezo.util.Logger;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.upload.GetUploadTokenAction;
import com.lannezo.robot.app.appbean.upload.GetUploadTokenResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.EnvironmentConfig;
import com.lannezo.robot.phone.util.RequestFactory;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 上传任务，满足以下需求：
 * 支持文件地址，文件指针，Bitmap
 * 在指定了 上传标识、资源类型和上传者以后可以获得固定的资源名
 * 在获得 Token 以后尝试上传，如果token失败，或者网络失败，进行有限度的重试。
 */
public class UploadTask implements UpCompletionHandler {
    /**
     * Limits two separate counters, retryCount for token fetches and failCount for uploads. Each
     * allows three extra attempts, so there can be up to four tries of each.
     */
    private final int maxRetries = 3;

    /**
     * setFile and setFilePath set this together with sourceType, and dispatchUpload uses
     * sourceType to choose the cast applied to it.
     */
    private Object source;
    private SourceType sourceType = SourceType.None;
    private Integer userId; // 用户上传时有值，
    private Integer hardwareId; // 设备返回的时，有值
    /**
     * Built once in startUpload and reused on every upload retry, so all attempts write to the
     * same key.
     */
    private String remoteKey; // 远端七牛保存的名字
    private boolean fixedName;
    private String saveName; // 允许调用者手动设置名字
    private String type;
    private boolean hardwareMode; // 是否使用设备获得 Token
    /**
     * Read once at construction; it is used only to build the channel request when hardware mode
     * is off.
     */
    private String serverUrl = DeviceModel.getAppType();

    private UploadCallback callback;

    // 服务器的上传 Token
    private String uploadToken;
    private UploadManager uploadManager;
    private int retryCount; // 获得 tokens 的重试次数
    private int failCount=0;
    private UploadTask() {
    }

    static enum SourceType {
        File, FilePath, Bitmap, None
    }

    public static UploadTask create() {
        return new UploadTask();
    }

    public interface UploadCallback {
        void uploadSuccess(String key, String absoluteUrl, JSONObject jsonResult);

        /**
         * 此方法表示上传时，
         * 1. 获得 Token 失败
         * 2. 上传过程中上传失败
         * 3. 无上传资源
         * 4. 获取七牛Token时请求服务器端失败
         *
         * @param reason 出错原因
         */
        void uploadFailed(String reason);
    }

    private void reportFailure(String reason) {
        UploadLogger.getInstance().logDebug(reason);
        if (callback != null) {
            callback.uploadFailed(reason);
        }
    }

    public static String buildFileUrl(String type, String fileName) {

       return AppFacade.getEngine().getUploadBaseUrl(type)+"/"+fileName;
    }

    private UploadTask enableHardwareMode() {
        hardwareMode = true;
        return this;
    }

    /**
     * 获得文件的上传 Token，缓存的 Token 仍有效时直接上传
     */
    private void fetchUploadToken() {
        // The cache is reused only when a token and a base URL exist for this type, a token time
        // was stored (not -1), and fewer than expires seconds have passed. For example, with
        // expires 3600 and a token stored 1000 s ago, the token is reused. The time and expiry are
        // not kept per type.
        if (!TextUtils.isEmpty(AppFacade.getEngine().getLastToken(type)) && !TextUtils.isEmpty(AppFacade.getEngine().getUploadBaseUrl(type))
                && AppFacade.getEngine().getLastTokenTime() !=-1
                 && System.currentTimeMillis()-AppFacade.getEngine().getLastTokenTime()<AppFacade.getEngine().getExpiresTime()*1000L ) {
            UploadTask.this.uploadToken = AppFacade.getEngine().getLastToken(type);
            Logger.debug("qiniu", "getToken");
            UploadTask.this.dispatchUpload();
        } else {
            // This local type shadows the field, which is why the callback below reaches the field
            // as UploadTask.this.type.
            final Request request = buildTokenRequest();
            final Type type = new TypeToken<Response<GetUploadTokenResult>>() {
            }.getType();
            AppFacade.newTaskHelper()
                    .setUrl(ApiAction.GET_UPLOAD_INFO.getUrl()).asPost()
                    .setData(request)
                    .setResultType(type)
                    .setPreOkListener((AppFacade.PreOkListener) null)
                    .setCallback(new AppFacade.SimpleTaskListener() {
                        public void onTokenResponse(String taskName, Response result) {
                            if (result.isSuccess() && result.result != null) {
                                GetUploadTokenResult tokenResult = (GetUploadTokenResult) result.result;
                                uploadToken = tokenResult.uploadtoken;
                                AppFacade.getEngine().setLastToken(uploadToken, UploadTask.this.type);
                                AppFacade.getEngine().setLastTokenTime(System.currentTimeMillis());
                                AppFacade.getEngine().setExpiresTime(tokenResult.expires);
                                Logger.debug("tokenExpires","getUploadToken");
                                String fileServer="";
                                // Only the second check decides the value: tokenResult.url when
                                // both the token and the url are non-empty, otherwise the fixed
                                // default host.
                                if (TextUtils.isEmpty(tokenResult.uploadtoken) || !TextUtils.isEmpty(tokenResult.url)){
                                    fileServer= tokenResult.url;
                                }
                                if (TextUtils.isEmpty(tokenResult.uploadtoken) || TextUtils.isEmpty(tokenResult.url)){
                                    fileServer="https://files.upload.example/";
                                }else {
                                    fileServer= tokenResult.url;
                                }
                                AppFacade.getEngine().setUploadBaseUrl(UploadTask.this.type, fileServer);
                                UploadTask.this.dispatchUpload();
                            } else {
                                // A true result means a new fetch has started and will report its
                                // own outcome, so failure is reported only once the retries are
                                // used up.
                                if (!retryFetchToken()) {
                                    reportFailure("获取七牛Token业务出错");
                                }
                            }
                        }

                        @Override
                        public void taskFail(String name, int e, Object exception) {
                            // 网络错误
                            if (!retryFetchToken()) {
                                reportFailure("网络状况不佳");
                            }
                        }

                        @Override
                        public void taskOk(String taskName, Object result) {
                            onTokenResponse(taskName, (Response) result);
                        }
                    }).start();
        }
    }

    @NonNull
    private Request buildTokenRequest() {
        GetUploadTokenAction action = new GetUploadTokenAction();
        action.userid = userId;
        action.partner = "qiniu";
        action.type = type;
        action.hardwareid = hardwareId;
        Request request = hardwareMode ? RequestFactory.createDeviceRequest() :
                RequestFactory.createRequestForChannel(serverUrl);
        request.setAction(ApiAction.GET_UPLOAD_INFO.getAction(), action);
        return request;
    }

    /**
     * The retry goes through fetchUploadToken, so it may take a cached token that another task
     * stored in the meantime instead of calling the server.
     */
    private boolean retryFetchToken() {
        if (retryCount < maxRetries) {
            retryCount++;
            fetchUploadToken();
            return true;
        }
        return false;
    }

    /**
     * Runs once the token is known, and again from complete for each failed upload. A task whose
     * sourceType is still None falls to the default branch.
     */
    private void dispatchUpload() {
        switch (sourceType) {
            case File:
                uploadFile();
                break;
            case FilePath:
                uploadFilePath();
                break;
            case Bitmap:
                uploadBitmap();
                break;
            default:
                UploadLogger.getInstance().logInfo("设置出现错误，上传终止");
                reportFailure("未知错误");
                break;
        }
    }

    private void uploadBitmap() {
        try {
            Bitmap bitmap = (Bitmap) source;
            if (bitmap == null) {
                reportFailure("资源不存在");
                return;
            }
            // Compression to PNG at quality 100 runs on the calling thread, which may be the token
            // callback's thread; only the put runs on the new thread.
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        uploadManager.put(
                                out.toByteArray(),
                                remoteKey,
                                uploadToken, UploadTask.this, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        reportFailure("资源无效或者访问权限不够");
                    }
                }

            }).start();
        } catch (Exception e) {
            // This outer catch covers failures before the thread starts, such as a
            // ClassCastException when source is not a Bitmap.
            e.printStackTrace();
            reportFailure("资源设置出错");
        }
    }

    private void uploadFilePath() {
        try {
            final String path = (String) source;
            // A missing or empty path is reported at once. It never reaches complete, so it is not
            // retried.
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                reportFailure("资源不存在");
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadManager.put(path, remoteKey, uploadToken, UploadTask.this, null);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            reportFailure("资源设置出错");
        }

    }

    private void uploadFile() {
        try {
            // source is non-null here because startUpload rejects a null source; a wrong type is
            // caught below as a setup error.
            final File file = (File) source;
            if (!file.exists()) {
                reportFailure("资源不存在");
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadManager.put(file, remoteKey, uploadToken, UploadTask.this, null);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            reportFailure("资源设置出错");
        }
    }

    private Integer getDeviceId() {
        // startUpload ensures that exactly one of the two ids is set, so this returns whichever
        // one is present.
        return userId != null ? userId : hardwareId;
    }

    private String buildSaveKey() {
        // Without a fixed name, the key is id_time_saveName. For example, user 7 with saveName
        // "a.png" at 1700000000000 ms gives "7_1700000000000_a.png".
        return fixedName ? saveName : (getDeviceId()) + "_" + System.currentTimeMillis() + "_" + saveName;
    }

    public UploadTask setCallback(UploadCallback callback) {
        this.callback = callback;
        return this;
    }

    public UploadTask setFile(File file) {
        source = file;
        sourceType = SourceType.File;
        return this;
    }

    public UploadTask setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public UploadTask setFilePath(String filePath) {
        source = filePath;
        sourceType = SourceType.FilePath;
        return this;
    }

    /**
     * Unlike enableFixedName, this can also switch fixed naming back off.
     */
    public UploadTask setFixedName(boolean fixed) {
        fixedName = fixed;
        return this;
    }


    /**
     * 容错处理：不管错误原因为何，最多重试三次
     */
    @Override
    public void complete(String key, ResponseInfo info, JSONObject res) {
        // When info.isOK() is true the upload is reported as succeeded. Any other result
        // re-dispatches the same source until failCount reaches maxRetries, and then the failure
        // is reported.
        if (info.isOK()) {
            // A success resets failCount, so a later upload through this task starts with a full
            // retry budget.
            failCount=0;
            UploadLogger.getInstance().logError("上传成功-在服务端的资源：" + key);
            String fileUrl="";
            // When no base URL is stored for the type, the fixed default host is used; otherwise
            // the URL is built as base + "/" + key.
            if (TextUtils.isEmpty(AppFacade.getEngine().getUploadBaseUrl(type))){
                fileUrl= "https://files.upload.example/" + key;
            }else {
               fileUrl= buildFileUrl(type, key);
            }
            if (callback != null) {
                callback.uploadSuccess(key, fileUrl, res);
            }
        } else {
            UploadLogger.getInstance().logInfo("上传失败---key:" + key + ";info:" + info + ";res:" + res);
            // Retries reuse the same uploadToken and remoteKey and do not fetch a new token.
            if (failCount<maxRetries){
                failCount++;
                dispatchUpload();
            }else {
                reportFailure("上传到七牛的过程中出错");
            }
        }
    }

    /**
     * 初始化上传器并重置获取 Token 的重试次数
     */
    public UploadTask initUploader() {
        // Must run before startUpload, because every upload path calls uploadManager. retryCount
        // is reset only here.
        // Qiniu's upload hosts, or the server that the huidu.server setting names
        String server = System.getProperty(EnvironmentConfig.SERVER_PROPERTY);
        // Only the authority of the configured server is kept. A value with authority host:8080
        // gives the fixed zone "host:8080", and its path is dropped.
        uploadManager = TextUtils.isEmpty(server) ? new UploadManager() : new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{Uri.parse(server).getEncodedAuthority()})).build());
        retryCount = 0;
        return this;
    }

    public UploadTask setHardwareId(Integer hardwareId) {
        this.hardwareId = hardwareId;
        // Setting a hardware id also switches token requests to the device request, and no setter
        // shown switches it back.
        return enableHardwareMode();
    }

    public UploadTask setType(String type) {
        this.type = type;
        return this;
    }

    public UploadTask enableFixedName() {
        this.fixedName = true;
        return this;
    }

    public UploadTask setSaveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    /**
     * Returns the remote key right away, before any network work; the upload result arrives only
     * through the callback. Invalid settings throw IllegalArgumentException synchronously.
     */
    public String startUpload() {
        remoteKey = buildSaveKey();
        if (source == null || sourceType == SourceType.None) {
            throw new IllegalArgumentException("需要设置一个待上传的目标");
        }
        if (TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("需要指定上传的文件的类型");
        }
        if (TextUtils.isEmpty(saveName)) {
            throw new IllegalArgumentException("需要指定在服务器上保存的名字");
        }
        // && binds tighter than ||, so this throws when both ids are set or when neither is.
        if (userId != null && hardwareId != null || userId == null && hardwareId == null) {
            throw new IllegalArgumentException("UserId与HardWareId有且只能有一个");

        }
        fetchUploadToken();
        return remoteKey;
    }

}
