/*
 * Drives the shelf's barcode scan end to end against the fake backend and checks where each kind
 * of code leads. A catalogue book is shelved and its detail opened, and a boxed set lists its
 * books. A book known only to Douban is recorded and offered for making, and an unknown code
 * offers making or scanning again. scanFromShelf does the shared part and hands the scanner's
 * result back to the shelf by hand.
 */
package com.lannezo.robot.phone.ui.isbn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.Family;
import com.lannezo.robot.phone.ui.cartoonbook.NewCartoonDetailActivity;
import com.lannezo.robot.phone.ui.cartoonbook.diycartoon.DIYCartoonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IsbnLookupHelperTest {

    @Test
    public void aScannedCatalogueBookIsAddedToTheShelfAndOpened() throws Exception {
        Activity shelf = scanFromShelf("9787500000037");
        Intent detail = Screens.nextStarted(1000);
        assertEquals(NewCartoonDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Book 103 is the one this code resolves to; the detail screen gets it as param_int_1, and
        // the same id must now be on the account's shelf.
        assertEquals(103, detail.getIntExtra("param_int_1", -1));
        assertTrue(BackendServer.shelf("13800000001").contains(103));
    }

    @Test
    public void aScannedBoxedSetOffersItsBooks() throws Exception {
        scanFromShelf("9787500000006");
        Activity set = Screens.launch(Screens.nextStarted(1000));
        Screens.run(300);
        Family.row(set.findViewById(R.id.rv_startingline_container), "小熊过生日").findViewById(R.id.rl_cartoon_recommend).performClick();
        // Picking one book of the set opens book 103, yet all three of the set's books, 101 to
        // 103, end up shelved.
        assertEquals(103, Screens.nextStarted(1000).getIntExtra("param_int_1", -1));
        assertTrue(BackendServer.shelf("13800000001").containsAll(java.util.Arrays.asList(101, 102, 103)));
    }

    @Test
    public void aBookOnlyDoubanKnowsIsNotedAndOfferedToBeMade() throws Exception {
        scanFromShelf("9787100000024");
        Dialog offer = (Dialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.tv_msg)).getText().toString().startsWith("此绘本还未支持"));
        // The unsupported book is kept on the server under unsupportedbook with its title, before
        // any choice is made in the dialog.
        assertTrue(BackendServer.kept("unsupportedbook").get(0).contains("下雪的早晨"));
        offer.findViewById(R.id.dialog_confirm).performClick();
        Intent make = Screens.nextStarted(1000);
        assertEquals(DIYCartoonActivity.class.getName(), make.getComponent().getClassName());
        // Confirming carries the scanned code to the DIY maker as param_string_1.
        assertEquals("9787100000024", make.getStringExtra("param_string_1"));
    }

    @Test
    public void aCodeNobodyKnowsOffersToMakeTheBookOrScanAgain() throws Exception {
        scanFromShelf("9787200000016");
        assertNotNull(Family.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "通过条形码找不到这个绘本的相关信息，你可以手动输入信息进行绘本制作"));
    }

    /** From the shelf's add menu, the barcode scanner reads code and hands it back to the shelf. */
    private static Activity scanFromShelf(String code) throws Exception {
        Family.ready("13800000001");
        Activity shelf = Family.shelfAddMenu(Family.main());
        Family.addBy("扫条形码添加");
        Intent toScanner = Screens.nextStarted(1000);
        Activity scanner = Screens.launch(toScanner);
        Family.showBarcode(scanner.findViewById(R.id.qr_bind_robot_qrdecoderview), code);
        // Under Robolectric a finished activity's result does not reach its caller by itself, so
        // the scanner's result code and intent are delivered to the shelf here; 500 ms then lets
        // the lookup answer.
        shadowOf(shelf).receiveResult(toScanner, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Screens.run(500);
        return shelf;
    }
}
