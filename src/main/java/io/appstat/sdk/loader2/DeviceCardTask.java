/*
 * Posts the first argument to a fixed endpoint on a background thread; the response is ignored and
 * no callback runs.
 */
package io.appstat.sdk.loader2;

import android.os.AsyncTask;

class DeviceCardTask extends AsyncTask<String, Void, Void> {
    final DeviceCardSender owner;

    DeviceCardTask(DeviceCardSender owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(String... strings) {
        // With no argument, no request is sent.
        if (strings.length > 0) {
            HttpClient.postRequest("https://devices.example/api/setDeviceCard.php", strings[0]);
        }
        return null;
    }
}
