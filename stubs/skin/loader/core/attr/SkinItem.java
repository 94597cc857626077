// Stand-in for the skin loader library: a noted view with its skinnable attributes.
package skin.loader.core.attr;

import android.view.View;

import java.util.List;

public class SkinItem {

    public View view;
    public List<SkinAttr> attrs;

    public SkinItem(View view, List<SkinAttr> attrs) {
        this.view = view;
        this.attrs = attrs;
    }

    public void apply() {
        for (SkinAttr attr : attrs) {
            attr.apply(view);
        }
    }
}
