/*
 * Stand-in for the camera scanner port com.mining.app.zxing (not a public package); a camera is a
 * device, so this only opens the phone's camera (android.hardware.Camera) and shows its preview.
 * c is its camera manager: a(Context) sets it up, a() returns it, a(SurfaceHolder) opens the camera
 * onto the surface and starts the preview, c() closes it, b() is the open camera.
 */
package com.mining.app.zxing.a;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class c {

    private static c cameraManager;

    private Camera camera;

    private c() {
    }

    public static void a(Context context) {
        if (cameraManager == null) {
            cameraManager = new c();
        }
    }

    public static c a() {
        return cameraManager;
    }

    /** The open camera, or null. */
    public static Camera b() {
        return cameraManager == null ? null : cameraManager.camera;
    }

    public void a(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public void c() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
