/*
 * Passes every click straight to the wrapped listener; onClick never reads the stored
 * InstallButtonView reference.
 */
package io.appstat.sdk.ads;

import android.view.View;

class ButtonClickForwarder implements View.OnClickListener {
    final InstallButtonView owner;

    final View.OnClickListener listener;

    ButtonClickForwarder(InstallButtonView owner, View.OnClickListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
    }
}
