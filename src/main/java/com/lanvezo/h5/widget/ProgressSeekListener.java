/*
 * Seeks the shell's video when the user releases the seek bar, mapping progress linearly onto the
 * duration; updates during the drag are ignored.
 */
package com.lanvezo.h5.widget;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
		final UIVideoViewShell shell;

		ProgressSeekListener(UIVideoViewShell shell) {
			this.shell = shell;
		}

		@Override
		public final void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		@Override
		public final void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public final void onStopTrackingTouch(SeekBar seekBar) {
			if (this.shell.videoView.IsPrepared()
					&& this.shell.videoView.getDuration() < 18000000L
				) {
				long progress = this.shell.seekBar.getProgress();
				long position;
				// Progress at or past max seeks 5000 before the end; this also covers every
				// progress when max is 0, which avoids dividing by zero. For example, duration
				// 600000, max 1000 and progress 250 give 150000.
				if (progress >= shell.seekBar.getMax()) {
					position = this.shell.videoView.getDuration() - 5000L;
				} else {
					position = this.shell.videoView.getDuration() * progress
							/ this.shell.seekBar.getMax();
				}
				this.shell.videoView.seekTo((int) position);
			}
		}
	}
