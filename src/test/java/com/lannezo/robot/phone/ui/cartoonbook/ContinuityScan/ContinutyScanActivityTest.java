/*
 * Drives the continuous book scan screen from start to end under Robolectric. Each test signs a
 * parent in through Family.ready, opens the scan screen from the report tab, and shows EAN-13
 * codes to its camera one preview frame at a time through Family.showBarcode. Results are read
 * from the rows listed under the camera view and from toasts. The first test then follows the
 * submit through the confirm screen to the shelf and to the account's shelf on the backend.
 */
package com.lannezo.robot.phone.ui.cartoonbook.ContinuityScan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.Family;
import com.lannezo.robot.phone.ui.cartoonbook.bookshelf.BookShelfActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContinutyScanActivityTest {

    /**
     * Three codes are shown with a second of looper time between them. Each becomes a row whose
     * type text joins whether the book is new or already on the shelf with whether the bound robot
     * supports it.
     */
    @Test
    public void booksScannedOneAfterAnotherAreConfirmedOntoTheShelf() throws Exception {
        Family.ready("13800000001");
        Family.tab(Family.main(), 0).findViewById(R.id.tv_share_audio).performClick();
        Activity scan = Screens.launch(Screens.nextStarted(2000));
        View camera = scan.findViewById(R.id.qr_bind_robot_qrdecoderview);
        Family.showBarcode(camera, "9787500000020");
        Screens.run(1000);
        Family.showBarcode(camera, "9787500000013");
        Screens.run(1000);
        Family.showBarcode(camera, "9787100000017");
        // The product name is read from the engine, so the expected type strings follow whichever
        // robot was bound.
        String robot = AppFacade.getEngine().getProductName();
        assertEquals("识别成功 / " + robot + "支持", type(camera, "《小熊去上学》"));
        assertEquals("书架已有 / " + robot + "支持", type(camera, "《小熊的雨伞》"));
        assertEquals("识别成功 / " + robot + "不支持", type(camera, "《大象的长鼻子》"));

        ((View) Family.shown(camera, "已成功识别3本书,完成识别").getParent()).performClick();
        // The count text's parent view is the submit control. The intent its tap started is
        // launched to reach the confirm screen.
        Activity confirm = Screens.launch(Screens.nextStarted(2000));
        Screens.run(300);
        assertNotNull(Family.shown(confirm.findViewById(R.id.rv_cartoon_grid), "大象的长鼻子"));
        confirm.findViewById(R.id.iv_titlebar_right_icon).performClick();
        Screens.run(300);
        assertTrue(ShadowToast.showedToast("成功"));
        assertEquals(BookShelfActivity.class.getName(), Screens.nextStarted(1000).getComponent().getClassName());
        // The confirm must have reached the backend: the account's shelf now holds book 102.
        assertTrue(BackendServer.shelf("13800000001").contains(102));
    }

    /**
     * Checks in order that a shelf book counts once, that an unknown code fails with a toast, and
     * that a submit with nothing new starts no screen. It then checks that scanning continues
     * afterwards.
     */
    @Test
    public void onlyShelfBooksAndUnknownCodesAddNothingAndABookCountsOnce() throws Exception {
        Family.ready("13800000001");
        Family.tab(Family.main(), 0).findViewById(R.id.tv_share_audio).performClick();
        Activity scan = Screens.launch(Screens.nextStarted(2000));
        View camera = scan.findViewById(R.id.qr_bind_robot_qrdecoderview);
        Family.showBarcode(camera, "9787500000013");
        Screens.run(1000);
        // the shelf book held under the camera again is not counted again
        Family.showBarcode(camera, "9787500000013");
        Screens.run(1000);
        Family.showBarcode(camera, "9787200000016");
        assertTrue(ShadowToast.showedToast("识别失败"));
        View submit = (View) Family.shown(camera, "已成功识别1本书,完成识别").getParent();
        submit.performClick();
        Screens.run(100);
        assertTrue(ShadowToast.showedToast("识别的绘本都在书架了,快去识别其他绘本吧"));
        // Getting null from nextStarted after the short wait shows the submit stayed on the scan
        // screen.
        assertNull(Screens.nextStarted(100));

        // Scanning goes on with the same camera: a new book raises the count to 2, and showing it
        // again gives a toast instead of a third count.
        Screens.run(1000);
        Family.showBarcode(camera, "9787500000020");
        Screens.run(1000);
        Family.showBarcode(camera, "9787500000020");
        assertTrue(ShadowToast.showedToast("已经添加"));
        assertNotNull(Family.shown(camera, "已成功识别2本书,完成识别"));
    }

    /**
     * Finds the shown text view with the book title under the camera view, then reads
     * scan_result_type from its parent row.
     */
    private static String type(View camera, String book) {
        View row = (View) Family.shown(camera, book).getParent();
        return ((TextView) row.findViewById(R.id.scan_result_type)).getText().toString();
    }
}
