/*
 * Wraps the application so that resources, assets and inflated layouts come from a separate APK
 * file read once at construction. The constructor parses the archive, points its ApplicationInfo
 * at the file and asks the PackageManager for its Resources, and getAssets and the layout inflater
 * then use those Resources. A null path, an unreadable archive or a failed load falls back to the
 * application's own resources.
 */
package com.kepler.sdk;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

/**
 * The application seen through the resources of another APK file (the shop's resource package):
 * its resources, assets and a layout inflater that reads layouts from them. An APK that cannot be
 * read leaves the application's own resources.
 */
public class ApkContext extends ContextWrapper {

    private final Resources resources;
    private LayoutInflater inflater;

    public ApkContext(Application app, String apkPath) {
        super(app);
        Resources apkResources = null;
        PackageManager pm = app.getPackageManager();
        PackageInfo info = apkPath == null ? null : pm.getPackageArchiveInfo(apkPath, 0);
        if (info != null && info.applicationInfo != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // getResourcesForApplication loads from sourceDir and publicSourceDir, so both are
            // pointed at the APK file.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                apkResources = pm.getResourcesForApplication(appInfo);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logException(e);
            }
        }
        resources = apkResources != null ? apkResources : app.getResources();
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public AssetManager getAssets() {
        return resources.getAssets();
    }

    public synchronized LayoutInflater getLayoutInflater() {
        if (inflater == null) {
            // Cloned with this context so inflated views resolve resource ids against the APK's
            // resources; created once and then reused.
            inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
        }
        return inflater;
    }
}
