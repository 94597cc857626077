/*
 * Drives the camera for a scanning screen. startCamera opens and configures the back camera and
 * starts a decode thread, and the preview starts from whichever of startCamera and surfaceCreated
 * comes last, so those two may arrive in either order. startSpot must also be called before any
 * frame is decoded, and stopCamera undoes startCamera by releasing the camera and quitting the
 * thread. Preview frames arrive on the looper of the thread that opened the camera; when that is
 * the main thread, the camera, previewing, spotting and decoding flags are only touched there,
 * which lets the single decoding flag keep one frame in flight. The frame geometry set at
 * construction is shared by the ScanView, the content layout and subclasses.
 */
package com.lannezo.robot.phone.ui.account.qrcode.zxing.scanview;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.lannezo.util.Logger;

import java.io.IOException;
import java.util.List;

/**
 * The camera preview of the back camera with the ScanView frame over it. While spotting, each
 * preview frame goes to decode() on a worker thread, one frame at a time (frames that arrive
 * while one is being decoded are dropped), and every decoded text is handed to the
 * ResultHandler on the main thread. Recognition keeps running until stopSpot(), so the same code
 * can be reported again on later frames.
 */
public abstract class BaseScanView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "BaseScanView";
    /**
     * Two seconds between focus requests, used only when the camera falls back to FOCUS_MODE_AUTO.
     */
    private static final long AUTO_FOCUS_INTERVAL = 2000;

    /**
     * Receives the scanned text, or the news that the camera could not be used.
     */
    public interface ResultHandler {
        void onScanResult(String result);

        /**
         * The camera could not be opened or its preview could not start.
         */
        void onScanFailed();
    }

    protected ScanView scanView;
    /**
     * The scan frame, in view pixels: as wide as three fifths of the shorter screen side, its top
     * an eighth of the screen height down.
     */
    protected int frameWidth;
    /**
     * frameHeight starts equal to frameWidth, giving a square frame, until setFrameHeight changes
     * it.
     */
    protected int frameHeight;
    protected int frameTop;

    private SurfaceView preview;
    private ScrollView contentLayout;
    private ResultHandler resultHandler;

    /**
     * Null whenever no camera is held; the methods that use it either return early or are only
     * reached while it is set.
     */
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    /**
     * Degrees the preview is turned by to show upright; decode() gets it to turn the frame alike.
     */
    private int displayOrientation;
    /**
     * The preview can start only when the surface exists and a camera is open; these two flags let
     * startCamera and surfaceCreated each start it when they come second.
     */
    private boolean surfaceReady;
    private boolean previewing;
    private boolean spotting;
    /**
     * True from the moment a frame is handed to the worker until its result is posted back to the
     * main handler.
     */
    private boolean decoding;
    /**
     * True only when the camera uses FOCUS_MODE_AUTO, which focuses only when asked; startPreview
     * then starts autoFocusTask.
     */
    private boolean autoFocusing;

    /**
     * Created in startCamera and quit in stopCamera; decodeHandler is null whenever no thread is
     * running, which onPreviewFrame checks.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Decode results and focus requests are posted here, so they read and change the flags on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        Point screen = ScreenUtil.getScreenSize(context);
        // Example: a 1080 x 1920 screen gives frameWidth 1080 * 3 / 5 = 648 and frameTop 1920 / 8
        // = 240; integer division drops any remainder.
        frameWidth = Math.min(screen.x, screen.y) * 3 / 5;
        frameHeight = frameWidth;
        frameTop = screen.y / 8;
        scanView = new ScanView(context);
        scanView.setRectWidth(frameWidth);
        scanView.setTopOffset(frameTop);
        addView(scanView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Decodes one preview frame (NV21, width x height, as the sensor delivers it; rotation is the
     * turn that shows it upright). Returns the text, or null when the frame holds no code.
     * Runs on the worker thread.
     */
    protected abstract String decode(byte[] data, int width, int height, int rotation);

    /**
     * Like the frame's other setters, this takes effect at the frame's next layout, so it belongs
     * before the view is first laid out.
     */
    protected void setFrameHeight(int height) {
        frameHeight = height;
        scanView.setRectHeight(height);
        // Once created, the content layout sits right under the frame, so its top margin must
        // follow the new height.
        if (contentLayout != null) {
            ((LayoutParams) contentLayout.getLayoutParams()).topMargin = frameTop + frameHeight;
            contentLayout.requestLayout();
        }
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * A scroll view that starts right under the scan frame and spans the view's width, for content
     * shown beneath the frame. It is added over the frame's mask the first time it is asked for.
     */
    public ScrollView getContentLayout() {
        // Created lazily with the frame size at that moment; a later setFrameHeight moves it
        // along.
        if (contentLayout == null) {
            contentLayout = new ScrollView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = frameTop + frameHeight;
            addView(contentLayout, params);
        }
        return contentLayout;
    }

    public void showScanRect() {
        scanView.setVisibility(VISIBLE);
        scanView.invalidate();
    }

    /**
     * Opens the back camera and starts its preview as soon as the preview surface exists. Calls
     * onScanFailed when there is no camera to open.
     */
    public void startCamera() {
        // A second call keeps the first camera and does not start another decode thread.
        if (camera != null) {
            return;
        }
        try {
            camera = openBackCamera();
            // openBackCamera returns null when cameras exist but none faces back, or when
            // Camera.open finds none.
            if (camera == null) {
                Logger.error(TAG, "no back camera");
                notifyFailed();
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is preferred because it needs no repeated requests; plain auto
            // focus is the fallback and turns on the focus cycle, and with neither mode the camera
            // keeps its own setting.
            autoFocusing = false;
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                autoFocusing = true;
            }
            camera.setParameters(parameters);
            // Read back after setParameters, so the stored size is the size the frames actually
            // have.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // openBackCamera has just set displayOrientation for the current screen rotation, so
            // the preview turns to match it.
            camera.setDisplayOrientation(displayOrientation);
            camera.setPreviewCallback(this);
        } catch (RuntimeException e) {
            Logger.errorWithThrowable(TAG, "camera failed to open", e);
            releaseCamera();
            notifyFailed();
            return;
        }
        // The thread starts only after the camera is fully set up, so the failure paths above
        // leave no thread behind.
        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // If the surface does not exist yet, surfaceCreated starts the preview later.
        if (surfaceReady) {
            startPreview();
        }
    }

    /**
     * Stops the preview, turns the light off with it, and gives the camera back.
     */
    public void stopCamera() {
        if (camera == null) {
            return;
        }
        // Queued focus requests are dropped first, so none is left waiting once the camera is
        // gone.
        mainHandler.removeCallbacks(autoFocusTask);
        releaseCamera();
        if (decodeThread != null) {
            // quit drops any decode still queued; a decode already running finishes and posts
            // back, and its result is discarded because camera is null by then.
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        // Cleared here because a queued decode dropped by quit never clears it, and decoding would
        // otherwise stay blocked after the next startCamera.
        decoding = false;
    }

    /**
     * Starts recognising the preview frames.
     */
    public void startSpot() {
        // Only a flag: no camera is needed yet, so it may come before or after startCamera, and
        // frames dropped earlier are not retried.
        spotting = true;
    }

    /**
     * Stops recognising; a frame still being decoded reports nothing.
     */
    public void stopSpot() {
        spotting = false;
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * The mode is applied only if the camera lists it; without a camera, or for an unsupported
     * mode, the call only writes a log line or does nothing.
     */
    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes == null || !modes.contains(mode)) {
                Logger.info(TAG, "flash mode not supported: " + mode);
                return;
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Logger.errorWithThrowable(TAG, "flash mode " + mode + " failed", e);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        // Frames are dropped while not spotting, while a decode is under way, before the decode
        // thread exists, or when the camera passes no buffer.
        if (!spotting || decoding || decodeHandler == null || data == null) {
            return;
        }
        decoding = true;
        // Size and rotation are copied on this thread, so the worker never reads fields that the
        // main thread may change.
        final int width = previewWidth;
        final int height = previewHeight;
        final int rotation = displayOrientation;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    text = decode(data, width, height, rotation);
                } catch (RuntimeException e) {
                    Logger.errorWithThrowable(TAG, "frame not decoded", e);
                }
                final String result = text;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared whatever the result, which lets the next frame in.
                        decoding = false;
                        // A result is also dropped if the camera was released or no handler was
                        // set by the time it came back.
                        if (result != null && spotting && camera != null && resultHandler != null) {
                            resultHandler.onScanResult(result);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Starts the preview only if startCamera already opened the camera; otherwise startCamera
        // will start it.
        if (camera != null && !previewing) {
            startPreview();
        }
    }

    /**
     * Size changes are ignored; the preview keeps the size chosen in startCamera.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview stops but the camera is kept, so a new surface restarts it through
        // surfaceCreated without reopening the camera.
        surfaceReady = false;
        if (camera != null && previewing) {
            mainHandler.removeCallbacks(autoFocusTask);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Needs a non-null camera and a ready surface; both callers check these first.
     */
    private void startPreview() {
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
            previewing = true;
        } catch (IOException e) {
            Logger.errorWithThrowable(TAG, "preview failed to start", e);
            notifyFailed();
            return;
        } catch (RuntimeException e) {
            Logger.errorWithThrowable(TAG, "preview failed to start", e);
            notifyFailed();
            return;
        }
        // Focus requests start only once the preview runs, because autoFocus works only on an
        // active preview.
        if (autoFocusing) {
            mainHandler.post(autoFocusTask);
        }
    }

    /**
     * Focuses again every two seconds on cameras that only focus when asked.
     */
    private final Runnable autoFocusTask = new Runnable() {
        @Override
        public void run() {
            // Ends the cycle once the camera is gone or the preview has stopped; startPreview
            // starts it again.
            if (camera == null || !previewing) {
                return;
            }
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera focusedCamera) {
                        // Removing before posting means overlapping callbacks never leave two
                        // cycles queued.
                        mainHandler.removeCallbacks(autoFocusTask);
                        mainHandler.postDelayed(autoFocusTask, AUTO_FOCUS_INTERVAL);
                    }
                });
            } catch (RuntimeException e) {
                // A request that throws is retried after the same interval instead of ending the
                // cycle.
                mainHandler.postDelayed(autoFocusTask, AUTO_FOCUS_INTERVAL);
            }
        }
    };

    /**
     * The first back-facing camera, with displayOrientation set for it. Where the device lists no
     * cameras, Camera.open() picks the default one (null when there is none) and a sensor mounted
     * at 90 degrees is assumed.
     */
    private Camera openBackCamera() {
        // getCameraInfo fills info in place for each index, and the first back-facing camera wins.
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // The sensor's mount angle minus the screen rotation, kept within 0 to 359: a
                // sensor at 90 on a screen turned 270 gives (90 - 270 + 360) % 360 = 180.
                displayOrientation = (info.orientation - displayRotation() + 360) % 360;
                return Camera.open(i);
            }
        }
        // Cameras exist but none faces back; no front camera is used in its place.
        if (count > 0) {
            return null;
        }
        displayOrientation = (90 - displayRotation() + 360) % 360;
        return Camera.open();
    }

    private int displayRotation() {
        // Without a window manager, the screen is taken as unrotated.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * If stopPreview throws, the finally block still releases the camera and clears it, and the
     * exception then reaches the caller.
     */
    private void releaseCamera() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewCallback(null);
            if (previewing) {
                camera.stopPreview();
            }
        } finally {
            previewing = false;
            camera.release();
            camera = null;
        }
    }

    /**
     * Does nothing while no handler is set, so failures before setResultHandler go unreported.
     */
    private void notifyFailed() {
        if (resultHandler != null) {
            resultHandler.onScanFailed();
        }
    }
}
