/*
 * Builds and runs one network, download or local-transform job, configured through chained setters
 * and routed by requestCode from start() through dispatch(). For GET and POST, checkTokenAndSend
 * makes sure a login token exists, calling performLogin when it does not, and stamps the token
 * into a Request payload. On the background runner it then applies the transformer, and
 * doHttpRequest builds and enqueues an okhttp request whose JSON response is parsed into dataClass
 * or dataType. Results reach listeners through SuccessRunnable and FailRunnable posted to the main
 * thread. A missing or broken token, or a 401, instead calls performLogin, whose success calls
 * retry2 to dispatch the same task again; download codes register callbacks with one static
 * download manager shared by all tasks.
 */
package com.lannezo.robot.phone.facade.engine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannezo.util.DialogUtil2;
import com.lannezo.util.Logger;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.base.BaseResponse;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.app.log.NetLog;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.facade.http.HttpClient;
import com.lannezo.robot.phone.util.AsyncTaskBase;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;

import git.dzc.downloadmanagerlib.download.d_2;
import git.dzc.downloadmanagerlib.download.e_2;
import git.dzc.downloadmanagerlib.download.f_2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Request task built by chaining setters and run by start(). requestCode picks the path: 1 GET,
 * 2 POST, 3 download, 5 local transform, 7 and 8 download control. Listener callbacks are posted
 * to the main thread, except taskPreOk after an HTTP response.
 */
public class RequestTask extends TaskRequest {

    private final static MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Both JSON-serialized payloads and label bodies are posted with this text/plain type.
     */
    private final static MediaType textType = MediaType.parse("text/plain; charset=utf-8");
    /**
     * Per-instance sequence number taken from idCounter in the constructor and prefixed as
     * "taskN:" to every log line, so lines from one task can be grouped.
     */
    private int taskSeq;

    /**
     * Static counter shared by all instances, created lazily by the first constructor call.
     */
    private static AtomicInteger idCounter;

    /**
     * Posted to the main thread to report a failure. run() calls every listener that is set, and
     * any exception a listener throws is caught and printed.
     */
    private class FailRunnable implements Runnable {

        private String taskId;
        private Object error;
        private Object extra;
        private int code;

        /**
         * Leaves extra null, so a taskListener notified through this form receives a null extra.
         */
        public FailRunnable(String taskid, int code, Object error) {
            taskId = taskid;
            this.error = error;
            this.code = code;
        }

        public FailRunnable(String taskid, int code, Object error, Object extra) {
            taskId = taskid;
            this.error = error;
            this.code = code;
            this.extra = extra;
        }

        @Override
        public void run() {
            try {
                // Callers post the three-argument form only when taskListener is null and the
                // four-argument form when it is set. Because run() notifies both listeners, each
                // one set is told exactly once per outcome.
                if (simpleListener != null)
                    simpleListener.taskFail(taskId, code, error);
                if (taskListener != null)
                    taskListener.taskFail(taskId, extra, code, error);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Success counterpart of FailRunnable: it is posted to the main thread, calls every listener
     * that is set, and catches and prints listener exceptions.
     */
    private class SuccessRunnable implements Runnable {

        private String taskId;
        private Object result;
        private Object extra;

        public SuccessRunnable(String taskid, Object result) {
            taskId = taskid;
            this.result = result;
        }


        /**
         * The extra is the task payload at the time of posting; taskListener receives it alongside
         * the result.
         */
        public SuccessRunnable(String taskid, Object result, Object extra) {
            taskId = taskid;
            this.result = result;
            this.extra = extra;
        }

        @Override
        public void run() {
            try {
                if (simpleListener != null)
                    simpleListener.taskOk(taskId, result);
                if (taskListener != null)
                    taskListener.taskOk(taskId,extra, result);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public RequestTask() {
        // The counter starts at 0, so the first task gets sequence 1 and each later instance gets
        // the next value.
        if (idCounter == null) idCounter = new AtomicInteger(0);
        taskSeq = idCounter.incrementAndGet();
    }

    /**
     * Sets the cancelable flag that checkTokenAndSend and handleResponse read when deciding
     * whether to stamp and check the token.
     */
    public RequestTask enableTokenCheck() {
        this.cancelable = true;
        return this;
    }

    /**
     * Replaces the whole query bundle, so values added earlier with putQueryParam are dropped.
     * Later putQueryParam calls write into the bundle passed here.
     */
    public RequestTask setQueryParams(Bundle params) {
        this.extras = params;
        return this;
    }

    public RequestTask setCallback(AppFacade.SimpleTaskListener callback) {
        this.simpleListener = callback;
        return this;
    }

    public RequestTask setExtCallback(AppFacade.TaskListener callback) {
        this.taskListener = callback;
        return this;
    }

    public RequestTask setProgressListener(AppFacade.ProgressListener listener) {

        this.progressListener = listener;
        return this;
    }

    public RequestTask setPreOkListener(AppFacade.PreOkListener listener) {

        this.preOkListener = listener;
        return this;
    }


    /**
     * setResultClass and setResultType each clear the other, so whichever is called last decides
     * how handleResponse parses the body.
     */
    public RequestTask setResultClass(Class clz) {

        this.dataClass = clz;
        this.dataType = null;
        return this;
    }

    /**
     * The payload is the POST body, the input and output of the transformer, and the extra handed
     * to taskListener.
     */
    public RequestTask setData(Object obj) {
        this.payload = obj;
        return this;
    }

    /**
     * The tag is the id given to every listener callback and needsToken, and the url used when url
     * is empty.
     */
    public RequestTask setTaskId(String customTag) {
        this.tag = customTag;
        return this;
    }

    /**
     * Headers are kept in the args bundle, so a second call with the same key replaces the first;
     * doHttpRequest adds them to the request.
     */
    public RequestTask putHeader(String key, String val) {
        if (args == null) args = new Bundle();
        args.putString(key, val);
        return this;
    }


    public RequestTask setResultType(Type type) {
        this.dataType = type;
        this.dataClass = null;
        return this;
    }

    public RequestTask asGet() {
        this.requestCode = 1;
        return this;
    }

    public RequestTask setAction(String action) {
        this.action = action;
        return this;
    }

    /**
     * Stored until send time, when appendQueryParams adds them to url; a repeated key keeps the
     * last value.
     */
    public RequestTask putQueryParam(String key, String val) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putString(key, val);
        return this;
    }

    public RequestTask asPost() {
        this.requestCode = 2;
        return this;
    }

    /**
     * The download code appends "/" to this directory before handing it to the download info.
     */
    public RequestTask setSaveDir(String dir) {
        this.path = dir;
        return this;
    }

    public RequestTask asDownload() {
        this.requestCode = 3;
        return this;
    }


    /**
     * Code 7 makes dispatch call controlDownload(false).
     */
    public RequestTask asDownloadPause() {
        this.requestCode = 7;
        return this;
    }

    /**
     * Request code 8: start() hands url to downloadManager.b instead of downloading it.
     */
    public RequestTask cancel() {
        this.requestCode = 8;
        return this;
    }

    /**
     * Also the task id, until setTaskId gives another; needsToken() and the listeners see the tag.
     */
    public RequestTask setUrl(String url) {
        this.url = url;
        // The tag takes the url only while it is empty. Calling setTaskId("a") and then
        // setUrl("u") keeps "a", while calling setUrl("u") first and setTaskId("a") afterwards
        // ends with "a" as well, because setTaskId overwrites it.
        if (TextUtils.isEmpty(tag)) tag = url;
        return this;
    }

    /**
     * Uses the same dispatch path that retry2 calls, so a rerun repeats exactly what the first
     * start did.
     */
    public void start() {
        dispatch();
    }

    /**
     * Logs at info level and also records the line in NetLog; logHttpInfo below does the same at
     * error level.
     */
    private void logHttpDebug(String str) {
        String msg = "task" + taskSeq + ":" + str;
        Logger.info("http", msg);
        NetLog.logHttp(msg);
    }

    private void logHttpInfo(String str) {
        String msg = "task" + taskSeq + ":" + str;
        Logger.error("http", msg);
        NetLog.logHttp(msg);
    }

    /**
     * Download-path counterpart of the HTTP loggers, writing to DownloadLog instead of NetLog.
     */
    private void logTask(String str) {
        String msg = "task" + taskSeq + ":" + str;
        Logger.info("task", msg);
        DownloadLog.logDetail(msg);
    }

    /**
     * Reruns dispatch for token refreshes and network retries. fireCount is only reset when the
     * limit trips, so it counts every call over the task's life: calls 1 to 3 redispatch, and call
     * 4 resets the count to 0 and stops without notifying any listener.
     */
    public void retry2() {
        fireCount += 1;
        if (fireCount > 3) {
            fireCount = 0;
            Logger.error("task", "task:" + this + "...fireCount is more than 3,so stop task......");
            return;
        }
        dispatch();
    }

    /**
     * Codes 4, 6 and any value not listed here return without doing anything.
     */
    private void dispatch() {
        switch (requestCode) {
            case 1:
            case 2:
                checkTokenAndSend();
                break;
            case 3:

                // The two download methods differ only in which downloadManager registration call
                // they use; everything else, including the callbacks, is identical.
                if ("downLoadSkin".equals(action)) {
                    downloadSkinTask();
                } else {
                    downloadTask();
                }
                break;
            case 4:
                break;
            case 5:
                runLocalOnUi();
                break;
            case 6:
                break;
            case 7:
                controlDownload(false);
                break;
            case 8:
                controlDownload(true);
                break;

        }


    }

    /**
     * For b true, url goes to downloadManager.b. Otherwise the info is looked up with d(url):
     * nothing happens if it is null, a(url) is called when its f() equals 6, and c(url) is called
     * for any other value.
     */
    private void controlDownload(boolean b) {
        if (TextUtils.isEmpty(url)) {
            url = tag;
        }

        // The manager is a static field, created once from the engine context and reused by every
        // task and every download method.
        if (downloadManager == null) downloadManager = d_2.a(AppFacade.getEngine().getContext());
        if (b) {
            downloadManager.b(url);
        } else {
            e_2 downloadInfo = downloadManager.d(url);
            if (downloadInfo == null) {
                return;
            }
            if (downloadInfo.f() == 6) {
                downloadManager.a(url);
            } else {
                downloadManager.c(url);
            }
        }
    }

    /**
     * Counts retry2 calls; see retry2 for the limit.
     */
    private int fireCount = 0;
    /**
     * Counts refreshes started because the token was empty; performLogin's success handler resets
     * it to 0.
     */
    private int tokenRetryCount = 0;

    private void downloadTask() {
        if (TextUtils.isEmpty(url)) {
            url = tag;
        }

        if (downloadManager == null) downloadManager = d_2.a(AppFacade.getEngine().getContext());

        // A new info object is built on each call, carrying the url (set through both b and d),
        // the target directory with a trailing "/", and a random UUID string.
        final e_2 downloadInfo = new e_2();
        downloadInfo.b(url);
        try {
            downloadInfo.c(path + "/");
            downloadInfo.d(url);
            downloadInfo.e(UUID.randomUUID().toString());
            // If setup or registration throws, the exception is printed and the method returns
            // before the post-registration check below, with no listener notified.
            downloadManager.a(downloadInfo, new f_2() {
                @Override
                public void a(final e_2 info) {
                    logTask("download onPrepare: " + path + " " + downloadInfo.g());

                }

                @Override
                public void a(final e_2 info, final int errorType) {
                    logTask("onError: " + info.a() + ";file:" + info.g() + ";dir:" + info.e());
                    // The error override reports errorType as the failure code and info.a() as the
                    // error, then hands the originally built downloadInfo back to
                    // downloadManager.a.
                    if (simpleListener != null && taskListener == null) AppFacade.getEngine().runOnMainThread(new FailRunnable(tag, errorType, info.a()));
                    if (taskListener != null) {
                        AppFacade.getEngine().runOnMainThread(new FailRunnable(tag, errorType, info.a(), payload));
                    }
                    downloadManager.a(downloadInfo);
                }

                @Override
                public void b(e_2 info) {
                    logTask("download onStart: " + downloadInfo.g());
                }

                // The parameter shadows the outer downloadInfo, so progress is read from the
                // object passed in; d() is cast to int and reported against a fixed total of 100.
                @Override
                public void c(final e_2 downloadInfo) {
                    logTask("run: " + downloadInfo.d());

                    if (progressListener != null) {
                        AppFacade.getEngine().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.progress(tag, (int) downloadInfo.d(), 100);
                            }
                        });
                    }
                }

                @Override
                public void d(e_2 downloadInfo) {
                    logTask("download onPause: ");
                }

                @Override
                public void e(e_2 downloadInfo) {
                    logTask("download cancel...");
                }

                @Override
                public void f(final e_2 downloadInfo) {

                    // The path is a plain concatenation of e() and g(), with no separator inserted
                    // between them.
                    final File file = new File(downloadInfo.e() + downloadInfo.g());
                    // When no file exists at that path, the info is passed to downloadManager.a,
                    // and the success reporting below still runs.
                    if (!file.exists()) {
                        downloadManager.a(downloadInfo);
                    }

                    // On this path taskPreOk is posted to the main thread, unlike the HTTP path,
                    // where it runs on the thread handling the response.
                    if (preOkListener != null) {
                        try {
                            AppFacade.getEngine().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    preOkListener.taskPreOk(tag, file);
                                }
                            });
                        } catch (Exception e) {
                            Logger.error("task", "preOkTask run error...:taskId:" + tag + ";error:" + e);
                            e.printStackTrace();
                        }

                    }
                    if (simpleListener != null && taskListener == null)
                        AppFacade.getEngine().runOnMainThread(new SuccessRunnable(tag, file));
                    if (taskListener != null)
                        AppFacade.getEngine().runOnMainThread(new SuccessRunnable(tag, file, payload));
                    logTask("download onCompleted: " + file.getAbsolutePath());
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }


        // After registration the manager is queried again by url. When that info's f() equals 5,
        // or url is empty, the f override of the first listener in its b() list is called
        // directly, which runs the completion reporting without waiting for a download. A null or
        // empty list stops here.
        e_2 downloadInfo1 = downloadManager.a(url);
        Logger.info("task", "asyncDownloadTask: " + downloadInfo1.f());
        if (downloadInfo1.f() == 5 || TextUtils.isEmpty(url)) {
            List<f_2> list = downloadInfo1.b();
            if (list == null || list.size() <= 0) {
                return;
            }
            list.get(0).f(downloadInfo1);
        }

    }

    /**
     * Same flow as downloadTask, except that it registers through downloadManager.b(info,
     * listener); used when action is "downLoadSkin".
     */
    private void downloadSkinTask() {
        if (TextUtils.isEmpty(url)) {
            url = tag;
        }

        if (downloadManager == null) downloadManager = d_2.a(AppFacade.getEngine().getContext());

        final e_2 downloadInfo = new e_2();
        downloadInfo.b(url);
        try {
            downloadInfo.c(path + "/");
            downloadInfo.d(url);
            downloadInfo.e(UUID.randomUUID().toString());
            downloadManager.b(downloadInfo, new f_2() {
                @Override
                public void a(final e_2 info) {
                    logTask("download onPrepare: " + path + " " + downloadInfo.g());

                }

                @Override
                public void a(final e_2 info, int errorType) {
                    logTask("onError: " + info.a() + ";file:" + info.g() + ";dir:" + info.e());
                    if (simpleListener != null && taskListener == null) AppFacade.getEngine().runOnMainThread(new FailRunnable(tag, errorType, info.a()));
                    if (taskListener != null) {
                        AppFacade.getEngine().runOnMainThread(new FailRunnable(tag, errorType, info.a(), payload));
                    }
                    downloadManager.a(downloadInfo);
                }

                @Override
                public void b(e_2 info) {
                    logTask("download onStart: " + downloadInfo.g());
                }

                @Override
                public void c(final e_2 downloadInfo) {
                    logTask("run: " + downloadInfo.d());

                    if (progressListener != null) {
                        AppFacade.getEngine().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.progress(tag, (int) downloadInfo.d(), 100);
                            }
                        });
                    }
                }

                @Override
                public void d(e_2 downloadInfo) {
                    logTask("download onPause: ");
                }

                @Override
                public void e(e_2 downloadInfo) {
                    logTask("download cancel...");
                }

                @Override
                public void f(final e_2 downloadInfo) {

                    final File file = new File(downloadInfo.e() + downloadInfo.g());
                    if (!file.exists()) {
                        downloadManager.a(downloadInfo);
                    }

                    if (preOkListener != null) {
                        try {
                            AppFacade.getEngine().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    preOkListener.taskPreOk(tag, file);
                                }
                            });
                        } catch (Exception e) {
                            Logger.error("task", "preOkTask run error...:taskId:" + tag + ";error:" + e);
                            e.printStackTrace();
                        }

                    }
                    if (simpleListener != null && taskListener == null)
                        AppFacade.getEngine().runOnMainThread(new SuccessRunnable(tag, file));
                    if (taskListener != null)
                        AppFacade.getEngine().runOnMainThread(new SuccessRunnable(tag, file, payload));
                    logTask("download onCompleted: " + file.getAbsolutePath());
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }


        e_2 downloadInfo1 = downloadManager.a(url);
        Logger.info("task", "asyncDownloadTask: " + downloadInfo1.f());
        if (downloadInfo1.f() == 5 || TextUtils.isEmpty(url)) {
            List<f_2> list = downloadInfo1.b();
            if (list == null || list.size() <= 0) {
                return;
            }
            list.get(0).f(downloadInfo1);
        }

    }

    /**
     * Replaces payload with the transformer's output. If the transform throws, payload is left as
     * it was and returned unchanged. The HTTP path also calls this before each send, so a retry2
     * redispatch transforms the already-transformed payload again.
     */
    private Object runLocal() {
        if (transformer != null) {
            try {
                payload = transformer.transform(tag, payload);
            } catch (Exception e) {
                Logger.error("task", "task:" + tag + ",taskdo error:" + e);
                e.printStackTrace();
            }

        }
        return payload;
    }

    /**
     * Moves to the main thread first because runLocalAsync must create and execute its
     * AsyncTaskBase there.
     */
    private void runLocalOnUi() {

        AppFacade.getEngine().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                runLocalAsync();
            }
        });
    }

    /**
     * On this path only valueCallback receives the result, keyed by tag; simpleListener and
     * taskListener are not called.
     */
    private void runLocalAsync() {
        //需要在主线程调用
        AsyncTaskBase task = new AsyncTaskBase() {

            @Override
            protected Object doInBackground(Object[] params) {
                return runLocal();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // A null valueCallback only produces an error log, so the transform still runs but
                // its result goes nowhere.
                if (valueCallback != null) {
                    try {
                        valueCallback.onResult(tag, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("task", "taskid:" + tag + ";uiListener 's onResult has error:" + e);
                    }
                } else {
                    Logger.error("task", "asyncLocalTask 's uiListener is null..... ");
                }
            }

        };
        // doInBackground ignores the params array and reads the payload field through runLocal, so
        // the argument passed here is not what gets transformed.
        task.execute(payload);

    }

    /**
     * With an empty token and a url that needs one, the first branch increments tokenRetryCount
     * and logs in; a successful login resets the count and retry2 brings the task back here. If
     * login succeeds but still leaves the token empty, the count climbs 0 to 4 over four
     * refreshes, and the next pass shows the toast and stops without calling any listener.
     */
    private void checkTokenAndSend() {


        if (TextUtils.isEmpty(AppFacade.getEngine().getToken()) &&
                needsToken() && tokenRetryCount <= 3) {
            tokenRetryCount += 1;
            refreshToken();
            return;
        }


        if (tokenRetryCount > 3) {
            ToastUtil.show("token 失效了。。。。");
            Logger.error("http", "token is broken along , more then 3 times....");
            return;
        }

        // cancelable is set only by enableTokenCheck(). It gates both putting the current token
        // into the payload and the token-broken check on the response. Only a Request payload
        // carries a token (the picture search posts a CartoonRequest).
        if (needsToken() && cancelable && payload instanceof Request) {

            // Only the actiondata token is overwritten; a Request without actiondata is sent
            // unchanged.
            Request baseRequest = (Request) payload;
            if (baseRequest != null && baseRequest.actiondata != null) {
                baseRequest.actiondata.token = (AppFacade.getEngine().getToken());
            }
            //修改token
        }

        // The transform and the request build run on the background runner rather than the
        // caller's thread. An exception there is only logged, and no listener hears about it.
        AppFacade.getBackgroundRunnerCenter().post(new Runnable() {
            @Override
            public void run() {
                runLocal();

                try {
                    doHttpRequest();
                } catch (Exception e) {
                    logHttpInfo("http task :" + tag + ",has error:" + e);
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Package-private; dispatch compares it only with "downLoadSkin".
     */
    String action;

    private void doHttpRequest() {
        if (TextUtils.isEmpty(url)) {
            url = tag;
        }
        // signUrl may rewrite both url and tag before query parameters are appended, so tag holds
        // the resolved url without its query string.
        signUrl();
        if (extras != null) {
            appendQueryParams();
        }

        okhttp3.Request.Builder requestBuilder = null;
        // For GET requests this literal is only logged; it is never sent.
        String body = "nobody";
        if (requestCode == 2) {
            RequestBody requestBody;

            // A non-empty label is posted verbatim in place of the JSON-serialized payload.
            if (TextUtils.isEmpty(label)) {
                try {
                    body = JsonHelper.toJson(payload);
                } catch (Exception e) {
                    logHttpInfo("the post body is not a json ! obj:" + payload + "---taskid:" + tag);
                    e.printStackTrace();
                }
                requestBody = RequestBody.create(textType, body);
                requestBuilder = new okhttp3.Request.Builder();
            } else {
                requestBody = RequestBody.create(textType, label);
                requestBuilder = new okhttp3.Request.Builder();
            }


            requestBuilder = requestBuilder.url(url)
                    .post(requestBody);
        } else {
            // Any request code other than 2 reaches here; okhttp's Builder defaults to GET.
            requestBuilder = new okhttp3.Request.Builder().url(url);
        }


        // Every header added with putHeader is attached and logged with its value.
        if (args != null) {
            for (String key : args.keySet()) {
                String value = args.getString(key);
                requestBuilder.addHeader(key, value);
                logHttpDebug("addheader:" + key + ":" + value);
            }
        }

        okhttp3.Request request = requestBuilder.build();
        logHttpDebug("url:" + url);
        logHttpDebug("request header:" + request.headers());
        logHttpDebug("request body:" + body);


        HttpClient.enqueue(request, new okhttp3.Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                handleFailure(e);
            }

            private void handleFailure(IOException e) {
                logHttpDebug("onFailure:" + e);
                if (e != null) e.printStackTrace();
                // retry once on DNS or TLS handshake failures
                if ((e != null && retryCount < 1) && ("UnknownHostException".equals(e.getClass().getSimpleName()) || "SSLHandshakeException".equals(e.getClass().getSimpleName()))) {
                    // The exception class is matched by simple name only. retry2 sends the task
                    // back through dispatch and checkTokenAndSend, so the token checks run again
                    // before the resend.
                    retry();
                    retry2();
                    return;
                }
                // Code -1 marks a transport failure, keeping it apart from HTTP status codes and
                // from the 0 used when a 2xx body yields no result. The three-argument form gives
                // taskListener a null extra.
                AppFacade.getEngine().runOnMainThread(new FailRunnable(tag, -1, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                handleResponse(response);
            }

            // The body is read once here. If reading fails, result stays null and is still passed
            // to the parser, which leaves t null and routes the outcome to the code-0 failure.
            private void handleResponse(Response response) {
                logHttpDebug("onResponse code:" + response.code());
                logHttpDebug("onResponse header:" + response.headers());
                String result = null;
                Object t;
                try {
                    result = response.body().string();
                    logHttpDebug("onResponse body:" + result);
                } catch (IOException e) {
                    logHttpInfo("body is null..." + e);
                    e.printStackTrace();
                }
                // isSuccessful covers status codes 200 to 299; every other status goes to the
                // branch below.
                if (response.isSuccessful()) {
                    t = null;
                    try {
                        // dataClass is checked before dataType. If neither is set, or parsing
                        // throws, t stays null and the listeners receive a failure with code 0 and
                        // the Response as the error.
                        if (dataClass != null) {
                            Logger.info("task", "parse json as claz:" + tag);
                            t = JsonHelper.fromJsonSafe(result, dataClass);
                        } else if (dataType != null) {
                            Logger.info("task", "parse json as type:" + tag);
                            t = JsonHelper.fromJson(result, dataType);
                        } else {
                            Logger.error("task", "back obj is null...:taskId:" + tag);
                        }
                    } catch (Exception e) {
                        Logger.error("task", "back obj is not right type json obj...:taskId:" + tag + " : type" + dataType + ";error:" + e);
                        e.printStackTrace();
                    }

                    // Runs on the thread handling the response and before SuccessRunnable is
                    // posted, so the pre-OK hook sees the parsed object first; it is skipped when
                    // t is null.
                    if (preOkListener != null && t != null) {
                        try {
                            Logger.error("task", "t:" + t);
                            preOkListener.taskPreOk(tag, t);
                        } catch (Exception e) {
                            Logger.error("task", "preOkTask run error...:taskId:" + tag + ";error:" + e);
                            e.printStackTrace();
                        }

                    }

                    if (simpleListener != null && taskListener == null && t != null) {
                        // When token checking is enabled and a BaseResponse reports a broken token
                        // on an endpoint that needs one, the method logs in and returns without
                        // notifying anyone; login success reruns the task. A result that is not a
                        // BaseResponse throws ClassCastException, which is caught, so success is
                        // posted anyway.
                        if (cancelable) {
                            try {
                                BaseResponse temp = (BaseResponse) t;
                                if (temp.isTokenBroken() && needsToken()) {
                                    Logger.error("task", "response code is 1401,now will get token....");
                                    refreshToken();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.error("task", "处理类型转换错误");
                            }
                        }
                        AppFacade.getEngine().runOnMainThread(new SuccessRunnable(tag, t));
                    } else if (simpleListener != null && taskListener == null) {
                        AppFacade.getEngine().runOnMainThread(new FailRunnable(tag, 0, response));
                    }
                    // Applies the same broken-token check for a taskListener. Its four-argument
                    // runnable also notifies simpleListener, which the branch above skipped
                    // because taskListener is set.
                    if (taskListener != null && t != null) {
                        if (cancelable) {
                            try {
                                BaseResponse temp = (BaseResponse) t;
                                if (temp.isTokenBroken() && needsToken()) {
                                    Logger.error("task", "response code is 1401,now will get token....");
                                    refreshToken();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.error("task", "处理类型转换错误");
                            }
                        }
                        AppFacade.getEngine().runOnMainThread(new SuccessRunnable(tag, t, payload));
                    } else if (taskListener != null) {
                        AppFacade.getEngine().runOnMainThread(new FailRunnable(tag, 0, response, payload));
                    }
                } else {
                    //error code
                    if (response.code() == 401) {
                        // A 401 triggers a login whatever cancelable and needsToken say, and no
                        // listener is called; only login success resumes the task through retry2.
                        Logger.error("task", "response code is 401,now will get token....");
                        refreshToken();
                        return;
                    }
                    // Any other non-2xx status is reported with the status code as the failure
                    // code and the Response as the error, with a null extra for taskListener.
                    AppFacade.getEngine().runOnMainThread(new FailRunnable(tag, response.code(), response));
                }
            }
        });
    }

    private void signUrl() {

        if (AppFacade.getEngine().isHostError()) {

            // After this rewrite the tag follows the resolved url, replacing any custom tag from
            // setTaskId, so listeners and needsToken see the new value.
            url = ApiAction.resolveServer(url);
            tag = url;
        }

    }

    private void appendQueryParams() {
        if (extras != null && extras.size() > 0) {
            for (String key : extras.keySet()) {
                url += url.contains("?") ? "&" : "?";
                String value = extras.getString(key);
                url += key + "=" + value;
            }
        }
    }

    /**
     * Compares the tag, not the url, by exact string equality with a fixed set of endpoint urls,
     * and returns false on a match. A custom tag from setTaskId that differs from these urls
     * therefore makes every endpoint count as needing a token.
     */
    private boolean needsToken() {
        boolean result = true;

        if (TextUtils.equals(tag, ApiAction.Verify.getUrl())
                || TextUtils.equals(tag, ApiAction.Login_Reg.getUrl())
                || TextUtils.equals(tag, ApiAction.BindTA.getUrl())
                || TextUtils.equals(tag, ApiAction.VERSION_UPDATE.getUrl())
                || TextUtils.equals(tag, ApiAction.GET_SOURSE.getUrl())
                || TextUtils.equals(tag, ApiAction.LoginTA.getUrl())
                || TextUtils.equals(tag, ApiAction.ORG_REGISTER.getUrl())
                || TextUtils.equals(tag, ApiAction.ORG_LOGIN.getUrl())
                || TextUtils.equals(tag, ApiAction.TEACHER_LOGIN.getUrl())
                || TextUtils.equals(tag, ApiAction.ORG_RESET_PASSWD.getUrl())
                ) {
            result = false;
        }
        return result;
    }


    private static d_2 downloadManager;

    private void performLogin() {
        // lastTask is the only link the login callback keeps back to this task.
        lastTask = this;
        final boolean isDefault = AppFacade.getEngine().isDoobaDevice();
        final boolean isOrg = AppFacade.getEngine().isAndHouse();
        final boolean isTeacher = AppFacade.getEngine().isAndTeacher();
        // The local listener shadows the taskListener field, so the login outcome never reaches
        // this task's own listeners.
        AppFacade.SimpleTaskListener taskListener = new AppFacade.SimpleTaskListener() {

            void handleResult(String tag, com.lannezo.robot.app.appbean.base.Response<?> response) {
                // On success the retry counter is reset before rerunning, giving the task a fresh
                // allowance of token attempts.
                if (response.isSuccess()) {
                    tokenRetryCount = 0;
                    if (lastTask != null) {
                        lastTask.retry2();
                    } else Logger.error("task", "lastTask is null....");
                } else {
                    if (response.isTokenBroken()) {
                        Logger.error("http", "get token return token broken !!!!!!!!!!!!!!!!!!");
                    }
                    // A non-success login response runs the engine's post-login task, if one
                    // exists, before showing the dialog; a transport failure reaches
                    // handleBroken(false) and shows only the dialog.
                    handleBroken(true);
                }
            }

            void handleBroken(final boolean goTest) {
                Logger.error("task", "token is broken...");
                AppFacade.getEngine().runOnMainThread(new Runnable() {
                    public void run() {
                        if (goTest && AppFacade.getEngine().getPostLoginTask() != null) {
                            AppFacade.getEngine().getPostLoginTask().run();
                        }
                        Context context = isTeacher ? AppFacade.getEngine().getContext() : AppFacade.getEngine().getContext();

                        String msg = isTeacher ? "鉴权失败，可能密码修改，请检查账户后重试。。。" : "鉴权失败，请检查账户后重试。。。";
                        DialogUtil2.makeText(context, msg,
                                DialogUtil2.shortDuration);
                        DialogUtil2.show();
                    }
                });
            }

            @Override
            public void taskFail(String tag, int code, Object error) {
                handleBroken(false);
            }

            @Override
            public void taskOk(String tag, Object resp) {
                handleResult(tag, (com.lannezo.robot.app.appbean.base.Response<?>) resp);
            }
        };
        // Only the first true flag is used, in the order device, organisation, teacher; when none
        // is set, login_reg is called with the stored phone and password.
        if (isDefault) {
            AppFacade.getAccountManager().ta_Login(taskListener);
        } else if (isOrg) {
            AppFacade.getAccountManager().loginHuiOrg(AppFacade.getEngine().getUserPhone(), AppFacade.getEngine().getUserPassword(), taskListener);

        } else if (isTeacher) {
            AppFacade.getAccountManager().loginHuiTeacher(AppFacade.getEngine().getUserPhone(), AppFacade.getEngine().getUserPassword(), taskListener);
        } else {
            AppFacade.getAccountManager().login_reg(AppFacade.getEngine().getUserPhone(), null, AppFacade.getEngine().getUserPassword(), taskListener);

        }
    }

    /**
     * Called when the token is missing, when a response reports it broken, and on HTTP 401; every
     * case goes through a full login.
     */
    private void refreshToken() {
        performLogin();
    }

    /**
     * Assigned only as this in performLogin, so retry2 always reruns the same task that started
     * the login.
     */
    private RequestTask lastTask;

}
