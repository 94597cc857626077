package com.lannezo.robot.phone.util;

import android.os.AsyncTask;

/**
 * Base of the app's AsyncTasks: doInBackground runs on a worker thread and onPostExecute gets its
 * result on the UI thread. execute must be called on the UI thread.
 */
public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
