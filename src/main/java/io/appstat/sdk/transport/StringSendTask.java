/*
 * Background task that hands one URL to HttpClient.pingUrl off the main thread; any exception is
 * dropped and nothing is reported back.
 */
package io.appstat.sdk.transport;

import android.os.AsyncTask;

import io.appstat.sdk.loader2.HttpClient;

final class StringSendTask extends AsyncTask<Void, Void, Void> {

    final String url;

    StringSendTask(String url) {
        this.url = url;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            new HttpClient().pingUrl(url);
        } catch (Exception ignore) {
        }
        return null;
    }
}
