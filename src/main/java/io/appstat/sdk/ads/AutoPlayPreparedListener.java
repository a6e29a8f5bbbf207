/*
 * Handles preparation for a replay: it stores the player, applies the owner's volume field to both
 * channels, starts playback and starts progress tracking with milestone URLs off.
 */
package io.appstat.sdk.ads;

import android.media.MediaPlayer;

class AutoPlayPreparedListener implements MediaPlayer.OnPreparedListener {
    final PlayClickListener owner;

    AutoPlayPreparedListener(PlayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        owner.owner.mediaPlayer = mp;
        mp.setVolume(owner.owner.volume, owner.owner.volume);
        owner.owner.videoView.start();
        owner.owner.startProgressTracking(owner.owner.videoView.getDuration(), false);
    }
}
