package com.lanvezo.app.codec;

/**
 * The working buffer of one encode or decode: the bytes, the write position and the read position.
 */
final class CodecContext {
	byte[] buffer;
	int pos;
	int readPos;
}
