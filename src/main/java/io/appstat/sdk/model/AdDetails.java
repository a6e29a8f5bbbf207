/*
 * Holds one ad's parsed values as plain fields, with getters and setters and no logic. Setters
 * store exactly what they receive and getters return it, so the only defaults are the starting
 * values. Numbers start at 0, allowClose at false and the two bitmaps at null. Callers should
 * check the bitmaps before drawing them and can compare text without a null check, unless a setter
 * was handed null.
 */
package io.appstat.sdk.model;

import android.graphics.Bitmap;

/**
 * A myTarget-style ad (MT promo or video) as AdParser reads it. Each field is named after the
 * JSON value it keeps. Text fields start as "".
 */
public class AdDetails {
    /** ad kind: "promo" or "video" (JSON type) */
    private String type = "";
    /** bannerID */
    private String bannerId = "";
    /**
     * Title and description have a getter and a setter with no length or null check, and they hold
     * whatever text they were given.
     */
    private String title = "";
    private String description = "";
    /**
     * Stored as text and never parsed, so a value such as "12+" keeps its exact form.
     */
    private String ageRestrictions = "";
    /** rating, as text */
    private String rating = "";
    /**
     * Starts at 0 until it is set, and setVotes stores any int, negatives included.
     */
    private int votes = 0;
    /** url_types */
    private String urlTypes = "";
    private String ctaText = "";
    /** navigationType: "web" or "store" */
    private String navigationType = "";
    /** bundle_id */
    private String bundleId = "";
    private String category = "";
    private String landing = "";
    private String domain = "";
    private String iconLink = "";
    /** imageLink: banner or video preview URL */
    private String imageLink = "";
    private boolean allowClose = false;
    /** trackingLink: the click-through URL */
    private String trackingLink = "";
    /** statistics playbackStarted URL (impression) */
    private String playbackStartedUrl = "";
    /** statistics click URL */
    private String clickUrl = "";
    /** video.allowCloseDelay in seconds */
    private int allowCloseDelay = 0;
    /** video.closeActionText */
    private String closeActionText = "";
    /** video.replayActionText */
    private String replayActionText = "";
    /** URL of the chosen video media file */
    private String videoUrl = "";
    /** first video playbackStarted URL */
    private String videoStartedUrl = "";
    /** later video playbackStarted URL */
    private String laterVideoStartedUrl = "";
    /** playbackPaused URL */
    private String playbackPausedUrl = "";
    /** playbackResumed URL */
    private String playbackResumedUrl = "";
    /** playbackCompleted URL */
    private String playbackCompletedUrl = "";
    /** playheadReachedValue URL with a "value" */
    private String playheadReachedUrl = "";
    /** 25 % URL */
    private String progress25Url = "";
    /** 50 % URL */
    private String progress50Url = "";
    /** 75 % URL */
    private String progress75Url = "";
    /** 100 % URL */
    private String progress100Url = "";
    /** closedByUser URL */
    private String closedByUserUrl = "";
    /** volumeOff URL */
    private String volumeOffUrl = "";
    /** volumeOn URL */
    private String volumeOnUrl = "";
    /** local path of the downloaded video */
    private String videoPath = "";
    /** downloaded icon */
    private Bitmap iconBitmap = null;
    /** downloaded banner or preview */
    private Bitmap bannerBitmap = null;

    public String getType() {
        return type;
    }

    /**
     * No check is made against the two kinds listed on the field: any text, or null, is stored. A
     * comparison written as "promo".equals(getType()) still works even if null was stored.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAgeRestrictions(String ageRestrictions) {
        this.ageRestrictions = ageRestrictions;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public void setUrlTypes(String urlTypes) {
        this.urlTypes = urlTypes;
    }

    public String getCtaText() {
        return ctaText;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public String getNavigationType() {
        return navigationType;
    }

    /**
     * Like setType, this stores any text, so a value other than the two listed on the field passes
     * through unchanged.
     */
    public void setNavigationType(String navigationType) {
        this.navigationType = navigationType;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLanding(String landing) {
        this.landing = landing;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    /**
     * Per the field note, this link may point to a banner or to a video preview, and the holder
     * does not record which.
     */
    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public void setAllowClose(boolean allowClose) {
        this.allowClose = allowClose;
    }

    /**
     * Returns the click-through URL as given. It is not combined with landing or domain here.
     */
    public String getTrackingLink() {
        return trackingLink;
    }

    public void setTrackingLink(String trackingLink) {
        this.trackingLink = trackingLink;
    }

    /**
     * This is the impression URL from the statistics, kept apart from the video start URLs below.
     */
    public String getPlaybackStartedUrl() {
        return playbackStartedUrl;
    }

    public void setPlaybackStartedUrl(String playbackStartedUrl) {
        this.playbackStartedUrl = playbackStartedUrl;
    }

    /**
     * This is not the click-through target, which getTrackingLink returns. This one is the
     * statistics click URL noted on the field.
     */
    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * Returns 0 until set. The field's unit is seconds, so a value of 5 means 5 seconds; a caller
     * that feeds a millisecond timer must multiply it by 1000, giving 5000.
     */
    public int getAllowCloseDelay() {
        return allowCloseDelay;
    }

    /**
     * There is no range check, so a negative delay is stored as given.
     */
    public void setAllowCloseDelay(int allowCloseDelay) {
        this.allowCloseDelay = allowCloseDelay;
    }

    public void setCloseActionText(String closeActionText) {
        this.closeActionText = closeActionText;
    }

    public String getReplayActionText() {
        return replayActionText;
    }

    public void setReplayActionText(String replayActionText) {
        this.replayActionText = replayActionText;
    }

    /**
     * Returns the remote media URL. The local path of the downloaded copy is kept in getVideoPath,
     * so both can be set at the same time.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Returns the start URL for the first playback. getLaterVideoStartedUrl holds the one for
     * later playbacks, so a caller chooses between them by whether the video has already started
     * once.
     */
    public String getVideoStartedUrl() {
        return videoStartedUrl;
    }

    public void setVideoStartedUrl(String videoStartedUrl) {
        this.videoStartedUrl = videoStartedUrl;
    }

    public String getLaterVideoStartedUrl() {
        return laterVideoStartedUrl;
    }

    public void setLaterVideoStartedUrl(String laterVideoStartedUrl) {
        this.laterVideoStartedUrl = laterVideoStartedUrl;
    }

    public String getPlaybackPausedUrl() {
        return playbackPausedUrl;
    }

    public void setPlaybackPausedUrl(String playbackPausedUrl) {
        this.playbackPausedUrl = playbackPausedUrl;
    }

    public void setPlaybackResumedUrl(String playbackResumedUrl) {
        this.playbackResumedUrl = playbackResumedUrl;
    }

    public String getPlaybackCompletedUrl() {
        return playbackCompletedUrl;
    }

    public void setPlaybackCompletedUrl(String playbackCompletedUrl) {
        this.playbackCompletedUrl = playbackCompletedUrl;
    }

    /**
     * Returns the URL as stored. Nothing here extracts or fills in the value mentioned in the
     * field note.
     */
    public String getPlayheadReachedUrl() {
        return playheadReachedUrl;
    }

    public void setPlayheadReachedUrl(String playheadReachedUrl) {
        this.playheadReachedUrl = playheadReachedUrl;
    }

    /**
     * Each progress share has its own field, and one that is never set stays "" rather than null.
     */
    public String getProgress25Url() {
        return progress25Url;
    }

    public void setProgress25Url(String progress25Url) {
        this.progress25Url = progress25Url;
    }

    public String getProgress50Url() {
        return progress50Url;
    }

    public void setProgress50Url(String progress50Url) {
        this.progress50Url = progress50Url;
    }

    public String getProgress75Url() {
        return progress75Url;
    }

    public void setProgress75Url(String progress75Url) {
        this.progress75Url = progress75Url;
    }

    public String getProgress100Url() {
        return progress100Url;
    }

    public void setProgress100Url(String progress100Url) {
        this.progress100Url = progress100Url;
    }

    public void setClosedByUserUrl(String closedByUserUrl) {
        this.closedByUserUrl = closedByUserUrl;
    }

    /**
     * Volume off and volume on each have their own URL field. Both start as "", so an unset one is
     * empty rather than null.
     */
    public String getVolumeOffUrl() {
        return volumeOffUrl;
    }

    public void setVolumeOffUrl(String volumeOffUrl) {
        this.volumeOffUrl = volumeOffUrl;
    }

    public String getVolumeOnUrl() {
        return volumeOnUrl;
    }

    public void setVolumeOnUrl(String volumeOnUrl) {
        this.volumeOnUrl = volumeOnUrl;
    }

    /**
     * Empty until set, so an empty path means no local video file is known yet.
     */
    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Unlike the text getters, this returns null until set, so callers check it before drawing.
     */
    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    /**
     * Stores the bitmap reference itself, so recycling that bitmap elsewhere also affects what
     * getIconBitmap returns.
     */
    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public Bitmap getBannerBitmap() {
        return bannerBitmap;
    }

    /**
     * Follows the same rule as setIconBitmap: the reference itself is kept, and null is accepted.
     */
    public void setBannerBitmap(Bitmap bannerBitmap) {
        this.bannerBitmap = bannerBitmap;
    }
}
