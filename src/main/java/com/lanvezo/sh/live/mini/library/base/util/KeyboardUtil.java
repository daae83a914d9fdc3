/*
 * Hides the soft keyboard for an Activity by passing the window token of its decor view to the
 * input method service; does nothing when that service is unavailable.
 */
package com.lanvezo.sh.live.mini.library.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

	public static void hideKeyboard(Activity act) {
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(act.getWindow().getDecorView()
					.getWindowToken(), 0);
	}
}
