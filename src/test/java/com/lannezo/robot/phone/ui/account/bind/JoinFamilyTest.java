/*
 * Drives the join-a-family flow end to end under Robolectric against a test backend. An admin
 * account creates a family and fetches an invitation code, then a second user signs in on the same
 * phone and enters that code, either through a faked camera preview or by typing it. startApp
 * registers a back camera before each test so the scanner screen has one to open. cameraSees
 * reaches the scanner's own camera through reflection and feeds it NV21 frames drawn from a ZXing
 * QR matrix. joinAs finishes on the baby-info screen and checks that the engine now holds a bound
 * device.
 */
package com.lannezo.robot.phone.ui.account.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.invitation.GetInvitationResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.core.Reply;
import com.lannezo.robot.phone.ui.MainActivity;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.account.Accounts;
import com.lannezo.robot.phone.ui.account.qrcode.zxing.scanview.BaseScanView;
import com.lannezo.robot.phone.ui.cartoonbook.Family;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JoinFamilyTest {

    @Before
    public void startApp() {
        FreshApp.withBackend();
        Screens.device();
        // Camera info at index 0 is faked as back-facing, so the scan screen finds a back camera
        // to open under Robolectric.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** A family with baby and robot, whose admin asks for an invitation code; then a new user is signed in on this phone. */
    private static String invitedBy(String admin, String member) throws Exception {
        Accounts.family(admin, "豆豆");
        Reply<Response<?>> invite = new Reply<>();
        AppFacade.getAccountManager().getInvitationCode(invite);
        // The first successful response in the reply carries the code, and the cast assumes its
        // result is a GetInvitationResult. The code is read while the admin is still signed in;
        // only after that is the member signed in and the app started.
        String code = ((GetInvitationResult) invite.await().ok.get(0).result).invitecode;
        FreshApp.signIn(member, "pw-" + member);
        FreshApp.start();
        return code;
    }

    /**
     * The back camera's next two preview frames (NV21) show the QR code of text, 100 pixels across,
     * held straight and then turned a quarter, as a hand moves: a drawn code is not found in one
     * frame in a few hundred codes, as a seen one is missed in one frame and read in the next.
     */
    private static void cameraSees(Activity scanner, String text) throws Exception {
        // camera is a private field of BaseScanView, read from the scanner's decoder view. The
        // frames therefore go to the very Camera that view opened, and their size matches its
        // preview size.
        Field field = BaseScanView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner.findViewById(R.id.qr_bind_robot_qrdecoderview));
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = 100;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int turn = 0; turn < 2; turn++) {
            // NV21 holds width*height luma bytes, then half as many chroma bytes. For a 640x480
            // preview that is 307200 + 153600 = 460800 bytes. Filling with 128 makes the chroma
            // neutral, and the loop below writes only the luma plane.
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            Arrays.fill(frame, (byte) 128);
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    // Only the 100x100 top-left corner carries the code, black on white; the rest
                    // of the luma plane is white. In the second turn, pixel (x, y) takes matrix
                    // cell (y, 99 - x), so frame pixel (0, 0) shows cell (0, 99), which gives the
                    // code turned a quarter.
                    boolean dark = x < side && y < side && (turn == 0 ? code.get(x, y) : code.get(y, side - 1 - x));
                    frame[y * size.width + x] = dark ? 0 : (byte) 255;
                }
            }
            // Robolectric's shadow hands this frame to the preview callback the view registered,
            // and Screens.run(300) follows before the next frame is sent.
            shadowOf(camera).invokePreviewCallback(frame);
            Screens.run(300);
        }
    }

    private static Intent joinAs(Activity babyInfo, String relation) {
        ((EditText) babyInfo.findViewById(R.id.edit_relation)).setText(relation);
        Accounts.click(babyInfo, R.id.btn_ok);
        Intent toMain = Screens.nextStarted(5000);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // However the code was entered, joining must leave the engine with role 1 and a positive
        // bound hardware id.
        assertEquals(1, AppFacade.getEngine().getRole());
        assertTrue(AppFacade.getEngine().getBoundHardwareId() > 0);
        return toMain;
    }

    @Test
    public void aNewMemberScansTheFamilysQrCodeSeesTheBabyAndJoins() throws Exception {
        String code = invitedBy("13800001451", "13800001452");
        Accounts.click(Accounts.fromTheSplash(), R.id.btn_be_normal);
        Activity scanner = Screens.launch(Screens.nextStarted(1000));
        cameraSees(scanner, code);

        // A valid decoded code leads straight to the baby-info screen. That screen shows the name
        // and gender of the admin family's baby.
        Activity baby = Screens.launch(Screens.nextStarted(3000));
        assertEquals("豆豆", ((TextView) baby.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("男", ((TextView) baby.findViewById(R.id.etv_baby_gender)).getText().toString());
        joinAs(baby, "爸爸");
    }

    @Test
    public void aTypedCodeIsCheckedBeforeTheBabyIsShown() throws Exception {
        String code = invitedBy("13800001453", "13800001454");
        Accounts.click(Accounts.fromTheSplash(), R.id.btn_be_normal);
        Activity scanner = Screens.launch(Screens.nextStarted(1000));
        Accounts.click(scanner, R.id.input_code);
        Activity typed = Screens.launch(Screens.nextStarted(1000));

        ((EditText) typed.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        Accounts.click(typed, R.id.btn_submit);
        Screens.run(1000);
        // After the refusal toast the typed screen stays open, so the right code is entered in the
        // same field.
        assertTrue(ShadowToast.showedToast("邀请码不存在"));
        ((EditText) typed.findViewById(R.id.et_code)).setText(code);
        Accounts.click(typed, R.id.btn_submit);
        // the book tags, never stored on this phone, are loaded on the way in
        Activity main = Screens.launch(joinAs(Screens.launch(Screens.nextStarted(3000)), "奶奶"));
        main.findViewById(R.id.option_2).performClick();
        Screens.run(500);
        // Tab option_2 must show the tag "主题" in maintag_picker.
        assertNotNull(Family.shown(main.findViewById(R.id.maintag_picker), "主题"));
    }

    @Test
    public void aScannedCodeThatIsNotTheFamilysIsRefusedAndTheWaitGoesAway() throws Exception {
        String code = invitedBy("13800001455", "13800001456");
        Accounts.click(Accounts.fromTheSplash(), R.id.btn_be_normal);
        Activity scanner = Screens.launch(Screens.nextStarted(1000));
        // The wrong code is chosen the same never-equal way as in the typed test, but here it is
        // shown to the camera.
        cameraSees(scanner, code.equals("000000") ? "111111" : "000000");
        Screens.run(1000);

        assertTrue(ShadowToast.showedToast("邀请码不存在"));
        // A dialog must have been shown at least once during the lookup, and every shown dialog
        // must be closed afterward. The scanner itself stays open for another try.
        assertFalse(ShadowDialog.getShownDialogs().isEmpty());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("a dialog is still showing", shown.isShowing());
        }
        assertFalse(scanner.isFinishing());
    }
}
