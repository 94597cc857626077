package com.lannezo.robot.phone.util;

import android.content.Context;

import com.lannezo.robot.phone.core.AppFacade;

/**
 * Makes sure the engine (AppFacade.getEngine()) is initialised before work runs on it. Worker
 * threads, the background runner and the managers call init first; it initialises the engine only
 * when the engine has no context yet, for example in a process that was started without the
 * application's onCreate. The context passed first is kept for the calls without one.
 */
public class EngineInitializer {

    private static final EngineInitializer instance = new EngineInitializer();

    private Context context;

    private EngineInitializer() {
    }

    public static EngineInitializer getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        init();
    }

    /**
     * AppEngine.init calls back here after it has set its context, so this does not recurse.
     */
    public synchronized void init() {
        if (context != null && AppFacade.getEngine().getContext() == null) {
            AppFacade.getEngine().init(context);
        }
    }
}
