/*
 * Runs once the media player is prepared: it fires the VAST start URLs, stores and mutes the
 * player, starts playback, then starts the progress task and close countdown.
 */
package io.appstat.sdk.player;

import android.media.MediaPlayer;

import io.appstat.sdk.event.EventTracker;
import io.appstat.sdk.video.vast.TrackingEvent;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VastVideoView view;

    PreparedListener(VastVideoView view) {this.view = view; }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        EventTracker.fireUrls(view.trackingEvents.get(TrackingEvent.start));
        // progressType 3 means the progress event belongs at playback start, so it fires together
        // with start.
        if (view.progressType == 3) {
            EventTracker.fireUrls(view.trackingEvents.get(TrackingEvent.progress));
        }
        // Stored so CloseClickListener can stop this player.
        view.mediaPlayer = mediaPlayer;
        // Playback always begins muted; VolumeClickListener changes the volume afterward.
        mediaPlayer.setVolume(0, 0);
        view.videoView.start();
        // The duration is read after start, once the prepared player reports a valid length.
        view.startProgressTask(view.videoView.getDuration());
        view.startCountdown();
    }
}
