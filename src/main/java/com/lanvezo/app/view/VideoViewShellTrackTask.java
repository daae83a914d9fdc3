/*
 * Resolves a stream URL for a VideoViewShell in the background and then starts playback. It
 * fetches the URL with the shell's headers and takes the first response with status 200 as
 * currentUrl; if that response is a master playlist, its lowest-bandwidth variant is used instead.
 * On the UI thread it clears isLoadingUrl, then either reports a failure or starts playback at the
 * stored position unless the shell is paused.
 */
package com.lanvezo.app.view;

import android.os.AsyncTask;
import android.util.Log;

import com.lanvezo.app.util.CdnInfo;
import com.lanvezo.app.util.HttpClient2;

import java.io.ByteArrayInputStream;
import java.util.List;

final class VideoViewShellTrackTask extends AsyncTask {
    final String url;
    final long position;
    final VideoViewShell shell;

    VideoViewShellTrackTask(VideoViewShell videoViewShell, String url, long position) {
        this.shell = videoViewShell;
        this.url = url;
        this.position = position;
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        // The fetch yields a list of results, and all of them are stored in cdnList below.
        List fetch = HttpClient2.fetch(this.url, this.shell.headers);
        boolean z = false;
        System.out.println("track  : " + fetch.size());
        int i = 0;
        while (i < fetch.size()) {
            System.out.println("track  : [" + i + "]  [" + ((CdnInfo) fetch.get(i)).code + "]");
            if (((CdnInfo) fetch.get(i)).code != 200) {
                i++;
                continue;
            }
            // currentUrl is written on the background thread before onPostExecute reads it.
            this.shell.currentUrl = ((CdnInfo) fetch.get(i)).url;
            PlaylistResult parse = PlaylistParser.parse(new ByteArrayInputStream(((CdnInfo) fetch.get(i)).body.getBytes()), ((CdnInfo) fetch.get(i)).url);
            // For a master playlist, pick the variant with the lowest bandwidth.
            if (parse.type == PlaylistType.MASTER && parse.entries.size() > 0) {
                // Example: variants at 800000, 300000 and 1200000 pick index 1. A variant at
                // 10000000 or more is never picked, and if every variant is that large, index 0
                // stays.
                int minBandwidth = 10000000;
                int minIndex = 0;
                for (int j = 0; j < parse.entries.size(); j++) {
                    int bandwidth = ((PlaylistEntry) parse.entries.get(j)).bandwidth;
                    if (bandwidth < minBandwidth) {
                        minIndex = j;
                        minBandwidth = bandwidth;
                    }
                }
                this.shell.currentUrl = ((PlaylistEntry) parse.entries.get(minIndex)).uri;
            }
            z = true;
            break;
        }
        // cdnList is set even when no response succeeded, so onPostExecute can inspect it.
        this.shell.cdnList = fetch;
        return Boolean.valueOf(z);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean bool = (Boolean) obj;
        this.shell.isLoadingUrl = false;
        try {
            if (this.shell.adState == VideoViewShell.AD_PreState_None) {
                Log.e("VideoViewShell", "already reset");
            } else if (bool.booleanValue()) {
                boolean z = false;
                int i = 0;
                while (i < this.shell.cdnList.size()) {
                    // Every 200 entry is checked, not only the chosen one. One with a body of 8
                    // characters or fewer calls onPlayUrlFailed(true) and stops playback from
                    // starting.
                    if (((CdnInfo) this.shell.cdnList.get(i)).code == 200 && ((CdnInfo) this.shell.cdnList.get(i)).body.length() <= 8) {
                        this.shell.onPlayUrlFailed(true);
                        z = true;
                        break;
                    }
                    i++;
                }
                if (!z && !this.shell.isPaused) {
                    this.shell.startUrlPlayAt(this.shell.currentUrl, this.position);
                }
            } else {
                // When no response had status 200, the failure is reported as
                // onPlayUrlFailed(false).
                this.shell.onPlayUrlFailed(false);
            }
        } catch (Exception e) {
        }
    }
}
