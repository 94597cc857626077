/*
 * The skin loader calls apply on a view that declared this attribute. A CompoundButton gets the
 * skin's resource as its button drawable; any other view gets it as its background.
 */
package com.lannezo.robot.phone.ui.skin;

import android.view.View;
import android.widget.CompoundButton;

import skin.loader.core.attr.SkinAttr;

/**
 * "button": on a check box or radio button (android:button) its button drawable, on any other
 * view its background, set from the skin's resource of that name.
 */
public class ButtonAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setButtonDrawable(getSkinResId());
        } else {
            view.setBackgroundResource(getSkinResId());
        }
    }
}
