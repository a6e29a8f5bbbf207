package io.appstat.sdk.video;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import io.appstat.sdk.event.EventTracker;

class BitmapTouchListener implements View.OnTouchListener {
    final VideoProgressTask owner;

    BitmapTouchListener(VideoProgressTask owner) {
        this.owner = owner;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs for every touch event of a gesture, not only taps; returning true consumes them
        // all.
        EventTracker.track(owner.owner.adData.getClickUrl());
        owner.owner.imageView.setClickable(false);
        if (owner.owner.listener != null) {
            owner.owner.listener.onNavigate(owner.owner.adData.getTitle());
        }

        return true;
    }
}
