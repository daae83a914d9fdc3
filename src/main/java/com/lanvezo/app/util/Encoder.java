package com.lanvezo.app.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Turns the hardware string of a device into its id: Base64 without padding or line breaks,
 * safe for URLs.
 */
public final class Encoder {

	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")),
				Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
	}
}
