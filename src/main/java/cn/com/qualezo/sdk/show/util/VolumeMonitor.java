/*
 * Thread that reads audio from an AudioRecord about every 20 ms and reports a loudness level of
 * 0-100 to a Handler as the message code. It runs until stopRecording clears the flag, and the
 * recorder is stopped and released when the loop ends or fails.
 */
package cn.com.qualezo.sdk.show.util;

import android.media.AudioRecord;
import android.os.Handler;

import java.util.Locale;

/**
 * 声音监听录音机
 */
public final class VolumeMonitor extends Thread {

    private static int SILENCE_LEVEL = 2400;//安静音量
    private static int SAMPLE_RATE = 8000;

    private AudioRecord recorder;
    private int ticks;
    private int bufferSize;
    private boolean recording;

    private Handler handler;

    public final void stopRecording() {
        if (recording) {
            recording = false;
        }
    }

    @Override
    public final void run() {
        try {
            recorder.startRecording();
            recording = true;
            final byte[] buffer = new byte[bufferSize];
            while (recording) {
                ticks++;
                sleep(20);
                // The +1 keeps the divisor nonzero when read returns 0.
                int r = recorder.read(buffer, 0, bufferSize) + 1;
                int sum = 0;
                for (int i = 0; i < buffer.length; i++) {
                    sum += buffer[i] * buffer[i];
                }
                int volume = Integer.valueOf(sum / r);
                // Volume below 2400 gives 0 and above 4800 gives 1; in between, the excess over
                // 2400 is scaled, e.g. 3600 gives 0.5 and message code 50.
                double level = Double.valueOf(String.format(Locale.US, "%.2f", Double.valueOf(volume - SILENCE_LEVEL < 0 ? 0 : volume - SILENCE_LEVEL > SILENCE_LEVEL ? 1 : ((double) (volume - SILENCE_LEVEL) / SILENCE_LEVEL))));
                if (handler != null) {
                    handler.sendEmptyMessage((int) (level * 100));
                }
            }
            bufferSize = 100;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                recorder.release();
            }
        }
    }
}
