/*
 * Exercises the screen where a family makes its own picture book. It enters title, author,
 * description and tag, then fills the cover, back cover and pages with photos passed through the
 * camera app and a crop screen. Drafts are files in DIYCartoonImageFragment.cartoonDir, so each
 * test empties that folder first. photographAndCrop stands in for the camera by writing a
 * one-colour JPEG at the photo's path, then confirms the crop and hands its result back. The first
 * test also reopens the saved book and recreates that activity.
 */
package com.lannezo.robot.phone.ui.cartoonbook.diycartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.Family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class DIYCartoonActivityTest {

    @Test
    public void aBookMadeOfCroppedPhotosIsSavedAndOpensAgainFromTheShelf() throws Exception {
        Family.ready("13800000001");
        deleteDrafts();
        Activity shelf = Family.shelfAddMenu(Family.main());
        Family.addBy("拍图自制");
        Intent toMake = Screens.nextStarted(1000);
        Activity diy = Screens.launch(toMake);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_cancle).performClick();
        ((EditText) diy.findViewById(R.id.edit_title)).setText("我家的小狗");
        ((EditText) diy.findViewById(R.id.edit_author)).setText("爸爸");
        ((EditText) diy.findViewById(R.id.edit_desc)).setText("小狗的一天");
        Family.shown(diy.findViewById(R.id.rl_tags), "生活习惯").performClick();
        // tv_titlebar_right_text leads from the words step to the pictures step once title,
        // author, description and a tag are set.
        diy.findViewById(R.id.tv_titlebar_right_text).performClick();
        Screens.run(300);

        photographAndCrop(diy, diy.findViewById(R.id.iv_cartoon_cover), Color.RED);
        // Once the cover is cropped, re_cover_photo becomes visible.
        assertEquals(View.VISIBLE, diy.findViewById(R.id.re_cover_photo).getVisibility());
        photographAndCrop(diy, diy.findViewById(R.id.back_cover), Color.BLUE);
        // The page list's "添加图片" row adds a page, and after one page a row labelled "1" appears.
        photographAndCrop(diy, Family.row(diy.findViewById(R.id.rv_base_item_list), "添加图片"), Color.GREEN);
        assertNotNull(Family.row(diy.findViewById(R.id.rv_base_item_list), "1"));
        diy.findViewById(R.id.iv_titlebar_back).performClick();
        // Going back once pictures are added ends the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(diy).getResultCode());

        DIYCartoonActivity.open(shelf, "-2", "我家的小狗_0");
        // An ActivityController builds the reopened screen from the started intent, so that it can
        // be recreated below.
        ActivityController<DIYCartoonActivity> draft = Robolectric.buildActivity(DIYCartoonActivity.class, Screens.nextStarted(1000)).setup();
        Screens.run(300);
        // turned sideways: the system makes the screen and its book anew
        Activity again = draft.recreate().get();
        Screens.run(300);
        // After recreation the book's name and its first page row must still be shown.
        assertEquals("我家的小狗", ((TextView) again.findViewById(R.id.tv_cartoon_name)).getText().toString());
        assertNotNull(Family.row(again.findViewById(R.id.rv_base_item_list), "1"));
    }

    @Test
    public void aBookNeedsItsWordsAFreeNameATagAndItsPictures() throws Exception {
        Family.ready("13800000001");
        deleteDrafts();
        DIYCartoonActivity.open(Family.main(), "-1");
        Activity diy = Screens.launch(Screens.nextStarted(1000));
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_cancle).performClick();
        View next = diy.findViewById(R.id.tv_titlebar_right_text);
        next.performClick();
        // Each press gives one toast, checked in order: no name, a name equal to a catalogue
        // book's, no tag, and finally no cover.
        assertTrue(toast("请输入绘本的名称"));
        ((EditText) diy.findViewById(R.id.edit_title)).setText("小熊去上学");
        ((EditText) diy.findViewById(R.id.edit_author)).setText("爸爸");
        ((EditText) diy.findViewById(R.id.edit_desc)).setText("小熊的一天");
        next.performClick();
        Screens.run(300);
        assertTrue(toast("输入的书名和我们支持的书名重复,请重新输入"));
        ((EditText) diy.findViewById(R.id.edit_title)).setText("我家的小熊");
        next.performClick();
        Screens.run(300);
        assertTrue(toast("至少选择一个标签"));
        Family.shown(diy.findViewById(R.id.rl_tags), "科普百科").performClick();
        next.performClick();
        Screens.run(300);
        // The first press after the tag is chosen passes the words step. This second press, with
        // no cover taken, is refused.
        next.performClick();
        assertTrue(toast("还没有封面呢"));
    }

    private static boolean toast(String text) {
        // Screens.run(50) comes before the check, so a toast posted by the click is counted.
        Screens.run(50);
        return ShadowToast.showedToast(text);
    }

    /** The phone starts with no drafts (they are kept on its storage under the fixed /sdcard path). */
    private static void deleteDrafts() {
        // listFiles returns null when the folder does not exist, which counts as having no drafts.
        // Only the folder's direct entries are deleted.
        File[] drafts = new File(DIYCartoonImageFragment.cartoonDir).listFiles();
        if (drafts != null) {
            for (File draft : drafts) {
                draft.delete();
            }
        }
    }

    /** Taps view, the camera app photographs a page of one colour, and the crop screen keeps the whole picture. */
    private static void photographAndCrop(Activity diy, View view, int colour) throws Exception {
        view.performClick();
        Intent toCamera = Screens.nextStarted(1000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.getAction());
        // Each call fills a 300x400 page with one colour, so cover, back cover and page are
        // different pictures.
        Bitmap page = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        page.eraseColor(colour);
        // The file name comes from the last path segment of the camera intent's EXTRA_OUTPUT Uri.
        // The JPEG is written under the external Downloads folder, and RESULT_OK returns with null
        // data, as from a camera that saved to EXTRA_OUTPUT.
        Uri photo = toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        OutputStream out = new FileOutputStream(new File(new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_DOWNLOADS), photo.getLastPathSegment()));
        page.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(diy).receiveResult(toCamera, Activity.RESULT_OK, null);
        Intent toCrop = Screens.nextStarted(1000);
        Activity crop = Screens.launch(toCrop);
        Screens.run(300);
        // btn_confirm keeps the whole picture. The crop screen's result code and intent are then
        // passed back to the maker, as the system would pass them.
        crop.findViewById(R.id.btn_confirm).performClick();
        shadowOf(diy).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Screens.run(300);
    }
}
