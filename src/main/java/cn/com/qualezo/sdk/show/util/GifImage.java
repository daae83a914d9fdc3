/*
 * Holds the decoded frames of one GIF. decode runs a GifDecoder, requesting images by increasing
 * index while at least 16 undecoded bytes remain, and keeps only frames whose bitmap is non-empty.
 * Callers then cycle through them with getFrame and nextFrame.
 */
package cn.com.qualezo.sdk.show.util;

import java.util.Vector;

/**
 * 简单GIF动画类.
 *
 */
public final class GifImage {
	private int width;

	private int height;

	private Vector frames;

	private int frameIndex;

	private GifImage() {
		this.frames = new Vector(1);
		this.frameIndex = 0;
	}

	public static GifImage decode(byte[] data) {
		try {
			GifImage img = new GifImage();
			GifDecoder decoder = new GifDecoder(data);
			img.width = decoder.logicalWidth;
			img.height = decoder.logicalHeight;

			while (true) {// data剩余长度 >= 16
				if (!(decoder.dataLength - decoder.dataPos >= 16 ? true : false)) {
					break;
				}
				try {
					GifFrame frame = decoder.nextFrame(decoder.frameIndex);
					if (frame != null) {
						if (frame.getBitmap().getWidth() > 0
								&& frame.getBitmap().getHeight() > 0) {
							img.frames.addElement(frame);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				decoder.frameIndex++;
			}
			decoder.release();
			return img;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public final void recycle2() {
		try {
			if (frames != null && frames.size() > 0) {
				int len = frames.size();
				for (int i = 0; i < len; i++) {
					GifFrame frame = (GifFrame) frames.get(i);
					frame.getBitmap().recycle();
				}
			}
			frames.clear();
		} catch (Exception e) {
			// 回收内存时,在此出异常.
		}
	}

	/**
	 * Returns the width of the GIF image
	 *
	 * @return the width
	 */
	public final int getWidth2() {
		return width;
	}

	/**
	 * Returns the height of the GIF image
	 *
	 * @return the height
	 */
	public final int getHeight2() {
		return height;
	}

	public final GifFrame getFrame() {
		return frames.size() == 0 ? null : ((GifFrame) frames
				.elementAt(frameIndex));
	}

	/**
	 * Wraps to the first frame, e.g. with 3 frames the index goes 0, 1, 2, 0.
	 */
	public final void nextFrame() {
		frameIndex++;
		if (frameIndex >= frames.size()) {
			frameIndex = 0;
		}
	}
}
