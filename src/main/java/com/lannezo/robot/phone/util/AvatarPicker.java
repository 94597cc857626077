/*
 * Lets the user pick an avatar from the camera or the gallery, optionally crops it, and hands a
 * file path to an ImageCallback. onClick starts either a camera capture (request 2) or a gallery
 * pick (request 1), and the host activity must forward its onActivityResult here so each request
 * code leads to the next step. takePhoto records the capture file in the path field, which request
 * 2 reads back. A crop (request 3) returns a bitmap that deliver saves under headDir before
 * notifying. The static helpers downsample, re-encode or Base64-encode image files independently
 * of any instance.
 */
package com.lannezo.robot.phone.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AvatarPicker implements View.OnClickListener {

    private ImageCallback callback;
    private ImageView imageView;
    private Bitmap bitmap;
    /**
     * Directory that saveBitmap writes into; the trailing slash lets it be joined directly with a
     * file name when building the returned path.
     */
    private static String headDir = "/sdcard/myHead/";
    private Activity activity;
    private int cameraButtonId;
    private int galleryButtonId;
    private String path;
    /**
     * When true, gallery and camera results go through cropImage (request 3) before delivery;
     * otherwise their paths are passed on as they are.
     */
    private static boolean useCrop = false;

    /**
     * Writes bm as a JPEG at quality compress (0–100) into headDir and returns the path, or null
     * when external storage is not mounted. If the write throws, the exception is printed and the
     * path is still returned.
     */
    public static String saveBitmap(Bitmap bm, int compress) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        File f = new File(headDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        // The millisecond timestamp keeps successive saves apart; two saves in the same
        // millisecond share a name, and the second overwrites the first because append is false.
        String fileName = "head" + System.currentTimeMillis() + ".jpg";
        String filePath = headDir + fileName;
        File myCaptureFile = new File(headDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myCaptureFile, false);
            bm.compress(Bitmap.CompressFormat.JPEG, compress, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Flushing and closing in finally releases the stream even when opening or compressing
            // failed partway.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    /**
     * Decodes the image downsampled to fit 480x800 and returns it either as Base64
     * or as the path of a re-compressed copy.
     */
    public static String loadScaledImage(String filePath, boolean isBase64) {
        final float maxHeight = 800.f;
        final float maxWidth = 480.f;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only fills outWidth/outHeight without allocating pixels, so the real
        // size is known before choosing a sample size.
        opts.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        // Example: 1920x1080 is landscape and wider than 480, so the scale is 4.0 and the image
        // decodes at about 480x270. For 1000x1700 the scale is 2.125, truncated to 2, giving
        // 500x850, so the result can still exceed the bound. Square images take the else branch
        // and are not downsampled.
        int size = 0;
        if (w > h && w > maxWidth) {
            float scale = w / maxWidth;
            size = (int) scale;
        } else if (w < h && h > maxHeight) {
            float scale = h / maxHeight;
            size = (int) scale;
        } else {
            size = 1;
        }
        opts.inSampleSize = size > 0 ? size : 1;
        bmp = BitmapFactory.decodeFile(filePath, opts);
        // The Base64 branch shrinks further through toBase64's quality loop; otherwise the decoded
        // bitmap is re-saved to headDir at quality 80.
        if (isBase64) {
            return toBase64(bmp);
        }
        String compressedPath = saveBitmap(bmp, 80);
        return compressedPath;
    }

    public AvatarPicker(Activity activity, ImageCallback callback) {
        this.activity = activity;
        this.setCallback(callback);
    }

    /**
     * Receives the path of the chosen, captured or saved image; the path may be null when
     * saveBitmap could not write.
     */
    public interface ImageCallback {
        public void onImageReady(String filePath);
    }

    /**
     * Saves the bitmap at full quality and reports that path; the ImageView is used only when no
     * callback is set, and a null bitmap is ignored.
     */
    private void deliver(Bitmap bitmap) {
        if (bitmap != null) {
            String path = saveBitmap(bitmap, 100);
            if (callback != null) {
                callback.onImageReady(path);
            } else if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private void setCallback(ImageCallback callback) {
        this.callback = callback;
    }

    /**
     * Re-encodes at falling quality (100, 90, 80, …) until the integer kilobyte count is 100 or
     * less; for example, 250 KB at 100 leads to another pass at 90. reset() discards each earlier
     * encoding, so only the latest one is measured.
     */
    private static String toBase64(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            options -= 10;
            bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns the path of a downsampled copy re-encoded at quality 80, leaving the file at
     * filePath untouched.
     */
    public static String compressImage(String filePath) {
        String compressedPath = loadScaledImage(filePath, false);
        return compressedPath;
    }

    /**
     * Same routing as deliver, but the path already points at a file; the ImageView fallback shows
     * the bitmap field, which only request 3 sets.
     */
    private void notifyPath(String path) {
        if (path != null) {
            if (callback != null) {
                callback.onImageReady(path);
            } else if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

    }

    public String getPath() {
        return path;
    }

    /**
     * Reads the DATA column for the URI. A null cursor falls back to uri.getPath(), and an empty
     * cursor yields null.
     */
    public String getPathFromUri(Context context, Uri uri) {

        String path = null;
        String[] projection = new String[]{MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(uri, projection,
                null, null, null);
        if (cursor == null) {
            path = uri.getPath();
        } else {
            if (cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
            cursor.close();
        }
        return path;
    }


    /**
     * Request code 1 is matched by the first case in onActivityResult.
     */
    public void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Request codes: 1 is a gallery pick, 2 a camera capture, 3 a crop. The crop case checks only
     * that data is present, not the result code.
     */
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        Uri uri;
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (useCrop) {
                        uri = data.getData();
                        cropImage(activity, uri);
                    } else {
                        notifyPath(getPathFromUri(activity, data.getData()));
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote into this file because takePhoto passed it as EXTRA_OUTPUT
                    // and stored its path before launching.
                    File temp = new File(getPath());
                    if (useCrop) {
                        uri = Uri.fromFile(temp);
                        cropImage(activity, uri);
                    } else {
                        notifyPath(temp.getPath());
                    }

                }
                break;
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // The crop activity returns the small bitmap in the "data" extra because
                    // cropImage asked for return-data.
                    bitmap = extras.getParcelable("data");
                    deliver(bitmap);
                }
                break;
        }
    }

    /**
     * Requests a square 150x150 crop returned inline as a bitmap; the result arrives as request 3.
     */
    public void cropImage(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 3);

    }


    public void takePhoto(Activity activity, boolean front) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A time-stamped file in the Download folder, so each capture gets its own name.
        File file = new File(Environment.getExternalStorageDirectory()+"/Download", "/head" + System.currentTimeMillis() + ".jpg");
        Uri outputFileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputFileUri = FileProvider.getUriForFile(
                    activity.getApplicationContext(),
                    activity.getPackageName() + ".fileProvider",
                    file);
        } else {
            outputFileUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        if (front) {
            // This is not a standard extra, so the front camera is used only by camera apps that
            // read it.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        // The path must be stored before launching, since request 2 reads it back through getPath.
        setPath(file.getPath());
        activity.startActivityForResult(intent, 2);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void takeSelfie(Activity activity) {
        takePhoto(activity, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Returning here keeps one click from also opening the gallery if both IDs are equal.
        if (id == cameraButtonId) {
            takeSelfie(activity);
            return;
        }
        if (id == galleryButtonId) {
            pickImage(activity);
        }
    }

}
