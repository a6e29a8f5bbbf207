/*
 * Toggles the ad sound between muted and full: at level 0 it shows the volume_up icon and sets 100
 * (gain 1); otherwise it shows volume_down and sets 0 (gain 0).
 */
package io.appstat.sdk.video;

import android.view.View;

import io.appstat.sdk.ResourceDrawables;

class VolumeClickListener implements View.OnClickListener {
    final VideoAdView owner;

    VolumeClickListener(VideoAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.volume == 0) {
            owner.volumeButton.setBackground(owner.context.getResources().
                    getDrawable(ResourceDrawables.volume_up));
            owner.setVolume(100);

        } else {
            owner.volumeButton.setBackground(owner.context.getResources().
                    getDrawable(ResourceDrawables.volume_down));
            owner.setVolume(0);
        }
    }
}
