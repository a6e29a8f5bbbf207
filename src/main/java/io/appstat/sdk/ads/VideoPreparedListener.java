/*
 * Handles the first preparation after bindAd. It tracks the video-started URL, drops the banner
 * background, stores the player and starts playback. It then starts progress tracking with
 * milestone URLs on and begins the close countdown using the ad's delay in seconds.
 */
package io.appstat.sdk.ads;

import android.media.MediaPlayer;

import io.appstat.sdk.event.EventTracker;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoAdView owner;

    VideoPreparedListener(VideoAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        EventTracker.track(owner.adData.getVideoStartedUrl());
        owner.videoView.setBackground(null);
        owner.mediaPlayer = mp;
        mp.setVolume(owner.volume, owner.volume);
        owner.videoView.start();
        owner.startProgressTracking(owner.videoView.getDuration(), true);
        owner.scheduleCountdown(owner.adData.getAllowCloseDelay());
    }
}
