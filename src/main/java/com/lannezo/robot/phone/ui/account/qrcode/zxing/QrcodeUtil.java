/*
 * Builds the JSON text the robot receives and, for the camera path, renders it as a QR code sized
 * from dp into an ImageView. buildContent takes the phone number from the AppFacade engine, and
 * showQrcodeImage may also take the bind type from that engine's role. Failures are logged, not
 * thrown.
 */
package com.lannezo.robot.phone.ui.account.qrcode.zxing;

import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the robot is given to join the Wi-Fi and bind to this account: by its camera as a QR code,
 * or over Bluetooth as text.
 */
public class QrcodeUtil {

    /**
     * The Wi-Fi name and password with the account's mobile number, so that the robot binds to
     * it, and the bind type (-1 when the robot reads a QR code):
     * {"type":..,"ssid":..,"password":..,"mobile":..}.
     */
    public static String buildContent(int bindType, String ssid, String password) {
        JSONObject content = new JSONObject();
        try {
            content.put("type", bindType);
            content.put("ssid", ssid);
            content.put("password", password);
            content.put("mobile", AppFacade.getEngine().getUserPhone());
        } catch (JSONException e) {
            Logger.error("QrcodeUtil", e.getMessage());
        }
        return content.toString();
    }

    /**
     * Shows the Wi-Fi QR code in view; withBindType puts the account's role as the bind type.
     */
    public static void showQrcodeImage(ImageView view, boolean withBindType, String ssid, String password) {
        String content = buildContent(withBindType ? AppFacade.getEngine().getRole() : -1, ssid, password);
        try {
            // 254 dp is converted to pixels for this screen's density, and the new bitmap replaces
            // whatever image the view held.
            view.setImageBitmap(QrCodeEncoder.createQrCode(content, AndroidUtil.dpToPx(view.getContext(), 254f)));
        } catch (WriterException e) {
            // On an encoding failure the view keeps its previous image.
            Logger.error("QrcodeUtil", e.getMessage());
        }
    }
}
