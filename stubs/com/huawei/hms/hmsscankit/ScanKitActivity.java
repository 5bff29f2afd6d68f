package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.huawei.hms.ml.scan.HmsScan;

import java.io.IOException;

/**
 * Stand-in for Huawei HMS ScanKit's camera scan screen (Huawei's own UI, not served): shows the
 * back camera's preview, reads each preview frame with zxing for the scan types that
 * ScanUtil.startScan passes on, and returns the first code as "SCAN_RESULT"; back cancels.
 */
public class ScanKitActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    static final String SCAN_TYPES = "SCAN_TYPES";

    private Camera camera;
    private Camera.Size previewSize;
    private int scanTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanTypes = getIntent().getIntExtra(SCAN_TYPES, 0);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        // Only the bare camera preview is shown here; ScanKit's own scan screen adds a viewfinder
        // frame, a flashlight toggle and a gallery picker.
        setContentView(preview);
        try {
            camera = Camera.open();
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        HmsScan[] codes = ScanUtil.decode(new PlanarYUVLuminanceSource(data, previewSize.width,
                previewSize.height, 0, 0, previewSize.width, previewSize.height, false), scanTypes);
        if (codes.length > 0 && !isFinishing()) {
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", codes[0]));
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }
}
