/*
 * ImageView that plays an animated GIF. It decodes the GIF with GifImage and draws one frame at a
 * time into its own bitmap. A java.util.Timer runs GifFrameTimerTask at the frame period, and
 * messages on handler reach handleMessage. handleMessage draws the current frame, advances the
 * decoder, and may restart the timer at a slower rate that matches the frame's delay. Playback
 * starts only through loadGif. reset and onDetachedFromWindow stop the timer and free the decoder.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.qualezo.sdk.common.DeviceUtil;
import cn.com.qualezo.sdk.show.util.GifFrame;
import cn.com.qualezo.sdk.show.util.GifImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

public class MplusGifImageView extends ImageView implements Handler.Callback {

    /**
     * Created on the constructing thread's looper with this view as its callback, so frame drawing
     * runs on that thread. reset removes its pending what-1 messages.
     */
    Handler handler;

    private GifImage gifDecoder;
    private Bitmap frameBitmap;
    private Timer frameTimer;
    /**
     * Frames per second, starting at 12. Frame delays only ever lower it, and reset restores 12.
     * If it were 0, startTimer would fall back to a 100 ms period.
     */
    private float frameRate = 12;
    private boolean frozen = false;

    public MplusGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    public MplusGifImageView(Context context) {
        super(context);
        initHandler();
    }

    private void initHandler() {
        handler = new Handler(this);
    }

    private void startTimer() {
        // Computes the period in ms from frameRate: 12 fps gives (int)(1000/12) = 83 ms, and 10
        // fps gives 100. A new Timer is created on every call, so the old one must be cancelled
        // first, as handleMessage and reset do.
        int period = frameRate != 0 ? (int) (1000.0 / frameRate) : 100;
        frameTimer = new Timer();
        frameTimer.schedule(new GifFrameTimerTask(this), 0, period);
    }

    // 重新绘制bitmap大小 并生成frameBitmap对象
    private void prepareBitmap() {
        // The size comes from the view's hit rectangle unless a decoder is loaded, in which case
        // the GIF's own size wins. A zero or negative size leaves the old bitmap in place.
        // ARGB_4444 uses 2 bytes per pixel, so a 200x100 bitmap takes 40000 bytes.
        try {
            Rect rect = new Rect();
            this.getHitRect(rect);

            int bitmapWidth = rect.width();
            int bitmapHeight = rect.height();

            if (gifDecoder != null) {
                bitmapWidth = gifDecoder.getWidth2();
                bitmapHeight = gifDecoder.getHeight2();
            }
            if (bitmapWidth > 0 && bitmapHeight > 0) {
                if (frameBitmap != null) {
                    // The old bitmap is recycled before it is replaced, so its pixels are freed at
                    // once.
                    frameBitmap.recycle();
                }
                frameBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
                DeviceUtil.applyBitmap(this, frameBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops playback. Only when a timer exists are pending frame messages dropped, the timer
     * cancelled and the rate reset to 12. The decoder is released either way, and frameBitmap is
     * kept.
     */
    public final void reset() {
        if (frameTimer != null) {
            handler.removeMessages(1);
            frameTimer.cancel();
            frameRate = 12;
        }
        if (gifDecoder != null) {
            gifDecoder.recycle2();
            gifDecoder = null;
        }
    }

    public final void loadGif(InputStream inputStream) {
        // A null stream is ignored and leaves any current animation running.
        if (inputStream == null) {
            return;
        }
        try {
            // prepareBitmap runs twice. Here, after reset has cleared the decoder, it sizes the
            // bitmap to the view; after decoding, it sizes it to the GIF.
            reset();

            //设置bitmap相关属性
            prepareBitmap();

            //读入GIF各帧
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            try {
                int data;
                // The stream is read one byte at a time into memory because GifImage.decode needs
                // the whole byte array. Both streams are closed in finally; on an IOException
                // gifDecoder stays null and no fps is derived.
                while ((data = inputStream.read()) != -1) {
                    outStream.write(data);
                }
                gifDecoder = GifImage.decode(outStream.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                DeviceUtil.closeOutput(outStream);
                DeviceUtil.closeInput(inputStream);
            }

            //获得部分属性
            if (gifDecoder != null) {
                if (gifDecoder.getFrame() != null) {
                    //以当前帧的播放间隔作为FPS基准
                    int delay = gifDecoder.getFrame().getDelay();
                    // Delays below 100 ms are raised to 100, so the rate never exceeds 10 fps. For
                    // example, a 40 ms delay gives 10 fps and a 250 ms delay gives 4; the rate is
                    // only ever lowered.
                    float fps = 1000F / (delay <= 100 ? 100 : delay);//最快间隔100(10FPS)
                    if (fps < frameRate) {
                        frameRate = fps;
                    }
                }
            }

            //重绘1次frameBitmap
            prepareBitmap();

            //启动播放定时器
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (gifDecoder != null) {
            try {
                //获得本帧及下一帧gifDecoder
                GifFrame gifFrameC = gifDecoder.getFrame();
                gifDecoder.nextFrame();

                // A frame with no image or a recycled image is skipped, and so is the rate check
                // below.
                if (gifFrameC != null && gifFrameC.getImage() != null && !gifFrameC.getImage().isRecycled()) {
                    //frameBitmap为空时重新生成
                    if (frameBitmap == null) {
                        prepareBitmap();
                    }
                    if (frameBitmap != null) {
                        //自绘bitmap设置frameGraphics后添加图层到frameBitmap
                        if (frameBitmap != null && gifDecoder != null && frameBitmap.getWidth() > 0 && frameBitmap.getHeight() > 0 && gifDecoder.getWidth2() > 0 && gifDecoder.getHeight2() > 0) {
                            //重绘frameGraphics目标bitmap
                            Canvas frameGraphics = new Canvas();
                            // Canvas.setBitmap needs a mutable bitmap, so an immutable one is
                            // replaced by a mutable ARGB_4444 copy and the original is recycled.
                            if (!frameBitmap.isMutable()) {
                                Bitmap oldBitmap = this.frameBitmap;
                                this.frameBitmap = this.frameBitmap.copy(Bitmap.Config.ARGB_4444, true);
                                oldBitmap.recycle();
                            }
                            frameGraphics.setBitmap(frameBitmap);

                            // Fits the GIF into the bitmap while keeping its aspect ratio. For
                            // example, a 300x100 bitmap with a 100x100 GIF gives ratios 3 > 1, so
                            // the GIF is drawn 100x100 with a 100 px margin on each side.
                            float bitmapRatio = 1F * frameBitmap.getWidth() / frameBitmap.getHeight();
                            float gifRatio = 1F * gifDecoder.getWidth2() / gifDecoder.getHeight2();
                            int frameWidth, frameHeight;
                            if (bitmapRatio > gifRatio) {
                                frameHeight = frameBitmap.getHeight();
                                frameWidth = Math.round(frameHeight * gifRatio);
                            } else {
                                frameWidth = frameBitmap.getWidth();
                                frameHeight = Math.round(frameWidth / gifRatio);
                            }
                            //设置绘图top,bottom,left,right
                            int left = (frameBitmap.getWidth() - frameWidth) / 2 + frameWidth * gifFrameC.getOffsetX() / gifDecoder.getWidth2();
                            int top = (frameBitmap.getHeight() - frameHeight) / 2 + frameHeight * gifFrameC.getOffsetY() / gifDecoder.getHeight2();
                            Rect src = new Rect(0, 0, gifFrameC.getImage().getWidth(), gifFrameC.getImage().getHeight());
                            Rect dst = new Rect(left,//left
                                    top,//top
                                    left + frameWidth * gifFrameC.getImage().getWidth() / gifDecoder.getWidth2(),//right
                                    top + frameHeight * gifFrameC.getImage().getHeight() / gifDecoder.getHeight2());//bottom
                            //绘图
                            frameGraphics.drawBitmap(gifFrameC.getImage(), src, dst, null);
                            //保存设置
                            frameGraphics.save();
                        }
                        //绘图及保存设置，结束
                        this.setImageBitmap(frameBitmap);
                    }
                    // When a frame asks for a longer delay than the current rate allows, the timer
                    // is restarted at the slower rate. For example, at 10 fps a 200 ms frame drops
                    // frameRate to 5 and the period to 200 ms; faster frames never speed it up
                    // again.
                    if (!frozen) {
                        int delay = gifFrameC.getDelay();
                        float fps = 1000F / (delay <= 100 ? 100 : delay);
                        if (fps < frameRate) {
                            frameRate = fps;
                            //fps发生变化后，取消定时器并启动1个新定时器
                            frameTimer.cancel();
                            startTimer();
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // reset stops the timer and frees the decoder. The bitmap is then recycled and the image
        // cleared, so the view no longer shows a recycled bitmap.
        reset();
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        this.setImageBitmap(null);
    }

}
