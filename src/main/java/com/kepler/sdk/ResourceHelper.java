/*
 * Loads Android resources by name, either from the host application or from a separate APK when
 * init gets a valid path. init must run before any other call: it picks the context, takes its
 * Resources and records the screen density. getResourceId resolves names in that context's package
 * and memoizes them. inflateLayout and getLayoutInflater build views with the inflater that
 * matches the chosen context.
 */
package com.kepler.sdk;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@TargetApi(16)
public class ResourceHelper {

    private static Resources resources;
    private static ContextWrapper context;
    private static Application application;
    private static Map<String, Integer> resourceIdCache = new HashMap<String, Integer>();
    private static boolean usingApkResources;
    /**
     * Stays -1 until init has run. After that it equals DisplayMetrics.density, e.g. 2.0 on a 320
     * dpi screen.
     */
    public static float  density = -1;

    public static int getResourceId(String resourceName, String resourceType) {
        checkInitialized();
        // The key joins type and name, e.g. type layout and name main give "layout/main", so equal
        // names of different types stay apart.
        String key = resourceType + "/" + resourceName;
        if (resourceIdCache.containsKey(key)) {
            return resourceIdCache.get(key);
        }
        int resourceId = resources.getIdentifier(resourceName, resourceType, context.getPackageName());
        // getIdentifier returns 0 for an unknown name. That case throws with the name as message
        // and is not cached, so each later call looks it up again.
        if (resourceId == 0) {
            throw new NullPointerException(resourceName);
        }
        resourceIdCache.put(key, resourceId);
        return resourceId;
    }

    public static View inflateLayout(String resLayout) {
        checkInitialized();
        // Any failure, including an unknown layout name, is logged and then ends the process,
        // because the handler is called with true.
        try {
            int id = ResourceHelper.getResourceId(resLayout, "layout");
            XmlResourceParser parser = resources.getLayout(id);
            return ResourceHelper.getLayoutInflater().inflate(parser, null, false);
        } catch (Exception e) {
            logException(e, true);
        }
        return null;
    }

    private final static LongSparseArray<WeakReference<Drawable.ConstantState>> sDrawableCache = new LongSparseArray<WeakReference<Drawable.ConstantState>>();

    public static void checkInitialized() {
        if (resources == null) {
            throw new NullPointerException("TesResourceIsNotInit and " +
                    "u need call rice");
        }
    }

    public static void init(Application app, String apkPath) {
        application = app;
        // An invalid path falls back to the application's own resources. Otherwise resources,
        // package name and inflater all come from the ApkContext.
        if (!PathUtils.isValidPath(apkPath)) {
            context = app;
            usingApkResources = false;
        } else {
            context = new ApkContext(app, apkPath);
            Logger.logWarning("suwg", "使用apk  res");
            usingApkResources = true;
        }
        resources = context.getResources();
        density = computeDensity();
    }

    // Logs the stack trace and terminates the process when fatal is set.
    private static void logException(Throwable tr, boolean yes) {
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        Log.e("TESResource", "exceptions(" + yes + "):" + sw.toString());

        if (yes) {
            System.exit(-1);
        }
    }

    @Deprecated
    public static LayoutInflater getLayoutInflater() {
        checkInitialized();

        // The cast holds because usingApkResources is set to true only where context is assigned
        // an ApkContext.
        if (usingApkResources) {
            return ((ApkContext) context).getLayoutInflater();
        } else {
            return (LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    private static float computeDensity() {
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }
}
