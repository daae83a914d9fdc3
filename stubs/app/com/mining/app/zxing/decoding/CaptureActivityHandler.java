/*
 * Stand-in for the camera scanner port com.mining.app.zxing (not a public package): takes the
 * camera's preview frames one at a time and decodes them with ZXing (com.google.zxing:core); the
 * first code found goes to the activity's handleDecode. quitSynchronously() stops it.
 */
package com.mining.app.zxing.decoding;

import android.hardware.Camera;
import android.os.Handler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;
import com.zenvatec.smart.activitys.MipcaActivityCapture;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {

    private final MipcaActivityCapture activity;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private boolean running = true;

    private final Camera.PreviewCallback frameCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (!running) {
                return;
            }
            Result result = decode(data, camera, hints);
            if (result != null) {
                running = false;
                activity.handleDecode(result, null);
            } else {
                requestFrame();
            }
        }
    };

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        activity.drawViewfinder();
        requestFrame();
    }

    private void requestFrame() {
        Camera camera = CameraManager.getCamera();
        if (camera != null) {
            camera.setOneShotPreviewCallback(frameCallback);
        }
    }

    /** Decodes one preview frame (NV21: its first plane is the luminance); null when it holds no code. */
    public static Result decode(byte[] data, Camera camera, Map<DecodeHintType, Object> hints) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints.isEmpty() ? null : hints);
        } catch (ReaderException e) {
            return null;
        }
    }

    public void quitSynchronously() {
        running = false;
        Camera camera = CameraManager.getCamera();
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
        }
        removeCallbacksAndMessages(null);
    }
}
