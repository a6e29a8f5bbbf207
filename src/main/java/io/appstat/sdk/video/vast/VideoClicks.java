/*
 * Holds a mutable click-through URL and two lists. Callers fill the lists through the returned
 * references, since only the URL has a setter.
 */
package io.appstat.sdk.video.vast;

import java.util.ArrayList;
import java.util.List;

/**
 * The VideoClicks of a VAST Linear: the click-through URL (null when the ad has none) and the
 * click tracking and custom click URLs.
 */
public class VideoClicks {
    private String clickThrough = null;
    private final List<String> clickTracking = new ArrayList<>();
    private final List<String> customClicks = new ArrayList<>();

    public String getClickThrough() {
        return clickThrough;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    /**
     * Returns the list object itself, which is never null, so additions made by the caller change
     * this instance.
     */
    public List<String> getClickTracking() {
        return clickTracking;
    }

    public List<String> getCustomClicks() {
        return customClicks;
    }
}
