/*
 * Draws a QR scanning overlay: a translucent mask around a frame, white L-shaped corner marks, and
 * a horizontal line that sweeps up and down inside the frame. The constructor sets default colors
 * and dp sizes, plus a frame width of three fifths of the shorter screen side. onSizeChanged turns
 * the width, height and top offset into frameRect, and onDraw paints from frameRect and schedules
 * its own redraw to animate the line. Frame width, height and top offset are read only in
 * onSizeChanged, so their setters must run before layout; colors and sizes are read on every draw.
 */
package com.lannezo.robot.phone.ui.account.qrcode.zxing.scanview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.lannezo.robot.phone.util.AndroidUtil;

public class ScanView extends View {
    /**
     * Pixels the scan line moves per frame; its sign flips at the frame edges, so it also stores
     * the direction of travel.
     */
    private int scanLineSpeed = 5;
    private Paint paint;
    /**
     * A rectHeight of -1 means unset, and then the frame is square with side rectWidth.
     */
    private int cornerLength,cornerSize,scanLineSize,
            rectWidth,rectHeight=-1,topOffset,
            scanLineY ;
    /**
     * Null until onSizeChanged runs; onDraw draws nothing before then.
     */
    private Rect frameRect;
    private int maskColor,cornerColor,scanLineColor;

    /**
     * Returns -1 when no height was set, even though the frame is then drawn as a square.
     */
    public int getmRectHeight() {
        return rectHeight;
    }

    public int getmTopOffset() {
        return topOffset;
    }


    public ScanView(Context context) {
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        maskColor = 0x60000000;
        cornerColor = 0xffffffff;
        cornerLength = AndroidUtil.dpToPx(context, 20.0F);
        cornerSize = AndroidUtil.dpToPx(context, 2.0F);
        scanLineSize = AndroidUtil.dpToPx(context, 1.0F);
        scanLineColor = 0xffffffff;
        Point point = ScreenUtil.getScreenSize(getContext());
        // Example: a 1080 by 1920 screen gives min 1080, times 3 is 3240, divided by 5 is a 648 px
        // frame width.
        rectWidth = Math.min(point.x, point.y) * 3 / 5;

    }


    @Override
    public void onDraw(Canvas canvas) {
        if (frameRect == null) return;
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(maskColor);
        // The four mask rects cover the bands above, left of, right of and below the frame; the +1
        // offsets leave the frame's right and bottom edge pixels unmasked.
        canvas.drawRect(0, 0, width, frameRect.top, paint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1, paint);
        canvas.drawRect(frameRect.right + 1, frameRect.top, width, frameRect.bottom + 1, paint);
        canvas.drawRect(0, frameRect.bottom + 1, width, height, paint);

        // Each corner is two bars, cornerSize thick and cornerLength long, forming an L that is
        // pushed 2 px into the frame. Example for the top-left with cornerSize 6 and cornerLength
        // 60: the horizontal bar spans x from left-4 to left+56 and y from top-4 to top+2.
        paint.setColor(cornerColor);
        //左上角的角标
        canvas.drawRect(frameRect.left - cornerSize + 2, frameRect.top - cornerSize + 2, frameRect.left
                + cornerLength - cornerSize + 2, frameRect.top + 2, paint);
        canvas.drawRect(frameRect.left - cornerSize + 2, frameRect.top - cornerSize + 2, frameRect.left + 2, frameRect.top
                + cornerLength - cornerSize + 2, paint);
        //右上角的角标
        canvas.drawRect(frameRect.right - cornerLength + cornerSize - 2, frameRect.top - cornerSize + 2, frameRect.right
                + cornerSize - 2, frameRect.top + 2, paint);
        canvas.drawRect(frameRect.right - 2, frameRect.top - cornerSize + 2, frameRect.right + cornerSize - 2, frameRect.top
                + cornerLength - cornerSize + 2, paint);
        //左下角的角标
        canvas.drawRect(frameRect.left - cornerSize + 2, frameRect.bottom - 2, frameRect.left
                + cornerLength - cornerSize + 2, frameRect.bottom + cornerSize - 2, paint);
        canvas.drawRect(frameRect.left - cornerSize + 2, frameRect.bottom - cornerLength + cornerSize - 2, frameRect.left + 2, frameRect.bottom
                + cornerSize - 2, paint);
        //右下角的角标
        canvas.drawRect(frameRect.right - cornerLength + cornerSize - 2, frameRect.bottom - 2, frameRect.right + cornerSize - 2,
                frameRect.bottom + cornerSize - 2, paint);
        canvas.drawRect(frameRect.right - 2, frameRect.bottom - cornerLength + cornerSize - 2, frameRect.right + cornerSize - 2, frameRect.bottom
                + cornerSize - 2, paint);

        // 绘制扫描线
        paint.setColor(scanLineColor);
        // The line is drawn at its current position before moving, so the first frame shows it at
        // topOffset.
        canvas.drawRect(frameRect.left, scanLineY, frameRect.right, scanLineY + scanLineSize, paint);
        scanLineY += scanLineSpeed;

        // Example with a frame from 100 to 748 and speed 5: the line steps down until scanLineY
        // reaches 750, which is at least 748, so speed becomes -5. It then climbs back until it
        // reaches 100 and flips again.
        if (scanLineY >= frameRect.bottom || scanLineY <= frameRect.top) {
            scanLineSpeed = -scanLineSpeed;
        }
        // Asks for the next frame after 1 ms, for the frame area only, which keeps the sweep
        // running while the view is drawn; this call does not invalidate anything outside that
        // rect.
        postInvalidateDelayed(1, frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centers against the screen width rather than the view width w, so the frame is centered
        // only when the view spans the screen.
        int centerX = (ScreenUtil.getScreenSize(getContext()).x - rectWidth) / 2;
        frameRect = new Rect(centerX, topOffset, centerX + rectWidth,
                topOffset + (rectHeight == -1 ? rectWidth : rectHeight));
        // Restarts the scan line at the frame's top edge on every size change.
        scanLineY = topOffset;
    }

    public void setCornerColor( int cornerColor) {
        this.cornerColor = cornerColor;
    }


    public void setCornerLength( int cornerLength) {
        this.cornerLength = cornerLength;
    }


    public void setCornerSize( int cornerSize) {
        this.cornerSize = cornerSize;
    }


    public void setMaskColor( int maskColor) {
        this.maskColor = maskColor;
    }



    /**
     * -1 restores the square frame; like the width and top offset, this value is only picked up at
     * the next onSizeChanged.
     */
    public void setRectHeight( int rectHeight) {
        this.rectHeight = rectHeight;
    }



    public void setRectWidth( int rectWidth) {
        this.rectWidth = rectWidth;
    }



    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }



    public void setScanLineSize(int scanLineSize) {
        this.scanLineSize = scanLineSize;
    }


    public void setTopOffset( int topOffset) {
        this.topOffset = topOffset;
    }

}
