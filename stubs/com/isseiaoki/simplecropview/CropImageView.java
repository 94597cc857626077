// Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview), a picture with a crop frame; not on Maven Central.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the picture it is given (any drawable, e.g. set by Glide), fitted into the view and turned
 * by the rotation, with a crop frame over it. The frame is moved by dragging inside it and resized
 * by dragging a corner; it stays on the picture. With the layout attribute cropRatio="w:h"
 * (no namespace, e.g. cropRatio="4:3") the frame keeps that ratio; without it the frame is free.
 * A new picture gets the whole picture as frame (or the largest centred frame of the ratio).
 * <p>
 * Frames given and handed back are in pixels of the picture after the rotation.
 * The crop (a(Uri, ...)) runs at once on the calling thread.
 */
public class CropImageView extends ImageView {

    /** Rotation steps (the code names this enum only by its obfuscated name). */
    public enum b_2 {
        /**
         * Only the counter-clockwise quarter turn is defined in this stub. The library's rotation
         * enum also has the other quarter, half and three-quarter turns in both directions.
         */
        ROTATE_M90D(-90);

        final int degrees;

        b_2(int degrees) {
            this.degrees = degrees;
        }
    }

    private static final String TAG = "CropImageView";
    private static final int NONE = 0, MOVE = 1, CORNER_LT = 2, CORNER_RT = 3, CORNER_LB = 4, CORNER_RB = 5;

    private boolean ready;
    private float density;
    private float ratio; // width / height of the frame, 0 = free
    private float mAngle;
    private RectF mFrameRect; // null = the default frame of the picture
    private boolean hasPending;
    private RectF pendingFrame;
    private float pendingAngle;
    private Drawable shownDrawable;
    private Bitmap sourceBitmap;

    private Matrix matrix;
    private RectF imageRect;
    private float scale;
    private Paint dimPaint;
    private Paint framePaint;
    private Paint guidePaint;
    private Paint handlePaint;

    private int touchMode = NONE;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        matrix = new Matrix();
        imageRect = new RectF();
        dimPaint = new Paint();
        dimPaint.setColor(0xAA000000);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setColor(0x88FFFFFF);
        guidePaint.setStrokeWidth(density);
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(Color.WHITE);
        // The library sets the frame shape through its own app-namespace attributes, such as
        // scv_crop_mode. This stub reads none of those, only this plain cropRatio.
        ratio = parseRatio(attrs == null ? null : attrs.getAttributeValue(null, "cropRatio"));
        // The view draws the picture itself; MATRIX also keeps image loaders from cropping it.
        setScaleType(ScaleType.MATRIX);
        ready = true;
    }

    private static float parseRatio(String value) {
        if (value == null) {
            return 0;
        }
        String[] parts = value.split(":");
        try {
            if (parts.length == 2) {
                float w = Float.parseFloat(parts[0].trim());
                float h = Float.parseFloat(parts[1].trim());
                if (w > 0 && h > 0) {
                    return w / h;
                }
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "cropRatio is not w:h: " + value);
        }
        return 0;
    }

    /**
     * Sets the frame (in pixels of the turned picture); null goes back to the default frame.
     */
    public void setmFrameRect(RectF frame) {
        hasPending = false;
        mFrameRect = frame == null ? null : new RectF(frame);
        if (frame != null && syncImage()) {
            mFrameRect = clampToImage(mFrameRect);
        }
        invalidate();
    }

    /**
     * Restores an earlier frame and rotation. When the picture has not arrived yet they wait for
     * it.
     */
    public void a(RectF frame, float angle) {
        hasPending = true;
        pendingFrame = frame == null ? null : new RectF(frame);
        pendingAngle = angle;
        if (syncImage()) {
            applyPending();
        }
        invalidate();
    }

    /**
     * Turns the picture; the frame goes back to the default one.
     */
    public void a(b_2 degrees) {
        syncImage();
        mAngle = normalize(mAngle + degrees.degrees);
        mFrameRect = null;
        invalidate();
    }

    /**
     * The picture shown (not turned), or null when there is none.
     */
    public Bitmap getImageBitmap() {
        if (!syncImage()) {
            return null;
        }
        if (sourceBitmap == null) {
            sourceBitmap = renderSource(shownDrawable);
        }
        return sourceBitmap;
    }

    /**
     * Crops the turned picture along the frame, hands the piece to cropCallback, then writes it to
     * saveUri (JPEG, or PNG/WEBP by the file's extension) and tells saveCallback.
     */
    public void a(Uri saveUri, com.isseiaoki.simplecropview.b.b_2 cropCallback,
                  com.isseiaoki.simplecropview.b.d_2 saveCallback) {
        // The library crops on a background thread and posts the callbacks back to the main
        // thread. Here the rotation, the crop and the file write all block the caller, including
        // the UI thread.
        Bitmap source = getImageBitmap();
        if (source == null) {
            if (cropCallback != null) cropCallback.a();
            if (saveCallback != null) saveCallback.a();
            return;
        }
        float angle = mAngle;
        Bitmap turned = source;
        if (angle != 0) {
            Matrix rotate = new Matrix();
            rotate.postRotate(angle);
            turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotate, true);
        }
        RectF frame = new RectF(currentFrame());
        int x = clamp(Math.round(frame.left), 0, turned.getWidth() - 1);
        int y = clamp(Math.round(frame.top), 0, turned.getHeight() - 1);
        int w = clamp(Math.round(frame.width()), 1, turned.getWidth() - x);
        int h = clamp(Math.round(frame.height()), 1, turned.getHeight() - y);
        Bitmap cropped = Bitmap.createBitmap(turned, x, y, w, h);

        if (cropCallback != null) {
            cropCallback.a(cropped, frame, angle);
        }
        if (saveUri == null) {
            return;
        }
        boolean saved = write(cropped, saveUri);
        if (saveCallback != null) {
            if (saved) {
                saveCallback.a(saveUri);
            } else {
                saveCallback.a();
            }
        }
    }

    private boolean write(Bitmap bitmap, Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (path.endsWith(".png")) {
            format = Bitmap.CompressFormat.PNG;
        } else if (path.endsWith(".webp")) {
            format = Bitmap.CompressFormat.WEBP;
        }
        OutputStream out = null;
        try {
            if ("file".equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                File dir = file.getParentFile();
                if (dir != null) dir.mkdirs();
                out = new FileOutputStream(file);
            } else {
                out = getContext().getContentResolver().openOutputStream(uri);
            }
            return out != null && bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + uri, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ---- the picture ----

    /**
     * Notices a new drawable (it gets the waiting frame and rotation, or the defaults) and tells
     * whether there is a picture with a size.
     */
    private boolean syncImage() {
        Drawable d = getDrawable();
        boolean hasImage = d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
        if (d != shownDrawable) {
            shownDrawable = d;
            sourceBitmap = null;
            if (hasImage) {
                if (hasPending) {
                    applyPending();
                } else {
                    mAngle = 0;
                    mFrameRect = null;
                }
            }
        }
        return hasImage;
    }

    private void applyPending() {
        hasPending = false;
        mAngle = normalize(pendingAngle);
        mFrameRect = pendingFrame == null ? null : clampToImage(pendingFrame);
    }

    private static float normalize(float angle) {
        float a = angle % 360;
        return a < 0 ? a + 360 : a;
    }

    private boolean quarterTurned() {
        return Math.round(mAngle / 90) % 2 != 0;
    }

    private float turnedWidth() {
        return quarterTurned() ? shownDrawable.getIntrinsicHeight() : shownDrawable.getIntrinsicWidth();
    }

    private float turnedHeight() {
        return quarterTurned() ? shownDrawable.getIntrinsicWidth() : shownDrawable.getIntrinsicHeight();
    }

    /**
     * The drawable as a bitmap of its own size. A layered drawable (a cross-fade) gives its top
     * layer, the picture that stays.
     */
    private static Bitmap renderSource(Drawable d) {
        Drawable picture = d;
        while (picture instanceof LayerDrawable && ((LayerDrawable) picture).getNumberOfLayers() > 0) {
            LayerDrawable layers = (LayerDrawable) picture;
            picture = layers.getDrawable(layers.getNumberOfLayers() - 1);
        }
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        if (picture instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) picture).getBitmap();
            if (bitmap != null && bitmap.getWidth() == w && bitmap.getHeight() == h) {
                return bitmap;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        android.graphics.Rect old = new android.graphics.Rect(picture.getBounds());
        picture.setBounds(0, 0, w, h);
        picture.draw(canvas);
        picture.setBounds(old);
        return bitmap;
    }

    // ---- the frame ----

    private RectF currentFrame() {
        if (mFrameRect == null) {
            mFrameRect = defaultFrame();
        }
        return mFrameRect;
    }

    private RectF defaultFrame() {
        float rw = turnedWidth();
        float rh = turnedHeight();
        if (ratio <= 0) {
            return new RectF(0, 0, rw, rh);
        }
        float w = rw;
        float h = rw / ratio;
        if (h > rh) {
            h = rh;
            w = rh * ratio;
        }
        float left = (rw - w) / 2;
        float top = (rh - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    private RectF clampToImage(RectF frame) {
        RectF r = new RectF(frame);
        if (!r.intersect(0, 0, turnedWidth(), turnedHeight()) || r.width() < 1 || r.height() < 1) {
            return null;
        }
        return r;
    }

    /**
     * Works out where the turned picture sits in the view. False while there is nothing to show.
     */
    private boolean computeLayout() {
        if (!syncImage()) {
            return false;
        }
        float margin = 16 * density; // room for the corner handles
        float cw = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * margin;
        float ch = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * margin;
        if (cw <= 0 || ch <= 0) {
            return false;
        }
        float rw = turnedWidth();
        float rh = turnedHeight();
        scale = Math.min(cw / rw, ch / rh);
        float cx = getPaddingLeft() + margin + cw / 2;
        float cy = getPaddingTop() + margin + ch / 2;
        imageRect.set(cx - rw * scale / 2, cy - rh * scale / 2, cx + rw * scale / 2, cy + rh * scale / 2);
        matrix.reset();
        matrix.postTranslate(-shownDrawable.getIntrinsicWidth() / 2f, -shownDrawable.getIntrinsicHeight() / 2f);
        matrix.postRotate(mAngle);
        matrix.postScale(scale, scale);
        matrix.postTranslate(cx, cy);
        return true;
    }

    private RectF frameInView() {
        RectF f = currentFrame();
        return new RectF(imageRect.left + f.left * scale, imageRect.top + f.top * scale,
                imageRect.left + f.right * scale, imageRect.top + f.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!ready || !computeLayout()) {
            return;
        }
        int save = canvas.save();
        canvas.concat(matrix);
        shownDrawable.setBounds(0, 0, shownDrawable.getIntrinsicWidth(), shownDrawable.getIntrinsicHeight());
        shownDrawable.draw(canvas);
        canvas.restoreToCount(save);

        RectF f = frameInView();
        RectF img = imageRect;
        canvas.drawRect(img.left, img.top, img.right, f.top, dimPaint);
        canvas.drawRect(img.left, f.bottom, img.right, img.bottom, dimPaint);
        canvas.drawRect(img.left, f.top, f.left, f.bottom, dimPaint);
        canvas.drawRect(f.right, f.top, img.right, f.bottom, dimPaint);

        for (int i = 1; i < 3; i++) {
            float x = f.left + f.width() * i / 3;
            float y = f.top + f.height() * i / 3;
            canvas.drawLine(x, f.top, x, f.bottom, guidePaint);
            canvas.drawLine(f.left, y, f.right, y, guidePaint);
        }
        canvas.drawRect(f, framePaint);
        float r = 7 * density;
        canvas.drawCircle(f.left, f.top, r, handlePaint);
        canvas.drawCircle(f.right, f.top, r, handlePaint);
        canvas.drawCircle(f.left, f.bottom, r, handlePaint);
        canvas.drawCircle(f.right, f.bottom, r, handlePaint);
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !computeLayout()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = hit(frameInView(), x, y);
                if (touchMode == NONE) {
                    return false;
                }
                lastX = x;
                lastY = y;
                disallowParentIntercept(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    moveFrame((x - lastX) / scale, (y - lastY) / scale);
                } else if (touchMode != NONE) {
                    resizeFrame(touchMode, (x - imageRect.left) / scale, (y - imageRect.top) / scale);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return touchMode != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = touchMode != NONE;
                touchMode = NONE;
                disallowParentIntercept(false);
                invalidate();
                return handled;
            default:
                return touchMode != NONE;
        }
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private int hit(RectF f, float x, float y) {
        float reach = 24 * density;
        if (near(x, y, f.left, f.top, reach)) return CORNER_LT;
        if (near(x, y, f.right, f.top, reach)) return CORNER_RT;
        if (near(x, y, f.left, f.bottom, reach)) return CORNER_LB;
        if (near(x, y, f.right, f.bottom, reach)) return CORNER_RB;
        return f.contains(x, y) ? MOVE : NONE;
    }

    private static boolean near(float x, float y, float px, float py, float reach) {
        return Math.abs(x - px) <= reach && Math.abs(y - py) <= reach;
    }

    // dx, dy in picture pixels; the frame stays on the picture.
    private void moveFrame(float dx, float dy) {
        RectF f = currentFrame();
        dx = Math.max(-f.left, Math.min(dx, turnedWidth() - f.right));
        dy = Math.max(-f.top, Math.min(dy, turnedHeight() - f.bottom));
        f.offset(dx, dy);
    }

    /**
     * Puts the dragged corner at (px, py) (picture pixels), the opposite corner staying where it
     * is, keeping the ratio (if any), a least size and the frame on the picture.
     */
    private void resizeFrame(int corner, float px, float py) {
        RectF f = currentFrame();
        boolean left = corner == CORNER_LT || corner == CORNER_LB;
        boolean top = corner == CORNER_LT || corner == CORNER_RT;
        float ax = left ? f.right : f.left;
        float ay = top ? f.bottom : f.top;
        float availW = left ? ax : turnedWidth() - ax;
        float availH = top ? ay : turnedHeight() - ay;
        float min = Math.min(40 * density / scale, Math.min(availW, availH));

        float w = Math.min(Math.max(left ? ax - px : px - ax, min), availW);
        float h = Math.min(Math.max(top ? ay - py : py - ay, min), availH);
        if (ratio > 0) {
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
            if (w < min) {
                w = min;
                h = w / ratio;
            }
            if (h < min) {
                h = min;
                w = h * ratio;
            }
            if (w > availW) {
                w = availW;
                h = w / ratio;
            }
            if (h > availH) {
                h = availH;
                w = h * ratio;
            }
        }
        float l = left ? ax - w : ax;
        float t = top ? ay - h : ay;
        f.set(l, t, l + w, t + h);
    }

    private static int clamp(int value, int low, int high) {
        return Math.max(low, Math.min(value, high));
    }
}
