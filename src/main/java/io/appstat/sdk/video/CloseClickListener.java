package io.appstat.sdk.video;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CloseCountdownTimer owner;

    CloseClickListener(CloseCountdownTimer owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Reports the close only if the user has not already navigated through the banner or
        // details.
        if (!owner.owner.moreClicked && !owner.owner.bannerClicked) {
            if (owner.owner.listener != null) {
                owner.owner.listener.onClose(false);
            }
        }
    }
}
