/*
 * Turns ad server responses into model objects. parseNative and parseVideoBanner fill AdContent
 * from JSON holding "link", "media" and "events". parseBanner and parseVideo fill AdDetails from
 * JSON whose "statistics" arrays list tracking URLs as type/url pairs, and parseFirstAd hands VAST
 * XML to XmlResultHolder. The JSON parsers read optional fields with optX calls, which fall back
 * to defaults, but use getJSONObject and getJSONArray for required parts, whose absence throws
 * JSONException and makes the method return null.
 */
package io.appstat.sdk.parser;

import io.appstat.sdk.model.AdContent;
import io.appstat.sdk.model.AdDetails;
import io.appstat.sdk.video.vast.VastDocument;
import io.appstat.sdk.xml.XmlResultHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdParser {


    public static AdContent parseNative(JSONObject json) {
        try {
            AdContent content = new AdContent();

            // The code starts as the server's "type", or -1 when "type" is missing.
            content.setCode(json.optInt("type", -1));

            // A missing or empty "link" overrides the server type with code 2.
            if (json.optString("link", "").equals("")) {
                content.setCode(2);
            } else {
                content.setLink(json.optString("link", ""));
            }

            // Only the first entry of the "media" array is read; an empty or missing array throws,
            // and the method returns null.
            content.setImageUrl(json.getJSONArray("media").getJSONObject(0).optString("src", ""));

            content.setShowUrl(json.getJSONObject("events").optString("show", ""));

            // The click URL is taken only for code 0, so an ad without a link, which gets code 2,
            // never has one.
            if (content.getCode() == 0) {
                content.setClickUrl(json.getJSONObject("events").optString("click", ""));
            }

            content.setCloseUrl(json.getJSONObject("events").optString("close", ""));

            return content;
        } catch (JSONException exc) {
            return null;
        }
    }

    public static VastDocument parseFirstAd(String xml) {
        XmlResultHolder ads = new XmlResultHolder();
        // Only when parse returns 0 is the first parsed VastDocument returned; any other result
        // gives null.
        if (ads.parse(xml) == 0) {
            return ads.getItems().get(0);
        }
        return null;
    }

    public static AdDetails parseBanner(JSONObject json) {
        try {

            AdDetails banner = new AdDetails();
            // The type defaults to "unknown", while the string fields below get "" when absent;
            // votes default to 0 and allowClose to false.
            banner.setType(json.optString("type", "unknown"));
            banner.setBannerId(json.optString("bannerID"));
            banner.setTitle(json.optString("title"));
            banner.setDescription(json.optString("description"));
            banner.setAgeRestrictions(json.optString("ageRestrictions"));
            banner.setRating(json.optString("rating"));
            banner.setVotes(json.optInt("votes"));
            banner.setUrlTypes(json.optString("url_types"));
            banner.setCtaText(json.optString("ctaText"));
            banner.setNavigationType(json.optString("navigationType"));
            banner.setBundleId(json.optString("bundle_id"));
            banner.setCategory(json.optString("category"));
            banner.setLanding(json.optString("landing"));
            banner.setDomain(json.optString("domain"));
            banner.setIconLink(json.optString("iconLink"));
            banner.setImageLink(json.optString("imageLink"));
            banner.setAllowClose(json.optBoolean("allowClose"));
            banner.setTrackingLink(json.optString("trackingLink"));
            // A missing "statistics" array throws and yields null. Entries of any other type are
            // skipped, and when a type repeats, the last entry's URL wins.
            JSONArray stats = json.getJSONArray("statistics");
            for (int i = 0; i < stats.length(); i++) {
                JSONObject tmp = stats.getJSONObject(i);
                if (tmp.optString("type").equals("playbackStarted")) {
                    banner.setPlaybackStartedUrl(tmp.optString("url"));
                }
                if (tmp.optString("type").equals("click")) {
                    banner.setClickUrl(tmp.optString("url"));
                }
            }

            return banner;
        } catch (JSONException exc) {
            return null;
        }

    }

    /**
     * Works like parseNative, but here "media" is an object with separate banner and video
     * sources, and "events" must also hold a "durations" object, or the method returns null.
     */
    public static AdContent parseVideoBanner(JSONObject json) {
        try {

            AdContent content = new AdContent();

            content.setCode(json.optInt("type", -1));

            // Without a link the code becomes 3, and because the click URL below is kept only for
            // code 1, such an ad has none.
            if (json.optString("link", "").equals("")) {
                content.setCode(3);
            } else {
                content.setLink(json.optString("link", ""));
            }

            content.setImageUrl(json.getJSONObject("media").optString("banner_src", ""));

            content.setVideoUrl(json.getJSONObject("media").optString("video_src", ""));

            content.setShowUrl(json.getJSONObject("events").optString("show", ""));

            if (content.getCode() == 1) {
                content.setClickUrl(json.getJSONObject("events").optString("click", ""));
            }

            content.setCloseUrl(json.getJSONObject("events").optString("close", ""));

            // The quartile URLs come from the "durations" keys "25", "50", "75" and "100"; a
            // missing key leaves that URL empty.
            content.setProgress25Url(json.getJSONObject("events").getJSONObject("durations").optString("25", ""));

            content.setProgress50Url(json.getJSONObject("events").getJSONObject("durations").optString("50", ""));

            content.setProgress75Url(json.getJSONObject("events").getJSONObject("durations").optString("75", ""));

            content.setProgress100Url(json.getJSONObject("events").getJSONObject("durations").optString("100", ""));

            return content;
        } catch (JSONException exc) {
            return null;
        }

    }

    /**
     * Builds the details in two passes. The top-level "statistics" fill PlaybackStartedUrl and
     * ClickUrl as in parseBanner, then the nested "video" object supplies close and replay
     * settings, the media file and the playback tracking URLs. Unlike parseBanner, it does not
     * read rating, votes, bundle id, category or icon.
     */
    public static AdDetails parseVideo(JSONObject video) {
        try {
            AdDetails banner = new AdDetails();

            // The type is always "video", whatever the JSON's "type" says.
            banner.setType("video");

            banner.setBannerId(video.optString("bannerID"));
            banner.setTitle(video.optString("title"));
            banner.setDescription(video.optString("description"));
            banner.setAgeRestrictions(video.optString("ageRestrictions"));
            banner.setUrlTypes(video.optString("url_types"));
            banner.setCtaText(video.optString("ctaText"));
            banner.setNavigationType(video.optString("navigationType"));
            banner.setLanding(video.optString("landing"));
            banner.setDomain(video.optString("domain"));
            banner.setImageLink(video.optString("imageLink"));
            banner.setAllowClose(video.optBoolean("allowClose"));
            banner.setTrackingLink(video.optString("trackingLink"));
            JSONArray stats = video.getJSONArray("statistics");
            for (int i = 0; i < stats.length(); i++) {
                JSONObject tmp = stats.getJSONObject(i);
                if (tmp.optString("type").equals("playbackStarted")) {
                    banner.setPlaybackStartedUrl(tmp.optString("url"));
                }
                if (tmp.optString("type").equals("click")) {
                    banner.setClickUrl(tmp.optString("url"));
                }
            }

            // A missing "video" object, "mediafiles" array or nested "statistics" array makes the
            // method return null.
            JSONObject videoJson = video.getJSONObject("video");
            banner.setAllowCloseDelay(videoJson.optInt("allowCloseDelay"));
            banner.setCloseActionText(videoJson.optString("closeActionText"));
            banner.setReplayActionText(videoJson.optString("replayActionText"));
            JSONArray mediaFiles = videoJson.getJSONArray("mediafiles");
            // prefer the 640px wide file, otherwise take the last one
            for (int i = 0; i < mediaFiles.length(); i++) {
                JSONObject tmp = mediaFiles.getJSONObject(i);
                // Example: widths 480, 640, 1280 pick the second file; widths 480, 1280 pick 1280
                // as the last; an empty array leaves the video URL unset.
                if (tmp.optInt("width") == 640 || i == mediaFiles.length() - 1) {
                    banner.setVideoUrl(tmp.optString("src"));
                    break;
                }
            }
            // These nested statistics are separate from the top-level ones: a playbackStarted
            // entry here fills VideoStartedUrl, not PlaybackStartedUrl.
            JSONArray statistics = videoJson.getJSONArray("statistics");
            for (int i = 0; i < statistics.length(); i++) {
                JSONObject tmp = statistics.getJSONObject(i);
                if (tmp.optString("type").equals("playbackStarted")) {
                    // The first playbackStarted URL fills VideoStartedUrl while that is still empty;
                    // any later one overwrites LaterVideoStartedUrl.
                    if (banner.getVideoStartedUrl().isEmpty()) {
                        banner.setVideoStartedUrl(tmp.optString("url"));
                    } else {
                        banner.setLaterVideoStartedUrl(tmp.optString("url"));
                    }
                }
                if (tmp.optString("type").equals("playbackPaused")) {
                    banner.setPlaybackPausedUrl(tmp.optString("url"));
                }
                if (tmp.optString("type").equals("playbackResumed")) {
                    banner.setPlaybackResumedUrl(tmp.optString("url"));
                }
                if (tmp.optString("type").equals("playbackCompleted")) {
                    banner.setPlaybackCompletedUrl(tmp.optString("url"));
                }
                // One entry may carry both keys. "value" sets the playhead URL whatever its
                // number, while "pvalue" sets a quartile URL only for exactly 25, 50, 75 or 100,
                // so a pvalue of 10 is ignored.
                if (tmp.optString("type").equals("playheadReachedValue")) {
                    if (tmp.has("value")) {
                        banner.setPlayheadReachedUrl(tmp.optString("url"));
                    }
                    if (tmp.has("pvalue")) {
                        if (tmp.optInt("pvalue") == 25) {
                            banner.setProgress25Url(tmp.optString("url"));
                        }
                        if (tmp.optInt("pvalue") == 50) {
                            banner.setProgress50Url(tmp.optString("url"));
                        }
                        if (tmp.optInt("pvalue") == 75) {
                            banner.setProgress75Url(tmp.optString("url"));
                        }
                        if (tmp.optInt("pvalue") == 100) {
                            banner.setProgress100Url(tmp.optString("url"));
                        }
                    }
                }
                // For these single-URL types, as for pause, resume and completion, a repeated type
                // keeps the last URL.
                if (tmp.optString("type").equals("closedByUser")) {
                    banner.setClosedByUserUrl(tmp.optString("url"));
                }
                if (tmp.optString("type").equals("volumeOff")) {
                    banner.setVolumeOffUrl(tmp.optString("url"));
                }
                if (tmp.optString("type").equals("volumeOn")) {
                    banner.setVolumeOnUrl(tmp.optString("url"));
                }
            }
            return banner;
        } catch (JSONException exc) {
            return null;
        }

    }
}
