package io.appstat.sdk.video;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class BitmapTouchListener implements View.OnTouchListener {
    final VideoProgressTask owner;

    BitmapTouchListener(VideoProgressTask owner) {
        this.owner = owner;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first touch navigates (the listener pings the click URL); returning true
        // consumes every touch event of the gesture.
        if (!owner.owner.bannerClicked) {
            owner.owner.bannerClicked = true;
            owner.owner.imageView.setClickable(false);
            if (owner.owner.listener != null) {
                owner.owner.listener.onNavigate(owner.owner.adData.getLink());
            }
        }

        return true;
    }
}
