/*
 * Runs one Request2 on its own thread and reports the outcome to a ResponseListener. execute
 * checks the network first, then starts a thread that hands the request to RequestExecutor. That
 * thread maps each thrown type to a negative failure code and passes a non-null Response2 to
 * handleResponse. A null listener drops all results.
 */
package com.kepler.sdk;

import com.kepler.jd.login.KeplerApiManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public class RequestTask {
    int priority = -1;

    Request2 request;
    String threadName;
    Response2 response;
    ResponseListener listener;
    Thread thread;

    private RequestTask(Request2 request) {
        this.request = request;
    }

    public RequestTask(Request2 request, String threadName, int priority, ResponseListener listener) {
        this(request);
        this.priority = priority;
        this.threadName = threadName;
        this.listener = listener;
    }


    /**
     * With no network, the failure is reported at once on the calling thread and no thread starts.
     * Every other outcome reaches the listener from the worker thread.
     */
    public void execute() {
        if(!NetworkUtils.isNetworkAvailable(KeplerApiManager.getWebViewService().getApplicatonContext())){
            notifyFailure(-1100,"网络不通");
            return;
        }
        // Thread rejects a null name, so a missing threadName becomes an empty string.
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (Config.r) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Only positive values are applied, so the default of -1 leaves the priority
                // unchanged. On Android a higher number means lower scheduling priority.
                if (priority > 0) {
                    android.os.Process.setThreadPriority(priority);
                }
                // UnsupportedEncodingException is a subclass of IOException, so it must be caught
                // before IOException to keep its own code -1000. The two security exceptions are
                // not IOExceptions. Exception and then Error catch whatever is left, so any
                // throwable becomes a failure callback.
                try {
                    response = new RequestExecutor(request).execute();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                    notifyFailure(-1002, e.getMessage());
                    return;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    notifyFailure(-1000, e.getMessage());
                    return;
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    notifyFailure(-1005, e.getMessage());
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyFailure(-1002, e.getMessage());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(-1003, e.getMessage());
                    return;
                } catch (Error e) {
                    e.printStackTrace();
                    notifyFailure(-1003, e.getMessage());
                    return;
                }
                if (response == null) {
                    notifyFailure(-1002, "mResponse isnull");
                    return;
                }
                handleResponse(response);
            }
        }, (threadName == null ? "" : threadName));
        thread.start();
    }


    public void notifyFailure(int code, String description) {
        if (listener != null) {
            listener.onRequestFailed(code, description);
        }
    }

    public void handleResponse(Response2 response) {
        if (listener != null) {
            // Any status other than 200, even another 2xx such as 204, is reported as a failure
            // with the status itself as the code.
            if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                listener.onRequestFailed(response.getStatusCode(), "not 200");
            } else {
                listener.onRequestSuccess(response);
            }
        }

    }


}
