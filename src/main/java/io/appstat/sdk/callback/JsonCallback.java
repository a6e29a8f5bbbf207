/*
 * Success delivers the parsed JSON object, and failure delivers an AdError.
 */
package io.appstat.sdk.callback;

import org.json.JSONObject;

import io.appstat.sdk.model.AdError;

/**
 * Reply of the RTB request, on the main thread.
 */
public interface JsonCallback {
    void onSuccess(JSONObject result);

    void onError(AdError error);
}
