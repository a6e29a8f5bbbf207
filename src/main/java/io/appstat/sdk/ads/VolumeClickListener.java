/*
 * Toggles the owner's sound between 0 and 100 and swaps the button icon to match. It tracks the
 * ad's volume-on or volume-off URL only when an ad is bound.
 */
package io.appstat.sdk.ads;

import android.view.View;

import io.appstat.sdk.ResourceDrawables;
import io.appstat.sdk.event.EventTracker;

class VolumeClickListener implements View.OnClickListener {
    final VideoAdView owner;

    VolumeClickListener(VideoAdView owner) {
        this.owner = owner;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {
        // Any nonzero volume counts as on, so this branch runs only from exactly 0; setVolume then
        // applies the gain only if the player is already prepared.
        if (owner.volume == 0) {
            if (owner.adData != null) {
                EventTracker.track(owner.adData.getVolumeOnUrl());
            }
            owner.volumeButton.setBackground(view.getContext().getResources().getDrawable
                    (ResourceDrawables.volume_up));
            owner.setVolume(100);
        } else {
            if (owner.adData != null) {
                EventTracker.track(owner.adData.getVolumeOffUrl());
            }
            owner.volumeButton.setBackground(view.getContext().getResources().getDrawable
                    (ResourceDrawables.volume_down));
            owner.setVolume(0);
        }
    }
}
