/*
 * Returns the shared DialogHelper instance through getRegistry.
 */
package com.lannezo.robot.phone.ui.common;

import com.lannezo.robot.phone.ui.dialog.DialogHelper;

public class FragmentFactory {

    public static DialogHelper getRegistry(){
        return DialogHelper.getInstance();
    }



}
