/*
 * Parses a GIF byte array one image at a time. On first use, nextFrame reads the header and global
 * palette. It then walks the blocks, remembering delay and transparency from control extensions
 * and geometry and local palette from descriptors, and hands each image to decodeFrame.
 * decodeFrame LZW-decodes the codes into an ARGB array written row by row, interlaced when
 * flagged, and toFrame wraps it as a bitmap. All readers share dataPos and the 280-entry buffer,
 * so calls must follow stream order.
 */
package cn.com.qualezo.sdk.show.util;

import android.graphics.Bitmap;

/**
 * Decodes a GIF file into one or more frames.
 */
final class GifDecoder {
	private int frameDelay;
	private int frameCount;
	private int[] gct;
	private int[] lct;
	private boolean gctFlag;
	private int gctSize;
	private boolean lctFlag;
	private boolean interlace;
	private int lctSize;
	private int ix, iy, iw, ih;

	// 隔行扫描: 每一遍的行步长
	private static final int[] INTERLACE_STEP = { 8, 8, 4, 2 };

	// 隔行扫描: 每一遍的起始行
	private static final int[] INTERLACE_START = { 0, 4, 2, 1 };

	/*
	 * LZW bit reader state
	 */
	private long bitBuffer;
	private int bitCount;
	private int blockSize;
	private int blockPos;
	private boolean dataEnded;

	/*
	 * run of equal colors in the current row
	 */
	int runColor;
	int runLength;
	int runStart;

	/**
	 * Constructor for the GIFDecoder
	 * 
	 * @param bytes
	 *            data
	 */
	public GifDecoder(byte[] bytes) {
		frameDelay = 100;
		// -1 means the header is not read yet; afterwards it holds the index of the last decoded
		// image.
		frameCount = -1;
		buffer = new int[280];
		gctFlag = false;
		gct = null;
		transIndex = -1;
		gctSize = 0;
		lctSize = 0;
		lct = null;
		interlace = false;
		frameIndex = 0;
		data = bytes;
		dataLength = data.length;
		dataPos = 0;
		// Logical width and height sit at bytes 6-9, after the six-byte signature; fewer than ten
		// bytes makes this throw.
		logicalWidth = readShort(data[6], data[7]);
		logicalHeight = readShort(data[8], data[9]);
	}

	/**
	 * Little-endian: the first argument is the low byte, the second must already be 0-255, e.g.
	 * (0x40, 0x01) gives 320.
	 */
	private static final int readShort(int hash, int lowByte) {
		// little-endian
		return unsignedByte((byte) hash) | (lowByte << 8);
	}

	/**
	 * Packs each RGB triple as opaque ARGB, e.g. 0x12 0x34 0x56 becomes 0xFF123456; the table is
	 * replaced only when every triple was read, otherwise false is returned.
	 */
	private boolean readColorTable(int rows, boolean global) {
		int[] color = new int[rows];
		for (int i = 0; i < rows; i++) {
			if (readBytes(3)) {
				int red = buffer[0] << 16;
				int green = buffer[1] << 8;
				int blue = buffer[2];
				color[i] = 0xff000000 | red | green | blue;
			} else {
				return false;
			}
		}
		if (global) {
			gct = color;
		} else {
			lct = color;
		}
		return true;
	}

	/**
	 * Reads a data sub-block into the buffer.
	 *
	 * @return the block size, or -1 if the data runs out
	 */
	private int readBlock() {
		if (!readBytes(1)) {
			return -1;
		}
		int size = buffer[0];
		if (size != 0 && !readBytes(size)) {
			return -1;
		}
		return size;
	}

	private boolean readBytes(int rows) {
		// Succeeds only when at least one byte remains after the read, e.g. dataPos 10, length 13,
		// rows 3 fails; on failure dataPos is unchanged.
		if (dataPos + rows >= dataLength) {
			return false;
		}
		for (int j = 0; j < rows; j++) {
			buffer[j] = unsignedByte(data[dataPos + j]);
		}
		dataPos += rows;
		return true;
	}

	private static final boolean hasFlag(int flag, int offset) {
		return (flag & offset) == offset;
	}

	private static final int unsignedByte(int i) {
		return i < 0 ? 256 + i : i;
	}

	/**
	 * Gets the next frame in the animation GIF.
	 * 
	 * @param frameNum
	 *            frame index
	 * @return the frame, or null
	 */
	public final GifFrame nextFrame(int frameNum) {
		frameDelay = 100;
		// Images are decoded strictly forward, so an index already passed gives null; images
		// before frameNum are decoded and discarded.
		if (frameNum <= frameCount) {
			return null;
		}
		if (frameCount < 0) {
			// is this a valid gif file?
			if (readBytes(6)) {
				if (buffer[0] == 71 && buffer[1] == 73 && buffer[2] == 70
						&& buffer[3] == 56
						&& (buffer[4] == 55 || buffer[4] == 57)
						&& buffer[5] == 97) {
					// yes, read the Logical Screen Descriptor
					if (readBytes(7)) {
						int packed = buffer[4];
						// Table size is 2 to the power (low three bits + 1), e.g. low bits 7 give
						// 256 entries and 0 gives 2.
						gctSize = 2 << (packed & 7);
						// check for global color table
						gctFlag = hasFlag(packed, 128);
						gct = null;
						if (gctFlag) {
							if (!readColorTable(gctSize, true)) {
								return null;
							}
						}
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		}

		while (readBytes(1)) {
			int code = buffer[0];
			if (code == ';') { // 59: trailer
				return null;
			}
			if (code == '!') { // 33: extension
				if (!readBytes(1)) {
					return null;
				}
				if (buffer[0] == 249) { // graphic control extension
					// The delay is peeked two and three bytes past the block-size byte before
					// readBlock consumes them; it is in hundredths of a second, so 5 becomes 50
					// ms.
					frameDelay = readShort(unsignedByte(data[dataPos + 2]),
							unsignedByte(data[dataPos + 3])) * 10;
					if (readBlock() < 0) {
						continue;
					}
					// After readBlock, buffer[0] is the packed field and buffer[3] the transparent
					// index; bit 0 says whether that index applies.
					if ((buffer[0] & 1) != 0) {
						transIndex = buffer[3];
					} else {
						transIndex = -1;
					}
				}
				while (readBlock() > 0)
					;
				continue;
			}
			if (code == ',') { // 44: image descriptor
				if (!readBytes(9)) {
					return null;
				}
				ix = readShort(buffer[0], buffer[1]);
				iy = readShort(buffer[2], buffer[3]);
				iw = readShort(buffer[4], buffer[5]);
				ih = readShort(buffer[6], buffer[7]);
				int packed = buffer[8];
				lctFlag = hasFlag(packed, 128);
				lctSize = 2 << (packed & 7);
				interlace = hasFlag(packed, 64);
				lct = null;
				if (lctFlag) {
					if (!readColorTable(lctSize, false)) {
						return null;
					}
				}
				GifFrame result = decodeFrame();
				frameCount++;
				if (frameCount >= frameNum) {
					return result;
				}
			}
		}
		return null;
	}

	public final void release() {
		data = null;
		buffer = null;
		gct = null;
		lct = null;
	}

	int logicalWidth;
	int logicalHeight;
	byte[] data;
	int dataPos;
	int dataLength;
	private int transIndex;
	private int[] buffer;
	int frameIndex;

	private GifFrame toFrame(int[] pixels) {
		return new GifFrame(Bitmap.createBitmap(pixels, iw, ih,
				Bitmap.Config.ARGB_4444), ix, iy, frameDelay);
	}

	/**
	 * Decodes the LZW image data of the current frame.
	 */
	private GifFrame decodeFrame() {
		int width = this.iw;
		int height = this.ih;
		int[] prefix = new int[4096];
		int[] suffix = new int[4096];
		int[] pixelStack = new int[8192];

		// Initialize GIF data stream decoder.
		if (!readBytes(1)) {
			return null;
		}
		// LZW minimum code size, e.g. 8 gives clear code 256, end code 257, first free slot 258
		// and 9-bit codes.
		int dataSize = buffer[0];
		int[] pixels = new int[iw * ih];

		// 判断是否有调色板，没有调色板，采用全局的调色板，否则是局部调色板
		int[] act = gct;
		if (lctFlag) {
			act = lct;
		}
		// 透明色
		if (transIndex >= 0) {
			// Cloned so that making one entry transparent leaves the shared palette intact for
			// later images.
			act = act.clone();
			act[transIndex] = 0x00ffffff;
		}

		int clear = 1 << dataSize;
		int endOfInformation = clear + 1;
		int initCodeSize = dataSize + 1;
		int initAvailable = clear + 2;
		for (int i0 = 0; i0 < clear; i0++) {
			suffix[i0] = i0;
		}
		bitCount = 0;
		blockSize = 0;
		bitBuffer = 0L;
		dataEnded = false;
		blockPos = -1;

		int codeSize = initCodeSize;
		int available = initAvailable;
		int oldCode = -1;
		int top = 0;
		int row = 0;
		int pass = 0;
		int first = -1;

		// Decode GIF pixel stream.
		for (int y = 0; y < height; y++) {
			int x = 0;
			pixelLoop: while (x < width) {
				int newTop;
				if (top == 0) {
					while (true) {
						int code;
						readCode: {
							if (bitCount < codeSize) {
								if (!dataEnded) {
									if (blockSize == 0) {
										blockSize = readBlock();
										blockPos = 0;
										if (blockSize <= 0) {
											dataEnded = true;
											code = (int) bitBuffer & (1 << codeSize) - 1;
											bitBuffer >>= codeSize;
											bitCount -= codeSize;
											break readCode;
										}
									}
									// New bytes land above the buffered bits, e.g. with 7 bits
									// left a byte fills bits 7-14, and a 9-bit code then leaves 6.
									bitBuffer += (long) (buffer[blockPos] << bitCount);
									blockPos++;
									bitCount += 8;
									blockSize--;
									continue;
								}
								// Data exhausted with too few bits ends the image with the pixels
								// written so far.
								code = -1;
							} else {
								code = (int) bitBuffer & (1 << codeSize) - 1;
								bitBuffer >>= codeSize;
								bitCount -= codeSize;
							}
						}
						if (code < 0) {
							return toFrame(pixels);
						}
						// Codes beyond the next free slot, and the end code, stop decoding and
						// return the partial image.
						if (code <= available && code != endOfInformation) {
							if (code == clear) {
								available = initAvailable;
								codeSize = initCodeSize;
								oldCode = -1;
								continue pixelLoop;
							}
							if (oldCode == -1) {
								pixelStack[top] = suffix[code];
								first = code;
								oldCode = first;
								top++;
								continue pixelLoop;
							}
							int inCode;
							// A code equal to the next free slot is not in the table yet: it
							// decodes as the previous string plus that string's first pixel.
							if (code == available) {
								pixelStack[top] = first;
								top++;
								inCode = oldCode;
							} else {
								inCode = code;
							}
							while (inCode > clear) {
								pixelStack[top] = suffix[inCode];
								inCode = prefix[inCode];
								top++;
							}
							first = suffix[inCode];
							if (available >= 4096) {
								return toFrame(pixels);
							}
							newTop = top + 1;
							pixelStack[top] = first;
							prefix[available] = oldCode;
							suffix[available] = first;
							available++;
							// Width grows when the next slot needs one more bit, capped at 12
							// bits, e.g. reaching 512 with 9-bit codes switches to 10.
							if (available >= 1 << codeSize && available < 4096) {
								codeSize++;
							}
							oldCode = code;
							break;
						}
						return toFrame(pixels);
					}
				} else {
					newTop = top;
				}
				top = newTop - 1;
				int index = pixelStack[top];
				if (index < 0) {
					return toFrame(pixels);
				}
				// 同色像素成段写入
				if (x == 0) {
					runLength = 0;
					runColor = act[index];
					runStart = 0;
				} else if (runColor != act[index]) {
					for (int i6 = runStart; i6 <= runStart + runLength; i6++) {
						pixels[width * row + i6] = runColor;
					}
					runLength = 0;
					runColor = act[index];
					runStart = x;
					if (x == width - 1) {
						pixels[width * row + x] = act[index];
					}
				} else {
					runLength++;
					if (x == width - 1) {
						for (int i4 = runStart; i4 <= runStart + runLength; i4++) {
							pixels[width * row + i4] = runColor;
						}
					}
				}
				x++;
			}
			// Interlaced rows follow four passes (start 0,4,2,1; step 8,8,4,2); e.g. height 10
			// gives rows 0,8,4,2,6,1,3,5,7,9.
			if (interlace) {
				row += INTERLACE_STEP[pass];
				for (; row >= height; row = INTERLACE_START[pass]) {
					pass++;
					if (pass > 3) {
						return toFrame(pixels);
					}
				}
			} else {
				row++;
			}
		}

		return toFrame(pixels);
	}
}
