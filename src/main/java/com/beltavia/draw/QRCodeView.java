/*
 * Runs the back camera behind a ScanBoxView and hands its frames to a subclass. The preview starts
 * only when both the camera is open and the surface exists, so startCamera and surfaceCreated each
 * try, and the second one succeeds. surfaceDestroyed stops the preview but keeps the camera open.
 * startSpot opens the camera if needed and enables frame delivery, stopSpot only gates
 * onPreviewFrame, and onDestroy also releases the camera.
 */
package com.beltavia.draw;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * A camera preview with a ScanBoxView over it. After startSpot each preview frame goes to
 * processData until stopSpot.
 */
public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    protected Camera mCamera;
    protected ScanBoxView mScanBoxView;
    protected boolean mSpotAble = false;
    private final SurfaceView mPreview;
    private boolean mSurfaceReady = false;
    private Camera.Size mPreviewSize;

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        mScanBoxView = new ScanBoxView(context);
        addView(mPreview);
        addView(mScanBoxView);
        // setupReader runs inside this constructor, before any subclass field initializers, so an
        // override cannot rely on those fields.
        setupReader();
    }

    /**
     * Opens the back camera, portrait, and sends its frames here; the preview shows once the
     * surface is there.
     */
    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            mCamera.setDisplayOrientation(90);
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            // The display is turned 90 degrees, so on screen the landscape preview's height
            // becomes the image width the overlay scales by.
            mScanBoxView.mPreviewWidth = mPreviewSize.height;
            mCamera.setPreviewCallback(this);
            startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopCamera() {
        if (mCamera == null) {
            return;
        }
        // The callback is cleared before release so no frame is delivered for a released camera.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (mCamera == null) {
            return;
        }
        // Reads the current parameters, changes only the flash mode and writes them back, so other
        // settings are kept.
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(mode);
        mCamera.setParameters(parameters);
    }

    public void startSpot() {
        startCamera();
        mSpotAble = true;
    }

    public void stopSpot() {
        mSpotAble = false;
    }

    public void onDestroy() {
        stopSpot();
        stopCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames keep arriving while the preview runs. This flag decides whether they are
        // processed, and processData gets the camera's unrotated landscape size.
        if (mSpotAble) {
            processData(data, mPreviewSize.width, mPreviewSize.height, false);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later startCamera does not attach a surface that is gone.
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * One landscape preview frame, width x height NV21, as the camera gives it.
     */
    protected abstract void processData(byte[] data, int width, int height, boolean isRetry);

    protected abstract void setupReader();
}
