package cn.com.qualezo.sdk.show.views;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Finds the marker file of one download: mplus_download_<time>_<id>.txt.
 */
final class DownloadFileFilter implements FilenameFilter {
	final MplusCompleteReceiver receiver;
	final Context context;
	final long id;

	DownloadFileFilter(MplusCompleteReceiver receiver, Context context, long id) {
		this.receiver = receiver;
		this.context = context;
		this.id = id;
	}

	@Override
	public final boolean accept(File dir, String name) {
		return name.startsWith("mplus_download_") && name.endsWith("_" + id + ".txt");
	}
}
