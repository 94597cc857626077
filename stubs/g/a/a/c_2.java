// Stand-in for the skin loader library's settings (obfuscated in the code as g.a.a.c_2; the library is not
// served by any registry).
package g.a.a;

import android.content.res.Resources;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import skin.loader.core.attr.SkinAttr;

/**
 * Skin settings: the attribute names that views can carry and the class applying each, and four
 * switches. The code sets the switches by position only; this stand-in gives them these meanings:
 * a - a view noted while a skin is loaded gets it at once; b - the open screens re-apply their noted
 * views when a skin loads; c - log each noted and applied view; e() - every inflated view is checked
 * for registered attributes, not only those marked skin:enable="true".
 */
public class c_2 {

    /** Namespace of the layout marks: xmlns:skin="http://skin.loader.core/skin". */
    public static final String NAMESPACE = "http://skin.loader.core/skin";
    /** skin:enable="true" marks a view whose registered attributes are to be noted. */
    public static final String ATTR_ENABLE = "enable";

    private static final String TAG = "SkinConfig";

    private static final Map<String, SkinAttr> supportAttrs = new HashMap<String, SkinAttr>();
    private static boolean applyOnNote;
    private static boolean applyOnLoad;
    private static boolean debug;
    private static boolean globalApply;

    public static void a(boolean on) {
        applyOnNote = on;
    }

    public static void b(boolean on) {
        applyOnLoad = on;
    }

    public static void c(boolean on) {
        debug = on;
    }

    public static void e() {
        globalApply = true;
    }

    /**
     * Registers the class that applies the attribute of this name. A view carries it as a layout
     * attribute of that name (any namespace) whose value is a resource, or through registerAttr.
     */
    public static void a(String attrName, SkinAttr attr) {
        supportAttrs.put(attrName, attr);
    }

    public static boolean isApplyOnNote() {
        return applyOnNote;
    }

    public static boolean isApplyOnLoad() {
        return applyOnLoad;
    }

    public static boolean isGlobalApply() {
        return globalApply;
    }

    public static boolean isSupported(String attrName) {
        return supportAttrs.containsKey(attrName);
    }

    /**
     * The registered attribute of this name given the resource resId, or null when the name is
     * not registered or resId names no resource.
     */
    public static SkinAttr newAttr(String attrName, int resId, Resources res) {
        SkinAttr prototype = supportAttrs.get(attrName);
        if (prototype == null) {
            return null;
        }
        try {
            return prototype.copy(attrName, resId, res.getResourceEntryName(resId), res.getResourceTypeName(resId));
        } catch (Resources.NotFoundException e) {
            log("no resource " + resId + " for " + attrName);
            return null;
        }
    }

    public static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
