/*
 * Background task that polls video position every 100 ms, publishing time left, updating the
 * progress bar and firing VAST tracking URLs at offsets and quartiles. doInBackground returns true
 * only when progress reaches exactly 100 percent; then onPostExecute, on the UI thread, stops
 * playback, deletes the cached video file and tells the ad listener the ad completed. progressType
 * selects when the progress event fires: 1 at a time offset, 2 at a percentage, 3 in
 * PreparedListener, 4 on completion here.
 */
package io.appstat.sdk.player;

import android.os.AsyncTask;

import io.appstat.sdk.event.EventTracker;
import io.appstat.sdk.video.vast.TrackingEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

class ProgressTask extends AsyncTask<Integer, Integer, Boolean> {
    final VastVideoView view;
    /**
     * The last minutes and seconds shown, so onProgressUpdate skips repeats; starting at 0 means a
     * first value of 0:00 is never pushed.
     */
    int lastMinutes = 0;
    int lastSeconds = 0;
    final int durationMs;

    ProgressTask(VastVideoView view, int durationMs) {
        this.view = view;
        this.durationMs = durationMs;
    }

    private void deleteVideoFile() {
        // The VAST video URL is treated as a local file path; a missing file is skipped.
        File file = new File(view.vast.getVideoUrl());
        if (file.exists()) file.delete();
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        try {
            // For durationMs 95000, durationSeconds is 35 and durationMinutes is 1, so the total
            // is split back into minutes and seconds below.
            int durationSeconds = (durationMs / 1000) % 60;
            int durationMinutes = ((durationMs) / (60 * 1000)) % 60;
            boolean isTimeProgressSent = false;
            int skipSeconds = 5; // set as hardcode
            if (view.progressType == 1) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // For progressType 1 the offset "HH:mm:ss" is parsed in UTC so the epoch
                // milliseconds equal the offset itself, for example "00:00:10" gives 10 seconds;
                // an unparsable offset throws and the task returns false.
                skipSeconds = (int) (sdf.parse(view.progressOffset).getTime() / 1000);
            }
            boolean isPercentProgressSent = false;
            int percentProgress = 0;
            boolean isFirstQuartile = false;
            boolean isMidpoint = false;
            boolean isThirdQuartile = false;
            boolean isComplete = false;
            // Polls every 100 ms; it ends when the percentage reaches 100, when the view has left
            // the window (the ad was closed), or when an exception is thrown.
            do {
                int positionMs = view.videoView.getCurrentPosition();
                int seconds = (positionMs / 1000) % 60;
                int minutes = (positionMs / (60 * 1000)) % 60;
                // With 95000 ms total and position 30000 ms, left is (1-0)*60 + 35-30 = 65
                // seconds, published as 1 minute and 5 seconds.
                int left = (durationMinutes - minutes) * 60 + durationSeconds - seconds;
                publishProgress(left / 60, left % 60);

                // Integer percent from whole seconds: position 30 s of 95 s gives 3000/95 = 31; a
                // duration under 1000 ms makes the divisor 0, which throws and ends the task with
                // false.
                percentProgress = ((positionMs / 1000) * 100) / (durationMs / 1000);
                view.setProgress(percentProgress);
                if (view.progressType == 1 && positionMs / 1000 >= skipSeconds && !isTimeProgressSent) {
                    EventTracker.log(VastVideoView.class.getSimpleName(), "progress");
                    EventTracker.fireUrls(view.trackingEvents.get(TrackingEvent.progress));
                    isTimeProgressSent = true;
                }
                // For progressType 2 the offset is an integer percentage; a non-numeric offset
                // throws and ends the task with false.
                if (view.progressType == 2 && percentProgress >= Integer.parseInt(view.progressOffset) && !isPercentProgressSent) {
                    EventTracker.log(VastVideoView.class.getSimpleName(), "progress");
                    EventTracker.fireUrls(view.trackingEvents.get(TrackingEvent.progress));
                    isPercentProgressSent = true;
                }
                // The quartile, progress and complete events have once-only flags and fire at most
                // once per task.
                if (percentProgress >= 25 && !isFirstQuartile) {
                    EventTracker.log(VastVideoView.class.getSimpleName(), "firstQuartile");
                    EventTracker.fireUrls(view.trackingEvents.get(TrackingEvent.firstQuartile));
                    isFirstQuartile = true;
                }
                if (percentProgress >= 50 && !isMidpoint) {
                    EventTracker.log(VastVideoView.class.getSimpleName(), "midpoint");
                    EventTracker.fireUrls(view.trackingEvents.get(TrackingEvent.midpoint));
                    isMidpoint = true;
                }
                if (percentProgress >= 75 && !isThirdQuartile) {
                    EventTracker.log(VastVideoView.class.getSimpleName(), "thirdQuartile");
                    EventTracker.fireUrls(view.trackingEvents.get(TrackingEvent.thirdQuartile));
                    isThirdQuartile = true;
                }
                // complete fires at 99 percent so it is sent even when playback stops before the
                // percentage reaches exactly 100.
                if (percentProgress >= 99 && !isComplete) {
                    EventTracker.log(VastVideoView.class.getSimpleName(), "complete");
                    EventTracker.fireUrls(view.trackingEvents.get(TrackingEvent.complete));
                    isComplete = true;
                }
                Thread.sleep(100);
            } while (percentProgress < 100 && view.isAttachedToWindow());

            // A percentage that jumps past 100 also ends the loop but falls through to false, so
            // onPostExecute does nothing.
            if (percentProgress == 100) return true;
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // A false result, whether from a detached view, an exception or overshooting 100, skips
        // the completion steps.
        if (result) {
            if (view.videoView != null) {
                if (view.progressType == 4) {
                    EventTracker.fireUrls(view.trackingEvents.get(TrackingEvent.progress));
                }
                view.videoView.stopPlayback();
                deleteVideoFile();
                EventTracker.log(VastVideoView.class.getSimpleName(), "COMPLETE");
                if (VastVideoView.adListener != null) {
                    VastVideoView.adListener.onComplete();
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... minSec) {
        if (minSec.length > 0) {
            // At 100 ms polling, about ten identical minute/second pairs arrive per second; only a
            // change reaches updateRemaining.
            if (minSec[0] != lastMinutes || minSec[1] != lastSeconds) {
                view.updateRemaining(minSec[0], minSec[1]);
                lastMinutes = minSec[0];
                lastSeconds = minSec[1];
            }
        }
    }
}
