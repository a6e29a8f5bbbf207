/*
 * Sends one ad request and hands the JSON reply to a JsonCallback. The query is built from
 * RequestParams.buildSdkParams on the calling thread, and the POST runs in an AsyncTask whose
 * onPostExecute delivers the outcome on the main thread. A reply without a status key is a
 * success; a null reply, or one with status, becomes NO_FILL.
 */
package io.appstat.sdk.loader2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import io.appstat.sdk.callback.JsonCallback;
import io.appstat.sdk.device.RequestParams;
import io.appstat.sdk.model.AdError;

class RtbRequest {
    private String query;
    private JsonCallback listener;

    RtbRequest(Context context, JsonCallback listener) {
        query = RequestParams.buildSdkParams(context);
        this.listener = listener;

        // Creating an RtbRequest starts the request, and each instance sends exactly one.
        new RtbRequestTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    class RtbRequestTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // Any exception from the POST becomes null, which onPostExecute reports as
                // NO_FILL.
                return HttpClient.postForJson("https://gateway.example/RTB/", query);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (result == null) {
                if (listener == null) return;
                listener.onError(new AdError("NO_FILL"));
            } else {
                if (listener == null) return;
                if (!result.has("status")) {
                    listener.onSuccess(result);
                } else {
                    listener.onError(new AdError("NO_FILL"));
                }
            }
        }
    }
}
