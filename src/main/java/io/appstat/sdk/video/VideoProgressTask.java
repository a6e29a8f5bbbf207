/*
 * Background poller for video playback. Every 100 ms while the view is attached, it reads the
 * position, publishes the minutes and seconds left, moves the progress bar and tracks the 25, 50
 * and 75 percent URLs once each. At 99 percent it tracks completion and returns true;
 * onPostExecute then hides the player controls on the main thread, deletes the cached video and
 * shows the end image. Detaching the view or any exception ends the loop with false and leaves the
 * screen as it is.
 */
package io.appstat.sdk.video;

import android.os.AsyncTask;
import android.view.View;

import io.appstat.sdk.event.EventTracker;

import java.io.File;
import java.text.DecimalFormat;

class VideoProgressTask extends AsyncTask<Integer, Integer, Boolean> {
    final VideoAdView owner;
    final int durationMs;
    final int mode;
    /**
     * The last time shown; both start at 0, so a first update of 0:00 is skipped.
     */
    int lastSecondsLeft = 0;
    int lastMinutesLeft = 0;

    private final DecimalFormat sizeFormat = new DecimalFormat("#.##");

    VideoProgressTask(VideoAdView owner, int durationMs, int mode) {
        this.owner = owner;
        this.durationMs = durationMs;
        this.mode = mode;
    }

    /**
     * Uses the largest unit the size strictly exceeds, with up to two decimals: 1572864 bytes
     * gives 1.5 MiB, exactly 1048576 gives 1024 KiB, and 500 gives 500 B.
     */
    private String formatFileSize(final File file) {

        String result = "";

        if (!file.isFile()) {
            // Callers must pass an existing regular file.
            throw new IllegalArgumentException("Expected a file");
        }

        final double length = file.length();

        if (length > 1048576) {
            result = sizeFormat.format(length / 1048576) + " MiB";
        } else if (length > 1024) {
            result = sizeFormat.format(length / 1024) + " KiB";
        } else {
            result = sizeFormat.format(length) + " B";
        }

        return result;

    }

    /**
     * mode 0 makes the end image tappable; other modes start the auto-close timer. With no image
     * the host is told the ad closed unless the user already navigated.
     */
    private void showMedia() {
        if (owner.adData.getImage() != null) {
            if (mode == 0) {
                owner.imageView.setImageBitmap(owner.adData.getImage());
                owner.imageView.setVisibility(View.VISIBLE);
                // Touches on the end image navigate at once, without the one-second delay used for
                // banners.
                owner.imageView.setOnTouchListener(new BitmapTouchListener(this));
            } else {
                owner.imageView.setImageBitmap(owner.adData.getImage());
                owner.imageView.setVisibility(View.VISIBLE);
                // The auto-close timer reports completion after 5 s unless the user has navigated.
                owner.startTimer(1);
            }
        } else {
            if (!owner.moreClicked && !owner.bannerClicked) {
                if (owner.listener != null) {
                    owner.listener.onClose(false);
                }
            }
            EventTracker.log(VideoAdView.class.getSimpleName(), "Bitmap is null");
        }
    }

    /**
     * The size is logged only while the cached video still exists, since formatFileSize throws
     * otherwise.
     */
    private void deleteCachedFile() {

        final File file = new File(owner.adData.getVideoPath());

        if (file.exists()) {
            EventTracker.log(VideoAdView.class.getSimpleName(), formatFileSize(file));
            file.delete();
        }

    }

    // Polls the playback position, publishing the time left and the quartile events
    @Override
    protected Boolean doInBackground(Integer... args) {
        try {
            // Splits the duration, e.g. 95000 ms gives 1 minute 35 seconds; minutes are taken
            // modulo 60, so whole hours drop out.
            final int durationSeconds = (durationMs / 1000) % 60;
            final int durationMinutes = (durationMs / 60000) % 60;

            boolean p25 = false;
            boolean p50 = false;
            boolean p75 = false;

            while (owner.isAttachedToWindow()) {
                Thread.sleep(100);
                final int percent;
                final int currentMs = owner.videoView.getCurrentPosition();
                final int currentTime = currentMs / 1000;
                final int currentMinutes = (currentMs / 60000) % 60;
                final int currentSeconds = currentTime % 60;

                // E.g. at 40000 ms of a 95000 ms video: (1 - 0) * 60 + 35 - 40 = 55 seconds,
                // published as 0 and 55.
                final int secondsLeft =
                        (durationMinutes - currentMinutes) * 60 + durationSeconds - currentSeconds;
                publishProgress(secondsLeft / 60, secondsLeft % 60);

                // Uses whole seconds only: 40 s of 95 s gives 42, and reaching 99 needs 95 s, the
                // full length. A duration under 1000 ms divides by zero, and the exception ends
                // the task with false.
                percent = currentTime * 100 / (durationMs / 1000);
                owner.setProgress(percent);

                if (percent >= 25) {
                    if (!p25) {
                        p25 = true;
                        EventTracker.log(VideoAdView.class.getSimpleName(), "25");
                        EventTracker.track(owner.adData.getProgress25Url());
                    }
                }

                if (percent >= 50) {
                    if (!p50) {
                        p50 = true;
                        EventTracker.log(VideoAdView.class.getSimpleName(), "50");
                        EventTracker.track(owner.adData.getProgress50Url());
                    }
                }

                if (percent >= 75) {
                    if (!p75) {
                        p75 = true;
                        EventTracker.log(VideoAdView.class.getSimpleName(), "75");
                        EventTracker.track(owner.adData.getProgress75Url());
                    }
                }

                // Below 99 polling continues. At 99 or more the completion URL is tracked and
                // polling stops with true.
                if (percent >= 99) {
                    EventTracker.log(VideoAdView.class.getSimpleName(), "100");
                    EventTracker.track(owner.adData.getProgress100Url());
                } else
                if (percent < 100) {
                    continue;
                }

                if (percent >= 99) {
                    return true;
                }
                break;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        // Runs only when polling reached 99 percent: hides the player controls, removes the
        // cached file, then shows the end media.
        if (result && owner.videoView != null) {
            // Playback stops before the cached file it reads is deleted.
            owner.videoView.stopPlayback();
            owner.videoView.setVisibility(View.GONE);
            if (mode == 0) {
                // The details link is shown only in mode 0.
                owner.detailsText.setVisibility(View.GONE);
            }
            owner.volumeButton.setVisibility(View.GONE);
            owner.timeLeftText.setVisibility(View.GONE);
            owner.progressBar.setVisibility(View.GONE);

            deleteCachedFile();
            showMedia();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... args) {
        if (args.length > 0) {
            // Polls arrive ten times a second, so the label is rewritten only when the minutes or
            // seconds change.
            if (args[0] != lastMinutesLeft || args[1] != lastSecondsLeft) {
                owner.updateTimeLeft(args[0], args[1]);
                lastMinutesLeft = args[0];
                lastSecondsLeft = args[1];
            }
        }
    }

}
