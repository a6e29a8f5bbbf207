/*
 * Turns the RTB reply into a call on AdLoader. onError re-wraps the request error's message and
 * logs it. onSuccess switches on advertType and passes the whole reply, its first fullscreen
 * banner or its xml text to loadInAd, loadMyTarget or loadVast. When the needed part is missing,
 * it reports a fixed error code through the loader's ErrorCallback instead.
 */
package io.appstat.sdk.loader2;

import org.json.JSONException;
import org.json.JSONObject;

import io.appstat.sdk.callback.JsonCallback;
import io.appstat.sdk.event.EventTracker;
import io.appstat.sdk.model.AdError;

class RtbResponseListener implements JsonCallback {
    final AdLoader adLoader;

    RtbResponseListener(AdLoader loader) {
        this.adLoader = loader;
    }

    @Override
    public void onError(AdError error) {
        if (adLoader.listener != null) {
            // Only the message carries over, into a new AdError.
            adLoader.listener.onError(new AdError(error.getMessage()));
        }

        EventTracker.log(AdLoader.class.getSimpleName(), "Error loading ad");
    }

    @Override
    public void onSuccess(JSONObject result) {
        // A missing or empty advertType, or a value outside the three cases, reports
        // ERROR_UNKNOWN_ADVERT_TYPE.
        if (!result.optString("advertType", "").equals("")) {
            switch (result.optString("advertType", "")){
                case "IN": {
                    // optInt gives -1 for a missing or non-numeric type such as "abc", which is
                    // rejected here. A numeric type other than 0 or 1 passes and is rejected by
                    // loadInAd instead.
                    if (result.optInt("type", -1) != -1) {
                        adLoader.loadInAd(result);
                    } else {
                        if (adLoader.listener == null) return;
                        adLoader.listener.onError(new AdError("ERROR_IN_UNKNOWN_TYPE"));
                    }
                    break;
                }
                case "MT" : {
                    try {
                        if (result.getJSONObject("fullscreen") != null) {
                            // A missing key, a wrong type or an empty banners array throws
                            // JSONException, caught below as ERROR_INVALID_MT_JSON. For example,
                            // {"fullscreen":{"banners":[{"video":{}}]}} passes that first banner
                            // on, and its video key sends loadMyTarget down the video path.
                            JSONObject fullscreen = result.getJSONObject("fullscreen").getJSONArray("banners").getJSONObject(0);
                            adLoader.loadMyTarget(fullscreen);
                        } else {
                            if (adLoader.listener != null) {
                                adLoader.listener.onError(new AdError("ERROR_INVALID_MT_JSON"));
                            }
                        }
                    } catch (JSONException ignored) {
                        if (adLoader.listener != null) {
                            adLoader.listener.onError(new AdError("ERROR_INVALID_MT_JSON"));
                        }
                    }
                    break;
                }
                case "VAST": {
                    if (result.optString("xml") != null) {
                        // loadVast sets adType and parses only the first ad in this text.
                        adLoader.loadVast(result.optString("xml"));
                    } else {
                        if (adLoader.listener == null) return;
                        adLoader.listener.onError(new AdError("INVALID_VAST_ADVERT"));
                    }
                    break;
                }
                default: {
                    if (adLoader.listener != null) {
                        adLoader.listener.onError(new AdError("ERROR_UNKNOWN_ADVERT_TYPE"));
                    }
                    break;
                }
            }
        } else {
            if (adLoader.listener == null) return;
            adLoader.listener.onError(new AdError("ERROR_UNKNOWN_ADVERT_TYPE"));
        }
    }
}
