/*
 * Constructing one sends the RequestParams.buildAdParams text in the background via
 * DeviceCardTask; no result comes back.
 */
package io.appstat.sdk.loader2;

import android.annotation.SuppressLint;
import android.content.Context;

import io.appstat.sdk.device.RequestParams;

public class DeviceCardSender {
    @SuppressLint("StaticFieldLeak")
    public DeviceCardSender(Context context) {
        new DeviceCardTask(this).execute(RequestParams.buildAdParams(context));
    }
}
