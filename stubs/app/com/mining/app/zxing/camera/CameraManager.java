/*
 * Stand-in for the camera scanner port com.mining.app.zxing (not a public package); a camera is a
 * device, so this only opens the phone's camera (android.hardware.Camera) and shows its preview.
 * CameraManager: init(Context) sets it up, get() returns it, openDriver(SurfaceHolder) opens the
 * camera onto the surface and starts the preview, closeDriver() closes it, getCamera() is the open
 * camera.
 */
package com.mining.app.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    private static CameraManager cameraManager;

    private Camera camera;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** The open camera, or null. */
    public static Camera getCamera() {
        return cameraManager == null ? null : cameraManager.camera;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public void closeDriver() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
