// Stand-in for the skin loader library's base fragment (obfuscated in the code as g.a.a.b.b_2; the library is
// not served by any registry).
package g.a.a.b;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import g.a.a.c_2;
import skin.loader.core.SkinObserver;
import skin.loader.core.attr.SkinAttr;
import skin.loader.core.attr.SkinItem;
import skin.loader.core.manager.SkinManager;

/**
 * Support-library fragment whose views can be noted in code as skinnable (registerAttr); its
 * inflated views are noted by the hosting a_2. Noted views are dropped with the fragment's view.
 */
public class b_2 extends Fragment implements SkinObserver {

    private final List<SkinItem> skinItems = new ArrayList<SkinItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().attach(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        skinItems.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().detach(this);
    }

    /**
     * Notes view as carrying the registered attribute attrName with the resource resId, e.g.
     * ("tab_icon", R.drawable.ic_mine_selector). A view is skipped when attrName is not registered
     * or resId names no resource. While a skin is loaded, the view gets it at once (c_2.a).
     */
    public void registerAttr(View view, String attrName, int resId) {
        SkinAttr attr = c_2.newAttr(attrName, resId, view.getResources());
        if (attr == null) {
            return;
        }
        List<SkinAttr> attrs = new ArrayList<SkinAttr>();
        attrs.add(attr);
        SkinItem item = new SkinItem(view, attrs);
        skinItems.add(item);
        c_2.log("registered " + view.getClass().getSimpleName() + " " + attr);
        if (c_2.isApplyOnNote() && SkinManager.getInstance().isExternalSkin()) {
            item.apply();
        }
    }

    @Override
    public void onSkinLoaded() {
        if (c_2.isApplyOnLoad()) {
            for (SkinItem item : skinItems) {
                item.apply();
            }
        }
    }
}
