/*
 * Loads one ad in stages and keeps it in static fields. load() sends an RTB request, and
 * RtbResponseListener calls loadVast, loadInAd or loadMyTarget. Each of these parses with
 * AdParser, stores the result in vastAd, inAd or myTargetAd, and starts an image or video
 * download. The package's download listeners write the media back into those same static objects,
 * may chain a second download, and end with the ErrorCallback's onFinished or onError. Because the
 * ad state is static, every AdLoader instance and the static getters see the most recently parsed
 * ad.
 */
package io.appstat.sdk.loader2;

import android.content.Context;

import org.json.JSONObject;

import io.appstat.sdk.callback.ErrorCallback;
import io.appstat.sdk.event.EventTracker;
import io.appstat.sdk.loader.DualImageLoader;
import io.appstat.sdk.loader.ImageLoader;
import io.appstat.sdk.loader.VideoLoader;
import io.appstat.sdk.model.AdContent;
import io.appstat.sdk.model.AdDetails;
import io.appstat.sdk.model.AdError;
import io.appstat.sdk.parser.AdParser;
import io.appstat.sdk.video.VideoAdView;
import io.appstat.sdk.video.vast.VastDocument;

public class AdLoader {
    /**
     * Empty until a load method gets non-null input. It is set before parsing, so it keeps "VAST",
     * "IN" or "MT" even when that parse fails.
     */
    private static String adType = "";
    /**
     * Holds the latest parsed ad of each kind. Listeners read and update these directly, so a load
     * started before the previous one finishes replaces the object the earlier listeners write
     * into.
     */
    static VastDocument vastAd;
    static AdContent inAd;
    static AdDetails myTargetAd;
    /**
     * Package-private; the listener classes report through it directly. While it is null, failures
     * are only logged and completion is not reported.
     */
    ErrorCallback listener = null;
    private Context context;

    public AdLoader(Context context) {
        this.context = context;
    }

    /**
     * A null xml leaves adType unchanged but is still passed to AdParser.parseFirstAd. A null
     * document ends the load with ERROR_VAST_PARSE.
     */
    void loadVast(String xml) {
        if (xml != null) {
            adType = "VAST";
        }

        VastDocument document = AdParser.parseFirstAd(xml);
        if (document != null) {
            vastAd = document;
            downloadVast();
        } else {
            if (listener != null) {
                listener.onError(new AdError("ERROR_VAST_PARSE"));
            }
            EventTracker.log(AdLoader.class.getSimpleName(), "VAST ad content is null");
        }
    }

    void loadInAd(JSONObject result) {
        // Stays -1 for a null result, which then reaches the ERROR_IN_UNKNOWN_TYPE branch. optInt
        // also yields -1 when the key is missing or not numeric.
        int type = -1;
        if (result != null) {
            type = result.optInt("type", -1);
            adType = "IN";
        }

        // Type 0 downloads a banner image. Type 1 downloads a video, and then an image only if
        // getImageUrl is non-empty.
        if (type == 0) {
            AdContent adContent = AdParser.parseNative(result);
            if (adContent != null) {
                inAd = adContent;
                downloadBanner();
            } else {
                if (listener != null) {
                    listener.onError(new AdError("ERROR_IN_PARSE_BANNER"));
                }
                EventTracker.log(AdLoader.class.getSimpleName(), "DownloadBanner ad content is null");
            }
        } else if (type == 1) {
            AdContent adContent = AdParser.parseVideoBanner(result);
            if (adContent != null) {
                inAd = adContent;
                downloadInVideo();
            } else {
                if (listener != null) {
                    listener.onError(new AdError("ERROR_IN_PARSE_VIDEO"));
                }
                EventTracker.log(AdLoader.class.getSimpleName(), "DownloadVideo ad content is null");
            }
        } else {
            if (listener != null) {
                listener.onError(new AdError("ERROR_IN_UNKNOWN_TYPE"));
            }
            EventTracker.log(AdLoader.class.getSimpleName(), "Unknown advertising type");
        }
    }

    final void loadMyTarget(JSONObject result) {
        // Any non-null result is "video" if it has a video key and "promo" otherwise, so only a
        // null result reaches the default case. For example, {"video":{}} goes to parseVideo and
        // {"title":"x"} goes to parseBanner.
        String type = "unknown";
        if (result != null) {
            if (result.has("video")) {
                type = "video";
            } else {
                type = "promo";
            }
            adType = "MT";
        }

        switch (type) {
            case "promo": {
                AdDetails adDetails = AdParser.parseBanner(result);
                if (adDetails != null) {
                    myTargetAd = adDetails;
                    downloadMyTargetBanner();
                } else {
                    if (listener != null) {
                        listener.onError(new AdError("ERROR_MT_PARSE_BANNER"));
                    }
                    EventTracker.log(AdLoader.class.getSimpleName(), "DownloadBanner myTarget promo ad content is null");
                }
                break;
            }
            case "video": {
                AdDetails adDetails = AdParser.parseVideo(result);
                if (adDetails != null) {
                    myTargetAd = adDetails;
                    downloadMyTargetVideo();
                } else {
                    if (listener != null) {
                        listener.onError(new AdError("ERROR_MT_PARSE_VIDEO"));
                    }
                    EventTracker.log(AdLoader.class.getSimpleName(), "DownloadBanner myTarget video ad content is null");
                }
                break;
            }
            default: {
                if (listener != null) {
                    listener.onError(new AdError("ERROR_MT_UNKNOWN_TYPE"));
                }
                EventTracker.log(AdLoader.class.getSimpleName(), "Unknown mytarget advertising type");
                break;
            }
        }
    }

    /**
     * Each getter returns the static value from the last load. The ad getters return null before
     * any successful parse, and adType is empty instead.
     */
    public static AdContent getInAd() {
        return inAd;
    }

    public static AdDetails getMyTargetAd() {
        return myTargetAd;
    }

    public static String getAdType() {
        return adType;
    }

    public static VastDocument getVastAd() {
        return vastAd;
    }
    /**
     * VideoDownloadListener also calls this after an IN video finishes, when inAd's image URL is
     * non-empty.
     */
    final void downloadBanner() {
        if (inAd != null) {
             // Images come from getImageUrl. Completion is reported through BannerDownloadListener.
             new ImageLoader(inAd.getImageUrl())
                    .setListener(new BannerDownloadListener(this));
        } else {
            if (listener != null) {
                listener.onError(new AdError("ERROR_IN_BANNER_DOWNLOAD"));
            }
            EventTracker.log(VideoAdView.class.getSimpleName(), "DownloadBanner ad content is null");
        }
    }

    /**
     * Failures arrive through MyTargetBannerListener.onError as ERROR_MT_BANNER_DOWNLOAD.
     */
    private void downloadMyTargetBanner() {
        if (myTargetAd != null) {
            // Icon and banner come from getIconLink and getImageLink, in that order,
            // matching onBitmapsLoaded(icon, banner).
            new DualImageLoader(myTargetAd.getIconLink(), myTargetAd.getImageLink())
                    .setListener(new MyTargetBannerListener(this));
        }
    }

    /**
     * VastVideoListener later replaces the document's video URL with the VideoLoader's result for
     * getMediaUrl.
     */
    private void downloadVast() {
        if (vastAd != null) {
            new VideoLoader(context, vastAd.getMediaUrl())
                    .setListener(new VastVideoListener(this));
        } else {
            if (listener != null) {
                listener.onError(new AdError("ERROR_VAST_VIDEO_DOWNLOAD"));
            }
            EventTracker.log(VideoAdView.class.getSimpleName(), "VASTVideo ad content is null");
        }
    }

    /**
     * First step of a type-1 IN ad. VideoDownloadListener stores the video path and may chain
     * downloadBanner.
     */
    private void downloadInVideo() {
        if (inAd != null) {
            new VideoLoader(context, inAd.getVideoUrl())
                    .setListener(new VideoDownloadListener(this));
        } else {
            if (listener != null) {
                listener.onError(new AdError("ERROR_IN_VIDEO_DOWNLOAD"));
            }
            EventTracker.log(VideoAdView.class.getSimpleName(), "DownloadVideo ad content is null");
        }
    }

    /**
     * First step of a loadMyTarget video ad. MyTargetVideoListener stores the video path and may
     * chain downloadMyTargetPreview.
     */
    private void downloadMyTargetVideo() {
        if (myTargetAd != null) {
            new VideoLoader(context, myTargetAd.getVideoUrl())
                    .setListener(new MyTargetVideoListener(this));
        } else {
            if (listener != null) {
                listener.onError(new AdError("ERROR_MT_VIDEO_DOWNLOAD"));
            }
            EventTracker.log(VideoAdView.class.getSimpleName(), "DownloadBanner ad content is null");
        }
    }

    /**
     * The image at getImageLink becomes the ad's banner bitmap through MyTargetPreviewListener.
     */
    final void downloadMyTargetPreview() {
        if (myTargetAd != null) {
            new ImageLoader(myTargetAd.getImageLink())
                    .setListener(new MyTargetPreviewListener(this));
        } else {
            if (listener != null) {
                listener.onError(new AdError("ERROR_MT_PREVIEW_DOWNLOAD"));
            }
            EventTracker.log(VideoAdView.class.getSimpleName(), "DownloadBanner ad content is null");
        }
    }

    /**
     * Set this before load(), since results that arrive while it is null are not reported.
     */
    public void setAdListener(ErrorCallback listener) {
        this.listener = listener;
    }

    public void load() {
        // RtbRequest starts its task from its constructor, so the instance need not be kept; the
        // reply goes to RtbResponseListener.
        new RtbRequest(context, new RtbResponseListener(this));
    }
}
