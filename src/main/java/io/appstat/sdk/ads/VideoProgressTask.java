/*
 * Polls the playback position on a background thread about every 100 ms. It logs the 25, 50, 75
 * and 99 percent marks once each, and tracks the matching ad URLs only when trackMilestones is
 * set. When the loop ends at 99 percent or more, onPostExecute on the main thread stops the video,
 * restores the banner, shows the overlay and replay button, and tracks completion. If the view is
 * detached first, polling stops with a false result and none of that runs.
 */
package io.appstat.sdk.ads;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import io.appstat.sdk.event.EventTracker;

class VideoProgressTask extends AsyncTask<Void, Void, Boolean> {
    final VideoAdView owner;

    final boolean trackMilestones;

    final int durationMs;

    VideoProgressTask(VideoAdView owner, boolean trackMilestones, int durationMs) {
        super();
        this.owner = owner;
        this.trackMilestones = trackMilestones;
        this.durationMs = durationMs;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        boolean result;
        boolean progress25 = false, progress50 = false, progress75 = false;
        int time, progress;
        try {
            if (trackMilestones) {
                EventTracker.track(owner.adData.getLaterVideoStartedUrl());
            }
            // Polls the playback position until at least 99 percent is reached
            do {
                time = owner.videoView.getCurrentPosition() / 1000;
                // Both values are whole seconds: for a 30000 ms video at 7500 ms, 7 * 100 / 30
                // gives 23, so the 25 mark waits for second 8. A duration under 1000 ms divides by
                // zero; the exception is caught and the result is false.
                progress = (time * 100) / (durationMs / 1000);
                if (progress >= 25 && !progress25) {
                    EventTracker.log(VideoAdView.class.getSimpleName(), "25");
                    progress25 = true;
                    if (trackMilestones) {
                        EventTracker.track(owner.adData.getProgress25Url());
                    }
                }
                if (progress >= 50 && !progress50) {
                    EventTracker.log(VideoAdView.class.getSimpleName(), "50");
                    progress50 = true;
                    if (trackMilestones) {
                        EventTracker.track(owner.adData.getProgress50Url());
                    }
                }
                if (progress >= 75 && !progress75) {
                    EventTracker.log(VideoAdView.class.getSimpleName(), "75");
                    progress75 = true;
                    if (trackMilestones) {
                        EventTracker.track(owner.adData.getProgress75Url());
                    }
                }
                // No flag is needed here, because reaching 99 also ends the loop, so this branch
                // runs at most once.
                if (progress >= 99) {
                    EventTracker.log(VideoAdView.class.getSimpleName(), "99");
                    if (trackMilestones) {
                        EventTracker.track(owner.adData.getProgress100Url());
                    }
                }
                Thread.sleep(100);
            } while(progress < 99 && owner.isAttachedToWindow());
            // The loop stops at 99 or more, which counts as completion: a 200 s video exits at
            // 198 s with 99.
            result = (progress >= 99);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result && owner.videoView != null) {
            owner.videoView.stopPlayback();
            owner.videoView.setBackground(new BitmapDrawable(owner.getContext().getResources(),
                    owner.adData.getBannerBitmap()));
            owner.overlay.setVisibility(View.VISIBLE);
            owner.actionButton.setVisibility(View.VISIBLE);
            EventTracker.track(owner.adData.getPlaybackCompletedUrl());
        }
    }
}
