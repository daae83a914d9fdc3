package cn.com.qualezo.sdk.show.device;

/**
 * 获取设备尺寸
 */
public final class ScreenSizes {
	/**
	 * 获取 图标尺寸
	 *
	 * @param screenWidth screenWidth
	 * @return int
	 */
	public static int getIconSize(int screenWidth) {
		// One eighth of the width, at least 48. Example: 480 gives 60; 320 gives 40, raised to 48.
		int size;
		size = screenWidth / 8;
		if (size < 48)
			size = 48;
		return size;
	}

	/**
	 * 获取 字体尺寸
	 *
	 * @param screenWidth screenWidth
	 * @return int
	 */
	public static int getTextSize(int screenWidth) {
		// Widths fall into steps of 300; getPadding uses the same steps. Example: 599 gives 10,
		// 900 gives 14.
		if (screenWidth < 300)
			return 8;
		if (300 <= screenWidth && screenWidth < 600)
			return 10;
		if (600 <= screenWidth && screenWidth < 900)
			return 12;
		return 14;
	}

	/**
	 * 获取 padding尺寸
	 *
	 * @param screenWidth screenWidth
	 * @return int
	 */
	public static int getPadding(int screenWidth) {
		if (screenWidth < 300)
			return 4;
		if (300 <= screenWidth && screenWidth < 600)
			return 6;
		if (600 <= screenWidth && screenWidth < 900)
			return 8;
		return 10;
	}
}
