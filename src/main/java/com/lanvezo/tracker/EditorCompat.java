package com.lanvezo.tracker;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class EditorCompat {

	private static final Method applyMethod = findApplyMethod();

	private static Method findApplyMethod() {

		try {
			// Prefer the platform's built-in apply()...
			return SharedPreferences.Editor.class.getMethod("apply");
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	public static void applyOrCommit(SharedPreferences.Editor editor) {
		// Call commit() if running on a platform without apply()
		if (applyMethod != null) {
			try {
				applyMethod.invoke(editor);
				return;
			} catch (IllegalArgumentException e) {
				// Fall through and use commit()
			} catch (IllegalAccessException e) {
				// Fall through and use commit()
			} catch (InvocationTargetException e) {
				// Fall through and use commit()
			}
		}

		editor.commit();
	}
}
