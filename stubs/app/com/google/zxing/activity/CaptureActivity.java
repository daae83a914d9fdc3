/*
 * Stand-in for the app's camera scanner com.google.zxing.activity.CaptureActivity (not a public
 * package); a camera is a device, so this only shows the camera's preview and decodes its frames
 * with ZXing (com.google.zxing:core, through the campus scanner stand-in). The first code found is
 * the result, in the extra "qr_scan_result".
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;

import java.io.IOException;
import java.util.EnumMap;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private SurfaceView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraManager.init(getApplication());
        FrameLayout root = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView);
        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内即可自动扫描");
        hint.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            return;
        }
        CameraManager.getCamera().setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Result result = CaptureActivityHandler.decode(data, camera, new EnumMap<DecodeHintType, Object>(DecodeHintType.class));
                if (result != null && !isFinishing()) {
                    setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", result.getText()));
                    finish();
                }
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraManager.get().closeDriver();
    }
}
