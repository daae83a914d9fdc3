/*
 * Runnable that calls the shell's hideControlBar, but only while topBar is VISIBLE (0).
 */
package com.lanvezo.h5.widget;

final class ControlsHideTask implements Runnable {
		final UIVideoViewShell shell;

		ControlsHideTask(UIVideoViewShell shell) {
			this.shell = shell;
		}

		public final void run() {
			if (this.shell.topBar.getVisibility() == 0) {
				this.shell.hideControlBar();
			}
		}
	}
