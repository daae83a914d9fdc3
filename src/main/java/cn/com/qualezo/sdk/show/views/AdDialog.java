package cn.com.qualezo.sdk.show.views;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog a video ad may show over the app; the ad dismisses it when it stops.
 */
public final class AdDialog extends Dialog {
	public AdDialog(Context context) {
		super(context);
	}
}
