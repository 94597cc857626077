/*
 * Serializable holder for one request's settings (path, url, extras, expected data class or type,
 * payload, retry count) and for the optional AppFacade listeners that receive its outcome.
 */
package com.lannezo.robot.phone.facade.engine;

import android.os.Bundle;

import com.lannezo.robot.phone.core.AppFacade;

import java.io.Serializable;
import java.lang.reflect.Type;

public class TaskRequest implements Serializable {
    protected String label;
    protected String path;
    protected Bundle extras;

    protected int requestCode;

    protected Class dataClass;





    protected String tag;
    protected int retryCount = 0;


    protected boolean cancelable;
    protected Bundle args;
    protected String url;
    protected Object payload;
    protected Type dataType;

    protected AppFacade.SimpleTaskListener simpleListener;
    protected AppFacade.TaskListener taskListener;

    protected AppFacade.PreOkListener preOkListener;
    protected AppFacade.ValueCallback valueCallback;
    protected AppFacade.ValueTransformer transformer;
    protected AppFacade.ProgressListener progressListener;

    /**
     * Flags a host error on the engine and counts one more attempt; retryCount starts at zero.
     */
    public void retry(){
        AppFacade.getEngine().setHostError(true);
        retryCount++;
    }
}
