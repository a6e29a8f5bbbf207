/*
 * AsyncTask that treats the given event string as a URL and pings it off the main thread,
 * swallowing any exception so a failed ping leaves no trace.
 */
package io.appstat.sdk.event;

import android.os.AsyncTask;

import io.appstat.sdk.loader2.HttpClient;

final class EventTask extends AsyncTask<Void, Void, Void> {
    final String eventName;

    EventTask(String eventName) {
        this.eventName = eventName;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            EventTracker.log("Event", eventName);
            new HttpClient().pingUrl(eventName);
        } catch (Exception ignored) {
        }

        return null;
    }
}
