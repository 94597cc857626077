/*
 * Builds the app's dialogs and returns them unshown, so the caller must call show() itself. Three
 * methods inflate a custom layout into a plain Dialog with no title bar and a see-through window.
 * The other two use the support AlertDialog builder with a title, optional message and two
 * buttons. Button handling goes through the passed listeners, and the DialogAction interface lets
 * custom-layout buttons receive the dialog so they can dismiss it.
 */
package com.lannezo.robot.phone.ui.mine.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.huidu.R;

public class DialogUtils {
    /**
     * Returns a dialog whose text field is cleared by the delete icon and whose caret moves to the
     * end each time it is shown.
     */
    public static Dialog createEditDialog(Context context) {

        final Dialog dialog = new Dialog(context);

        // Android throws if a window feature is requested after setContentView, so this call must
        // stay first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_edit_dialog);
        // A colour of 0 is fully transparent, so only the layout's own drawn shape is visible and
        // the default window frame is hidden.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        final EditText editText = (EditText) dialog.findViewById(R.id.et_text);
        dialog.findViewById(R.id.iv_dialog_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs on every show, so reopening the same dialog puts the caret after any kept
                // text; an empty field gives position 0.
                editText.setSelection(editText.getText().length());
            }
        });

        return dialog;

    }

    /**
     * Only the delete_choice view gets the listener, and nothing here dismisses the dialog, so the
     * listener has to do that.
     */
    public static Dialog createDeleteCollectionDialog(Context context, View.OnClickListener onClickListener, String... names) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_delete_collection);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View viewById = dialog.findViewById(R.id.delete_choice);
        viewById.setOnClickListener(onClickListener);
        return dialog;
    }
    /**
     * Receives the dialog so the handler can dismiss it, because the two-button dialog's buttons
     * never close it on their own.
     */
    public interface DialogAction{
        void onClick2(Dialog dialog);
    }
    //自定义的弹窗
    public static Dialog createTwoButtonDialog(Context context, String title, String msg
            , String pResult, final DialogAction pAction, String nResult, final DialogAction nAction) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_two_button_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        TextView cancle = (TextView) dialog.findViewById(R.id.tv_custom_dialog_cancle);
        TextView ok = (TextView) dialog.findViewById(R.id.tv_custom_dialog_ok);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_custom_dialog_content);
        tvMsg.setText(msg);
        cancle.setText(nResult);
        tvTitle.setText(title);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null action makes the button do nothing, and the dialog stays open.
                if (nAction!=null) {
                    nAction.onClick2(dialog);
                }
            }
        });
        ok.setText(pResult);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pAction!=null) {
                    pAction.onClick2(dialog);
                }
            }
        });

        return dialog;
    }
    //直接调用弹窗
    public static Dialog createConfirmDialog(Context context, String title, String posBtnText, DialogInterface.OnClickListener posBtnListener
            , String negBtnText, DialogInterface.OnClickListener negBtnListener) {
        // AlertDialog dismisses itself after a button press even when the listener is null, unlike
        // the custom two-button dialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        dialogBuilder.setPositiveButton(posBtnText, posBtnListener);
        dialogBuilder.setNegativeButton(negBtnText, negBtnListener);
        AlertDialog dialog = dialogBuilder.create();

        return dialog;
    }

    public static Dialog createMessageDialog(Context context, String title, String message
            , String posBtnText, DialogInterface.OnClickListener posBtnListener
            , String negBtnText, DialogInterface.OnClickListener negBtnListener, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(posBtnText, posBtnListener);
        dialogBuilder.setNegativeButton(negBtnText, negBtnListener);
        // The cancel listener fires on back press or an outside tap, not when either button is
        // pressed.
        dialogBuilder.setOnCancelListener(cancelListener);
        AlertDialog dialog = dialogBuilder.create();

        return dialog;
    }
}
