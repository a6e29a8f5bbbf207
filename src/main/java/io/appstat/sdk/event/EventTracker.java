/*
 * Entry points for event reporting: track pings one URL on a background task, fireUrls sends a
 * list through SendHelper, and log accepts messages but does nothing with them.
 */
package io.appstat.sdk.event;

import android.annotation.SuppressLint;

import io.appstat.sdk.transport.SendHelper;

import java.util.List;

public class EventTracker {

    @SuppressLint("StaticFieldLeak")
    public static void track(String eventName) {
        log(EventTracker.class.getSimpleName(), eventName);
        new EventTask(eventName).execute();
    }

    public static void log(String tag, String message) {
        // Logging is a no-op.
    }

    /**
     * A null list is only logged, and an empty list sends nothing; each URL is sent separately in
     * list order.
     */
    public static void fireUrls(List<String> urls) {
        if(urls != null) {
            for (String url : urls) {
                log("VAST_EVENT", "firing url:" + url);
                SendHelper.send(url);
            }
        } else {
            log("VAST_EVENT", "url list is null");
        }
    }
}
