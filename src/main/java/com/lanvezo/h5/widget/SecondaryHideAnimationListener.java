package com.lanvezo.h5.widget;

import android.view.View;
import android.view.animation.Animation;

final class SecondaryHideAnimationListener implements Animation.AnimationListener {

		final UIVideoViewShell shell;

		SecondaryHideAnimationListener(UIVideoViewShell shell) {
			this.shell = shell;
		}

		/**
		 * Sets mediaBar GONE only once the hide animation ends, so the animation stays
		 * visible.
		 */
		public final void onAnimationEnd(Animation animation) {
			this.shell.mediaBar.setVisibility(View.GONE);
		}

		public final void onAnimationRepeat(Animation animation) {

		}

		public final void onAnimationStart(Animation animation) {

		}

	}
