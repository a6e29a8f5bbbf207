/*
 * Replays the ad video. When the file at the ad's video path exists, it hides the replay button
 * and overlay, clears the banner background and reloads the video, and AutoPlayPreparedListener
 * then starts playback. If the file is missing, the click does nothing.
 */
package io.appstat.sdk.ads;

import android.net.Uri;
import android.view.View;

import java.io.File;

class PlayClickListener implements View.OnClickListener {
    final VideoAdView owner;

    PlayClickListener(VideoAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        File source = new File(owner.adData.getVideoPath());
        if (source.exists()) {
            owner.actionButton.setVisibility(View.GONE);
            owner.overlay.setVisibility(View.GONE);
            Uri videoUri = Uri.parse(owner.adData.getVideoPath());
            owner.videoView.setBackground(null);
            owner.videoView.setVideoURI(videoUri);
            owner.videoView.requestFocus();
            owner.videoView.setOnPreparedListener(new AutoPlayPreparedListener(this));
        }
    }
}
