/*
 * A plain holder with one getter and one setter per field and no logic in between. Every setter
 * stores its value exactly as given, with no null or format check. A setter passed null therefore
 * replaces the "" start value, and later equals calls made on that field would fail.
 */
package io.appstat.sdk.model;

import android.graphics.Bitmap;

/**
 * An IN ad as AdParser reads it. Text fields start as "" because callers compare them with equals.
 * VideoPath is the local path of the downloaded video.
 */
public class AdContent {
    /**
     * Starts at -1, which lies outside the 0..3 codes, so an ad whose code was never set matches
     * none of them.
     */
    private int code = -1;
    private String link = "";
    private String imageUrl = "";
    private String videoUrl = "";
    private String showUrl = "";
    private String clickUrl = "";
    private String closeUrl = "";
    /**
     * There are four progress URLs, one for each named share (25, 50, 75, 100), and each has its
     * own getter and setter.
     */
    private String progress25Url = "";
    private String progress50Url = "";
    private String progress75Url = "";
    private String progress100Url = "";
    private String videoPath = "";
    /**
     * Unlike the text fields this starts as null, so a reader must check it before use.
     */
    private Bitmap image = null;

    /**
     * 0 image with link, 1 video with link, 2 image only, 3 video only.
     */
    public int getCode() {
        return code;
    }

    /**
     * There is no range check: any int is stored, so a value outside 0..3 passes through
     * unchanged.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getCloseUrl() {
        return closeUrl;
    }

    public void setCloseUrl(String closeUrl) {
        this.closeUrl = closeUrl;
    }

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

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * Stores the bitmap reference itself, so recycling that bitmap elsewhere also affects what
     * getImage returns.
     */
    public void setImage(Bitmap image) {
        this.image = image;
    }
}
