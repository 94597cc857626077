/*
 * apply hands the skin's resource id to OptionItem.setIcon. On any other kind of view the
 * attribute does nothing.
 */
package com.lannezo.robot.phone.ui.skin;

import android.view.View;

import com.lannezo.robot.phone.ui.mine.view.OptionItem;

import skin.loader.core.attr.SkinAttr;

/**
 * "option_icon": the leading icon of an OptionItem row, set from the skin's drawable of that name.
 */
public class OptionIconAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        if (view instanceof OptionItem) {
            ((OptionItem) view).setIcon(getSkinResId());
        }
    }
}
