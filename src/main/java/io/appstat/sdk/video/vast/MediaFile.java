/*
 * Holds the attributes and URL of one MediaFile element as read by VastDocument.parseMediaFiles,
 * which reads back url, MIME type and height to filter and pick files. Several setters are
 * package-private, so only classes in this package can set those fields.
 */
package io.appstat.sdk.video.vast;

import java.math.BigInteger;

public class MediaFile {

    private String url;
    private String mediaId;
    private String delivery;
    private String mimeType;
    /**
     * Numeric attributes are held as BigInteger and stay null when the attribute is absent.
     */
    private BigInteger bitrate;
    private BigInteger width;
    private BigInteger height;
    /**
     * Boolean.valueOf gives true only for the text true in any case; any other text gives false,
     * and a missing attribute leaves null.
     */
    private Boolean scalable;
    private Boolean maintainAspectRatio;
    private String apiFramework;


    public BigInteger getHeight() {
        return height;
    }

    void setMaintainAspectRatio(Boolean maintainAspectRatio) {
        this.maintainAspectRatio = maintainAspectRatio;
    }

    void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    void setBitrate(BigInteger bitrate) {
        this.bitrate = bitrate;
    }

    public String getMimeType() {
        return mimeType;
    }

    void setScalable(Boolean scalable) {
        this.scalable = scalable;
    }

    void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public void setHeight(BigInteger height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setWidth(BigInteger width){
        this.width = width;
    }



    public void setMimeType(String mimeType){
        this.mimeType = mimeType;
    }

    @Override
    public String toString() {
        // The url is printed under the label value.
        return "MediaFile [value=" + url + ", id=" + mediaId + ", delivery=" + delivery + ", type=" + mimeType
                + ", bitrate=" + bitrate + ", width=" + width + ", height=" + height + ", scalable=" + scalable
                + ", maintainAspectRatio=" + maintainAspectRatio + ", apiFramework=" + apiFramework + "]";
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
