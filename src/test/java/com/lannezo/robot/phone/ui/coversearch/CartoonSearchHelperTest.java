/*
 * Checks cover recognition from the shelf. A photo is faked as a camera result, built from an
 * image the test backend serves, and the resulting dialog is read. A known book's cover puts that
 * book on the account's shelf on the backend and says so in a dialog. An image the backend does
 * not recognise gets the not-known dialog instead.
 */
package com.lannezo.robot.phone.ui.coversearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.lannezo.backend.BackendServer;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.cartoonbook.Family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class CartoonSearchHelperTest {

    @Test
    public void aPhotographedCoverIsRecognisedAndItsBookPutOnTheShelf() throws Exception {
        Family.ready("13800000001");
        // BackendServer.start() yields the base URL. Book 102's own cover is photographed, and
        // afterwards the backend's shelf for this account must hold book 102.
        Activity shelf = photographCover(BackendServer.start() + "/media/books/102/cover.png");
        assertTrue(BackendServer.shelf("13800000001").contains(102));
        assertNotNull(Family.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                AppFacade.getEngine().getProductName() + "会读这本书,我们已经将这本书加入书架,宝宝可以在"
                        + AppFacade.getEngine().getProductName() + "上读到它啦。"));
    }

    @Test
    public void aCoverNotKnownOffersToTakeAnotherOrScanTheBarcode() throws Exception {
        Family.ready("13800000001");
        // The first shelf is finished, so the second photo goes to a newly opened shelf.
        photographCover(BackendServer.start() + "/media/books/102/cover.png").finish();
        // the shelf opened again takes the next photo
        photographCover(BackendServer.start() + "/media/other/poster.png");
        assertNotNull(Family.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "抱歉,还不认识这个封面。"));
    }

    /** From the shelf's add menu, the camera app takes a photo of the picture at url and hands it back to the shelf. */
    private static Activity photographCover(String url) throws Exception {
        Activity shelf = Family.shelfAddMenu(Family.main());
        Family.addBy("拍封面识别");
        Intent toCamera = Screens.nextStarted(1000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.getAction());
        Bitmap seen;
        InputStream in = new URL(url).openStream();
        try {
            seen = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        Intent photo = new Intent();
        // The picture is scaled to 120x160 and returned under "data", as a camera app returns a
        // thumbnail when no EXTRA_OUTPUT is given. Screens.run(1000) follows before the shelf is
        // returned.
        photo.putExtra("data", Bitmap.createScaledBitmap(seen, 120, 160, true));
        shadowOf(shelf).receiveResult(toCamera, Activity.RESULT_OK, photo);
        Screens.run(1000);
        return shelf;
    }
}
