/*
 * Wraps a caller-built view in a bottom-anchored dialog with preset dialog and animation styles
 * and a fixed width; the caller must still call show().
 */
package com.lannezo.robot.phone.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lannezo.huidu.R;

/**
 * 底部弹窗
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public static BottomDialog createBottomDialog(Context context, View v, int screenWidth) {
        BottomDialog mDialog = new BottomDialog(context, R.style.params_dialog);
        mDialog.setContentView(v);
        // Gravity is written into the same attributes object fetched again below, so the later
        // setAttributes call applies gravity and width together.
        mDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.mystyle);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = screenWidth;
        dialogWindow.setAttributes(lp);
        return mDialog;
    }
}
