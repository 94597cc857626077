/*
 * Lets the user re-crop one page image and return the crop to the launching activity. start packs
 * the page, a text and any previous crop into the intent and launches for result. onCreate reads
 * these back, loads the page image into the crop view, reapplies a saved rectangle and angle, and
 * creates the AvatarPicker. A new photo comes in through goCamera, onActivityResult, the picker
 * and replaceImagePath. Confirming passes cropCallback to the crop view, and its bitmap overload
 * saves the image and finishes through saveCropResult.
 */
package com.lannezo.robot.phone.ui.cartoonbook.diycartoon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.DialogUtil2;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.AvatarPicker;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.diycartoon.bean.CartoonCropInfo;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.permission.PermissionDialogs;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.b.b_2;
import com.isseiaoki.simplecropview.b.d_2;

import java.io.File;
import java.util.List;

public class DIYCropBitmapActivity extends StatActivity {

    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.cropImageView)
    CropImageView cropImageView;
    /**
     * Created in onCreate; forwardActivityResult and goCamera both dereference it, so they rely on
     * onCreate having run first.
     */
    private AvatarPicker cameraHelper;
    /**
     * The previous crop passed in by the caller, possibly null. onCreate reapplies its rectangle
     * and angle, and saveCropResult deletes its cropimage file before replacing it.
     */
    ETCBAction.CropImageInfo cropImageInfo;
    /**
     * The page being edited. Its imagePath is the picture shown and is overwritten when a new
     * photo arrives, and its position is echoed back in the result.
     */
    CartoonCropInfo pageInfo;
    String extraText;
    Bitmap originalBitmap;
    String tag = DIYCropBitmapActivity.class.getSimpleName();


    /**
     * Hands every activity result, whatever its request code, to the AvatarPicker so it can
     * process the photo request begun in goCamera.
     */
    private void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        cameraHelper.onActivityResult(this, requestCode, resultCode, data);
    }


    /**
     * Writes the three values into the intent slots that onCreate reads back and launches with
     * request code 50501. The caller receives RESULT_OK with the extras set in saveCropResult.
     */
    public static void start(Activity activity, CartoonCropInfo pageInfo, String extraText, ETCBAction.CropImageInfo cropImageInfo) {
        final Intent intent = new Intent(activity, DIYCropBitmapActivity.class);
        AndroidUtil.putSerializableParam1(intent, pageInfo);
        AndroidUtil.putStringParam1(intent, extraText);
        AndroidUtil.putSerializableParam2(intent, cropImageInfo);
        activity.startActivityForResult(intent, 50501);
    }


    /**
     * Deletes the currently shown image file before pointing pageInfo at the new path. It then
     * resets the crop frame rectangle to null so the old frame is not carried onto the new
     * picture.
     */
    private void replaceImagePath(String path) {
        File file = new File(pageInfo.imagePath);
        if (file.exists()) file.delete();
        pageInfo.imagePath = path;
        cropImageView.setmFrameRect(null);
        AppFacade.getImageLoader(this).load(path).into(cropImageView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        forwardActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }


    /**
     * Passes an output file Uri and both callbacks to the crop view; only cropCallback's bitmap
     * overload does any work, and it ends in saveCropResult.
     */
    @OnClick(R.id.btn_confirm)
    public void confirm() {
        originalBitmap = cropImageView.getImageBitmap();
        cropImageView.a(
                Uri.fromFile(new File(com.isseiaoki.simplecropview.c.b_2.c, "cropped.")),
                cropCallback, saveCallback);
    }

    @OnClick(R.id.btn_select)
    public void goCamera() {

        // Asks for the CAMERA runtime permission. On grant the picker takes a photo; on denial a
        // short message reports the failure. If the user chose never to be asked again, a
        // permission dialog is shown as well.
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .permission("android.permission.CAMERA")
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                        cameraHelper.takePhoto(DIYCropBitmapActivity.this, true);

                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        DialogUtil2.makeText(DIYCropBitmapActivity.this, "权限获取失败，不能进行操作", DialogUtil2.shortDuration);
                        DialogUtil2.show();
                        if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(DIYCropBitmapActivity.this, permissions)) {
                            PermissionDialogs.showPermissionDialog(permissions, DIYCropBitmapActivity.this);
                        }
                    }
                })
                .start();


    }

    /**
     * A missing or zero-length output file gets a toast, and the screen stays open. Otherwise the
     * previous crop file is deleted and a new crop info is built. It holds the rectangle, angle,
     * new crop path and the page's current image path under Extra_Image, with the page position
     * under EXTRA_Position.
     */
    private void saveCropResult(String uriPath, RectF rectF, float angle) {
        if (!new File(uriPath).exists() || new File(uriPath).length() == 0) {
            ToastUtil.show("未知异常,图片保存失败了..请重新拍照裁剪");
            return;
        }
        Intent intent = new Intent();
        if (cropImageInfo != null) {
            final File file = new File(cropImageInfo.cropimage);
            if (file.exists()) file.delete();

        }
        // This local shadows the field, which still holds the old crop info.
        ETCBAction.CropImageInfo cropImageInfo = new ETCBAction.CropImageInfo(rectF);
        cropImageInfo.cropimage = uriPath;
        cropImageInfo.oldimage = pageInfo.imagePath;
        cropImageInfo.mAngle = angle;
        intent.putExtra("Extra_Image", cropImageInfo);
        intent.putExtra("EXTRA_Position", pageInfo.position);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_bitmap);
        ButterKnife.bind(this);

        title.setText("裁剪图片");

        // pageInfo is dereferenced just below, so callers must always supply it; the other two
        // extras may be null.
        pageInfo = (CartoonCropInfo) AndroidUtil.getSerializableParam1(this);
        extraText = AndroidUtil.getStringParam1(this);
        cropImageInfo = (ETCBAction.CropImageInfo) AndroidUtil.getSerializableParam2(this);
        AppFacade.getImageLoader(this).load(pageInfo.imagePath).into(cropImageView);
        // The saved rectangle is copied into a fresh RectF before being passed with the saved
        // angle to the crop view.
        if (cropImageInfo != null && cropImageInfo.rectF != null) {
            cropImageView.a(new RectF(cropImageInfo.rectF.left, cropImageInfo.rectF.top, cropImageInfo.rectF.right, cropImageInfo.rectF.bottom), cropImageInfo.mAngle);
        }

        cameraHelper = new AvatarPicker(DIYCropBitmapActivity.this, new AvatarPicker.ImageCallback() {
            @Override
            public void onImageReady(String imageFile) {
                replaceImagePath(imageFile);
            }
        });
    }

    @OnClick(R.id.btn_RotateLeft)
    public void rotate(View view) {
        // Passes ROTATE_M90D to the crop view on each tap.
        cropImageView.a(CropImageView.b_2.ROTATE_M90D);
    }


    private final b_2 cropCallback = new b_2() {
        @Override
        public void a() {

        }

        @Override
        public void a(Bitmap cropped, RectF r, float angle) {


            String uri = com.isseiaoki.simplecropview.c.b_2.a(cropped, System.currentTimeMillis() + "", 50);
            Logger.debug(tag, uri + "   " + angle);


            saveCropResult(uri, r, angle);
        }
    };

    /**
     * Both overloads are empty; this object only fills the third argument in confirm.
     */
    private final d_2 saveCallback = new d_2() {
        @Override
        public void a() {

        }

        @Override
        public void a(Uri outputUri) {

        }
    };

}
