package com.lanvezo.app.common;

import android.os.Build;

public final class CpuInfo {

	/** "64" when the device runs 64-bit code, else "32". */
	public static String getCpuBits() {
		return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "64" : "32";
	}
}
