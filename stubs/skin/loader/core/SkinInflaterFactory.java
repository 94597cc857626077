// Stand-in for the skin loader library's layout inflater factory (the library is not served by any registry).
package skin.loader.core;

import android.content.Context;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import g.a.a.c_2;
import skin.loader.core.attr.SkinAttr;
import skin.loader.core.attr.SkinItem;
import skin.loader.core.manager.SkinManager;

/**
 * Installed on an activity's LayoutInflater: views are made by AppCompat as usual, and each one
 * that carries a registered attribute (c_2.a(name, attr)) valued with a resource is noted, e.g.
 * android:button="@drawable/x", or skin:listen_icon="@drawable/x" with
 * xmlns:skin="http://skin.loader.core/skin". Unless c_2.e() was called, the view must
 * also be marked skin:enable="true".
 */
public class SkinInflaterFactory implements LayoutInflater.Factory2 {

    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app.", "android.view."};

    private final AppCompatDelegate delegate;
    private final List<SkinItem> items = new ArrayList<SkinItem>();

    public SkinInflaterFactory(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = delegate.createView(parent, name, context, attrs);
        if ("fragment".equals(name)) {
            return view;
        }
        List<SkinAttr> skinAttrs = findSkinAttrs(context, attrs);
        if (skinAttrs.isEmpty()) {
            return view;
        }
        if (view == null) {
            view = createView(context, name, attrs);
        }
        if (view != null) {
            note(view, skinAttrs);
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    public void applyAll() {
        for (SkinItem item : items) {
            item.apply();
        }
        c_2.log("applied " + items.size() + " views");
    }

    public void clear() {
        items.clear();
    }

    private void note(View view, List<SkinAttr> skinAttrs) {
        SkinItem item = new SkinItem(view, skinAttrs);
        items.add(item);
        c_2.log("noted " + view.getClass().getSimpleName() + " " + skinAttrs);
        if (c_2.isApplyOnNote() && SkinManager.getInstance().isExternalSkin()) {
            item.apply();
        }
    }

    private List<SkinAttr> findSkinAttrs(Context context, AttributeSet attrs) {
        List<SkinAttr> found = new ArrayList<SkinAttr>();
        if (!c_2.isGlobalApply() && !attrs.getAttributeBooleanValue(c_2.NAMESPACE, c_2.ATTR_ENABLE, false)) {
            return found;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            if (!c_2.isSupported(attrName)) {
                continue;
            }
            String value = attrs.getAttributeValue(i);
            if (value == null || !value.startsWith("@")) {
                continue;
            }
            int resId = attrs.getAttributeResourceValue(i, 0);
            if (resId == 0) {
                continue;
            }
            SkinAttr attr = c_2.newAttr(attrName, resId, context.getResources());
            if (attr != null) {
                found.add(attr);
            }
        }
        return found;
    }

    /**
     * Makes a view that AppCompat leaves to the inflater, the way the inflater would.
     */
    private View createView(Context context, String name, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            if (name.indexOf('.') != -1) {
                return inflater.createView(name, null, attrs);
            }
            for (String prefix : PREFIXES) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
        } catch (Exception e) {
            c_2.log("could not make " + name + ": " + e);
        }
        return null;
    }
}
