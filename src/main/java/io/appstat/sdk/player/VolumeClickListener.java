/*
 * Toggles the video between muted and full volume on each click and swaps the mute button icon to
 * match the new state.
 */
package io.appstat.sdk.player;

import android.view.View;

import io.appstat.sdk.ResourceDrawables;

class VolumeClickListener implements View.OnClickListener {
    final VastVideoView view;

    VolumeClickListener(VastVideoView view) { this.view = view; }

    @Override
    public void onClick(View v) {
        // A volume of exactly 0 counts as muted, so the click restores 100 and shows the volume-up
        // icon; any other value mutes to 0.
        if (view.volume == 0) {
            view.muteButton.setBackground(view.context.getResources().getDrawable(ResourceDrawables.volume_up));
            view.setVolume(100);
        } else {
            view.muteButton.setBackground(view.context.getResources().getDrawable(ResourceDrawables.volume_down));
            view.setVolume(0);
        }
    }
}
