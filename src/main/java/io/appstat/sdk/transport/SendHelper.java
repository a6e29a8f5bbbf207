/*
 * Starts a background ping of a URL through StringSendTask, skipping null or empty URLs.
 */
package io.appstat.sdk.transport;

import android.annotation.SuppressLint;
import android.text.TextUtils;

public class SendHelper {

    @SuppressLint("StaticFieldLeak")
    public static void send(String url) {
        if (!TextUtils.isEmpty(url)) {
            new StringSendTask(url).execute();
        }
    }

}
