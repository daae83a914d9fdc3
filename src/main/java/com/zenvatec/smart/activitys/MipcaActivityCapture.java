/*
 * Shows a camera preview that scans barcodes, returns the decoded text to the calling activity as
 * its result, and offers a dialog for typing a code by hand instead. The camera opens only once a
 * preview surface exists. onResume either calls initCamera directly when hasSurface is already
 * set, or registers this activity as the SurfaceHolder callback so that surfaceCreated does it
 * later. initCamera opens the shared CameraManager driver and creates the CaptureActivityHandler,
 * and handleDecode takes each decoded result, beeps and vibrates, and finishes. onPause stops the
 * handler and closes the driver, so every resume must reopen the camera.
 */
package com.zenvatec.smart.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvatec.smart.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * 初始化相机并开启扫描画面
 *
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback {

    /**
     * Created in initCamera only while null and cleared in onPause after quitSynchronously, so
     * each resume gets a new one; getHandler returns null until the camera has opened.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume reads it to decide whether
     * the camera can open at once or must wait for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Both are reset to null on every onResume and passed as they stand to the
     * CaptureActivityHandler constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    private ImageView state;    //闪光灯


    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    /**
     * MediaPlayer volume scalar applied to both channels, so the beep plays at one tenth of full
     * stream volume.
     */
    private final float BEEP_VOLUME = 0.10f;
    Camera.Parameters p;
    /**
     * Torch state for the flash button: 0 means off and 1 means on, flipped on each press.
     */
    private int ok = 0;
    /**
     * Passed to Vibrator.vibrate, which takes milliseconds, so each successful scan vibrates for
     * 200 ms.
     */
    private final long VIBRATE_DURATION = 200L;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_capture);
        // Must run before any CameraManager.get() call, which happens in initCamera and onPause.
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);//扫描结果显示框
        state = (ImageView) findViewById(R.id.im_glim);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        //s设置闪光灯
        state.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //打开或关闭闪光灯
                Camera camera = CameraManager.getCamera();
                // There is no camera before the surface exists or after onPause closes the driver,
                // so the touch is ignored then.
                if (camera == null) return false;
                p = camera.getParameters();
                // Only the press toggles the flash, so one tap flips it once even though the
                // release also reaches this listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (ok == 0) {
                        //打开闪光灯
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(p);
                        state.setImageResource(R.drawable.off);
                        ok = 1;
                    } else {
                        //关闭闪光灯
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(p);
                        state.setImageResource(R.drawable.on);
                        ok = 0;

                    }
                }
                // The event is never consumed, whichever branch ran.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // If the surface survived from an earlier resume, surfaceCreated will not fire again, so
        // the camera has to be opened here.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {

            surfaceHolder.addCallback(this);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep is only allowed in normal ringer mode; in silent or vibrate mode it is
        // suppressed, while vibration stays on.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // The decoding handler is stopped before the driver is closed. Nulling it lets
            // initCamera build a new handler on the next resume.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * 处理扫描结果
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Records activity with the inactivity timer, then gives audible and haptic feedback
        // before the result is checked.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        // Empty decoded text shows a failure toast and finishes without calling setResult, so the
        // caller gets the default RESULT_CANCELED.
        if (resultString.equals("")) {
            Toast.makeText(MipcaActivityCapture.this, "扫描失败!", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            // The caller reads the scanned text from the "result" extra; the manual entry dialog
            // uses the same key.
            bundle.putString("result", resultString);
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
        }
        MipcaActivityCapture.this.finish();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // A failure to open the camera returns quietly and creates no handler, so no decoding runs
        // until a later resume succeeds.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice if the callback repeats before surfaceDestroyed.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    private void initBeepSound() {
        // The player is built once and kept. If an earlier resume skipped it because beeping was
        // off, a later resume in normal ringer mode creates it.
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has taken the offset and length.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is dropped, so playBeepSoundAndVibrate skips the beep and
                // still vibrates.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Finishes without setting a result, so the caller sees a cancelled scan.
     */
    public void scan_back(View view) {
    	   finish();
    }

    public void enter_devNum(View view) {
        showDevCodeDialog();
    }

    /**
     * Builds a title-less, cancelable dialog over a transparent theme. The dialog returns a typed
     * device code through the same result path as a scan.
     */
    private void showDevCodeDialog() {

        LayoutInflater factory = LayoutInflater.from(this);

        final View textEntryView = factory.inflate(R.layout.dev_code, null);

        final AlertDialog.Builder ad1 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Transparent));

        final AlertDialog dialog = ad1.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题
        dialog.setCancelable(true);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the EditText inside the
        // AlertDialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        final EditText editText = (EditText) textEntryView.findViewById(R.id.et_dev_code);
        final Button btnOk = (Button) textEntryView.findViewById(R.id.btn_input_ok);
        final Button btnCanel = (Button) textEntryView.findViewById(R.id.btn_input_cancel);
        editText.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String devCode = editText.getText().toString().trim();
                // Input that is blank after trimming is ignored and the dialog stays open.
                if (devCode.equals("")) {
                    return;
                }
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                // The code is returned with a "xxcode=" prefix; for example, typing " 1234 "
                // yields "xxcode=1234".
                bundle.putString("result", "xxcode=" + devCode);
                bundle.putParcelable("bitmap", null);

                resultIntent.putExtras(bundle);

                dialog.dismiss();
                MipcaActivityCapture.this.setResult(RESULT_OK, resultIntent);
                MipcaActivityCapture.this.finish();
            }
        });

        btnCanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The inflated view is attached only after its listeners are wired, just before the dialog
        // is shown.
        dialog.setView(textEntryView);
        dialog.show();

    }
}
