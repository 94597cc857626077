// Stand-in for the skin loader library's SkinManager (the library is not served by any registry).
package skin.loader.core.manager;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import g.a.a.c_2;
import skin.loader.core.SkinLoaderListener;
import skin.loader.core.SkinObserver;
import skin.loader.core.util.SkinFileUtil;

/**
 * Loads a skin file from SkinFileUtil.getSkinDir and tells the open screens. There is no skin
 * package format to read here, so a loaded skin's resources are the app's own: a skinnable view is
 * given the app's resource of the same name. The listener is answered on the main thread.
 */
public class SkinManager {

    /** onFailed text when the skin file is not in the skin folder. */
    public static final String MSG_NO_RESOURCE = "没有获取到资源";

    private static SkinManager instance;

    private final List<SkinObserver> observers = new ArrayList<SkinObserver>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private Resources skinResources;

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * Loads the skin file of this name from the skin folder: onStart, then onSuccess once the open
     * screens have been told, or onFailed(MSG_NO_RESOURCE) when the file is not there.
     */
    public void load(final String skinName, final SkinLoaderListener listener) {
        // Nothing is read from the skin file here: it only has to exist, and the task runs at once
        // when called on the main thread. The library instead loads the skin package's resources
        // in a background task before answering the listener.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                File file = new File(SkinFileUtil.getSkinDir(context), skinName);
                if (!file.isFile()) {
                    c_2.log("skin not found: " + file);
                    listener.onFailed(MSG_NO_RESOURCE);
                    return;
                }
                skinResources = context.getResources();
                c_2.log("skin loaded: " + file.getAbsolutePath());
                notifySkinUpdate();
                listener.onSuccess();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** Whether a skin has been loaded. */
    public boolean isExternalSkin() {
        return skinResources != null;
    }

    /**
     * The loaded skin's resource of this name and type; appResId when the skin has none of that
     * name or none is loaded.
     */
    public int getResId(String name, String typeName, int appResId) {
        if (skinResources == null) {
            return appResId;
        }
        int id = skinResources.getIdentifier(name, typeName, context.getPackageName());
        return id != 0 ? id : appResId;
    }

    public void attach(SkinObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void detach(SkinObserver observer) {
        observers.remove(observer);
    }

    public void notifySkinUpdate() {
        for (SkinObserver observer : new ArrayList<SkinObserver>(observers)) {
            observer.onSkinLoaded();
        }
    }
}
