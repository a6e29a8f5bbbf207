package io.appstat.sdk.ads;

import android.view.View;

/**
 * Reports the close only while holder.owner is not started and has a listener.
 */
class ForwardClickListener implements View.OnClickListener {
    final SkipTimer holder;

    ForwardClickListener(SkipTimer holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (!holder.owner.started && holder.owner.adListener != null)
            holder.owner.adListener.onClose(false);
    }
}
