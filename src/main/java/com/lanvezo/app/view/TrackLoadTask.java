package com.lanvezo.app.view;

import android.os.AsyncTask;
import android.util.Log;

import com.lanvezo.app.util.CdnInfo;
import com.lanvezo.app.util.HttpClient2;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * Background task that probes the stream URL and resolves the URL to play.
 */
final class TrackLoadTask extends AsyncTask {

    /** Enclosing instance. */
    final VideoViewShellVertical owner;

    /** URL to track against. */
    final String url;

    /** Playback resume position. */
    final long startPosition;

    /**
     * Creates a new track load task.
     * @param outer the enclosing player view
     * @param targetUrl the URL to track against
     * @param playPos the position to resume playback from
     */
    TrackLoadTask(VideoViewShellVertical outer, String targetUrl, long playPos) {
        owner = outer;
        url = targetUrl;
        startPosition = playPos;
    }

    /**
     * Executed on a background thread; fetches the responses for the URL and
     * picks the lowest-bandwidth variant of the first successful one.
     * @param voids unused parameters
     * @return Boolean indicating success
     */
    @Override
    protected final Object doInBackground(Object[] voids) {
        List result = HttpClient2.fetchWithHeaders(url, owner.extraHeaders);
        System.out.println("track  : " + result.size());
        boolean found = false;

        // Only the first response with status 200 is used; the loop stops there.
        for (int i = 0; i < result.size(); i++) {
            System.out.println("track  : [" + i + "]  [" + ((CdnInfo) result.get(i)).statusCode + "]");
            if (((CdnInfo) result.get(i)).statusCode == 200) {
                // The response URL is kept as the fallback when the body does not parse into at
                // least one variant.
                owner.currentUrl = ((CdnInfo) result.get(i)).url;
                ParseResult parseResult = M3u8Parser.parse(new ByteArrayInputStream(((CdnInfo) result.get(i)).body.getBytes()), ((CdnInfo) result.get(i)).url);
                if (parseResult.status == ParseStatus.OK && parseResult.variants.size() > 0) {
                    // Variants at or above this bandwidth never win, so if all are that high the
                    // first one is kept. Example: 800000, 400000 and 1200000 select index 1.
                    int minBandwidth = 10000000;
                    int bestVariantIdx = 0;
                    for (int k = 0; k < parseResult.variants.size(); k++) {
                        int bandwidth = ((Variant) parseResult.variants.get(k)).bandwidth;
                        if (bandwidth < minBandwidth) {
                            minBandwidth = bandwidth;
                            bestVariantIdx = k;
                        }
                    }
                    owner.currentUrl = ((Variant) parseResult.variants.get(bestVariantIdx)).url;
                }
                // A 200 counts as found even when parsing fails.
                found = true;
                break;
            }
        }

        owner.trackList = result;
        return Boolean.valueOf(found);
    }

    /**
     * Executed on the UI thread before track loading begins.
     */
    @Override
    protected final void onPreExecute() {
    }

    /**
     * Executed on the UI thread after track loading completes, processes track results.
     * @param result Boolean indicating whether tracks were loaded
     */
    @Override
    protected final void onPostExecute(Object result) {
        Boolean loaded = (Boolean) result;
        // This runs before the reset check, so it happens even for a reset view.
        VideoViewShellVertical.onTrackTaskDone(owner);
        try {
            if (owner.adState == 0) {
                Log.e("VideoViewShellVertical", "already reset");
                return;
            }
            if (loaded.booleanValue()) {
                // Look for a track that answered 200 with a body of at most 8 characters
                boolean foundValid = false;
                for (int i = 0; i < owner.trackList.size(); i++) {
                    if (((CdnInfo) owner.trackList.get(i)).statusCode == 200
                            && ((CdnInfo) owner.trackList.get(i)).body.length() <= 8) {
                        VideoViewShellVertical.setTrackValid(owner, true);
                        foundValid = true;
                        break;
                    }
                }
                // When no short 200 body is found and playback is not paused, play resumes from
                // the saved position.
                if (!foundValid && !owner.paused) {
                    // None found: play the resolved URL from the saved position
                    VideoViewShellVertical.startPlayingAt(owner, owner.currentUrl, startPosition);
                }
            } else {
                // Without any 200 response, the track is marked invalid.
                VideoViewShellVertical.setTrackValid(owner, false);
            }
        } catch (Exception e) {
        }
    }
}
