/*
 * Runs when the video is ready: it hands the MediaPlayer to the view, starts playback muted, then
 * starts progress polling with the video's duration and the close countdown.
 */
package io.appstat.sdk.video;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoAdView owner;
    final int mode;

    VideoPreparedListener(VideoAdView owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        owner.mediaPlayer = mp;
        mp.setVolume(0, 0);
        owner.videoView.start();
        if (mode == 0) {
            owner.startProgress(owner.videoView.getDuration(), 0);
        } else {
            owner.startProgress(owner.videoView.getDuration(), 1);
        }

        owner.startTimer(0);
    }
}
