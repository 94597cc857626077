// Stand-in for the skin loader library's attribute base class (the library is not served by any registry).
package skin.loader.core.attr;

import android.view.View;

import skin.loader.core.manager.SkinManager;

/**
 * One skinnable attribute of one view: its registered name and the resource it was given (id, entry
 * name, type name). An instance registered with g.a.a.c_2 is a prototype; each noted view gets a
 * copy. apply sets the view from the loaded skin's resource of the same name.
 */
public abstract class SkinAttr implements Cloneable {

    public String attrName;
    public int attrValueRefId;
    public String attrValueRefName;
    public String attrValueTypeName;

    public abstract void apply(View view);

    /**
     * A copy of this prototype for one view's attribute.
     */
    public SkinAttr copy(String attrName, int refId, String refName, String typeName) {
        SkinAttr attr;
        try {
            attr = (SkinAttr) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        attr.attrName = attrName;
        attr.attrValueRefId = refId;
        attr.attrValueRefName = refName;
        attr.attrValueTypeName = typeName;
        return attr;
    }

    /**
     * The id of the loaded skin's resource of this attribute's name and type.
     */
    protected int getSkinResId() {
        return SkinManager.getInstance().getResId(attrValueRefName, attrValueTypeName, attrValueRefId);
    }

    @Override
    public String toString() {
        return attrName + "=@" + attrValueTypeName + "/" + attrValueRefName;
    }
}
