/*
 * Checks the two-button dialog built by DialogUtils. It checks the title and content texts. The
 * confirm button must pass the dialog itself to its DialogAction, while the cancel button, given
 * no action, leaves the dialog as it was.
 */
package com.lannezo.robot.phone.ui.mine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lannezo.huidu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    @Test
    public void twoButtonDialogShowsItsTextsAndHandsItselfToTheChosenAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the anonymous action record the dialog, because it can only
        // capture effectively final locals.
        final Dialog[] chosen = new Dialog[1];
        Dialog dialog = DialogUtils.createTwoButtonDialog(activity, "Unbind", "Unbind the robot?",
                "OK", new DialogUtils.DialogAction() {
                    @Override
                    public void onClick2(Dialog d) {
                        chosen[0] = d;
                    }
                }, "Cancel", null);
        dialog.show();
        assertEquals("Unbind", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Unbind the robot?",
                ((TextView) dialog.findViewById(R.id.tv_custom_dialog_content)).getText().toString());

        dialog.findViewById(R.id.tv_custom_dialog_cancle).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_custom_dialog_ok).performClick();
        assertSame(dialog, chosen[0]);
        // Pressing OK does not dismiss the dialog; closing it is left to the action, which here
        // only records it.
        assertTrue(dialog.isShowing());
    }
}
