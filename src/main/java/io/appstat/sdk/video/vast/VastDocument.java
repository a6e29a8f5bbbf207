/*
 * Wraps a parsed VAST XML DOM and answers each question with a fresh XPath query over it:
 * impressions, media files, skip offset, tracking URLs and click URLs. Each query method catches
 * any exception and falls back to an empty list, empty map, default offset or empty VideoClicks.
 * Two fields hold state between calls: mediaUrl caches the first matching media file, and
 * progressOffset is written only by getTrackingEvents, so getProgressOffset and getProgressType
 * see it empty until that method has run. videoUrl does not come from the XML; it is whatever
 * setVideoUrl last stored.
 */
package io.appstat.sdk.video.vast;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import io.appstat.sdk.transport.XmlUtils;

public class VastDocument implements Serializable {
    /**
     * Transient, so only the string fields are written when this object is serialized.
     */
    private transient Document document;
    /**
     * null means not yet found; getMediaUrl fills it on the first successful lookup.
     */
    private String mediaUrl = null;
    /**
     * Not read from the XML; VastVideoView treats it as a local file path.
     */
    private String videoUrl = "";
    /**
     * Offset attribute of the last progress tracking event seen by getTrackingEvents; empty means
     * none.
     */
    private String progressOffset = "";

    public VastDocument(Document document) {
        this.document = document;
    }

    /**
     * Returns the first text of each node matching query; an error part-way through returns an
     * empty list, not a partial one.
     */
    private List<String> selectNodeTexts(String query) {
        List<String> list = new ArrayList<>();
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        try {
            NodeList nodes = (NodeList) xPath.evaluate(query, document, XPathConstants.NODESET);
            if (nodes != null) {
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node n = nodes.item(i);
                    list.add(XmlUtils.getFirstText(n));
                }
            }
        } catch (Exception e) {
            return new ArrayList<>(0);
        }

        return list;
    }

    private List<MediaFile> parseMediaFiles() {
        List<MediaFile> list = new ArrayList<>();
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        // Matches MediaFile elements at any depth in the document.
        String query = "//MediaFile";
        try {
            NodeList nodes = (NodeList) xPath.evaluate(query, document,
                    XPathConstants.NODESET);
            if (nodes != null) {
                for (int i = 0; i < nodes.getLength(); i++) {
                    MediaFile mediaFile = new MediaFile();

                    Node n = nodes.item(i);
                    NamedNodeMap attrs = n.getAttributes();

                    Node attr = attrs.getNamedItem("apiFramework");
                    mediaFile.setApiFramework(attr == null ? null : attr.getNodeValue());

                    attr = attrs.getNamedItem("bitrate");
                    // A bitrate, height or width that is not an integer throws
                    // NumberFormatException, which the outer catch turns into an empty list for
                    // the whole document.
                    mediaFile.setBitrate(attr == null ? null : new BigInteger(attr.getNodeValue()));

                    attr = attrs.getNamedItem("delivery");
                    mediaFile.setDelivery(attr == null ? null : attr.getNodeValue());

                    attr = attrs.getNamedItem("height");
                    mediaFile.setHeight(attr == null ? null : new BigInteger(attr.getNodeValue()));

                    attr = attrs.getNamedItem("id");
                    mediaFile.setMediaId(attr == null ? null : attr.getNodeValue());

                    attr = attrs.getNamedItem("maintainAspectRatio");
                    mediaFile.setMaintainAspectRatio(attr == null ? null : Boolean.valueOf(attr.getNodeValue()));

                    attr = attrs.getNamedItem("scalable");
                    mediaFile.setScalable(attr == null ? null : Boolean.valueOf(attr.getNodeValue()));

                    attr = attrs.getNamedItem("type");
                    mediaFile.setMimeType(attr == null ? null : attr.getNodeValue());

                    attr = attrs.getNamedItem("width");
                    mediaFile.setWidth(attr == null ? null : new BigInteger(attr.getNodeValue()));

                    // The URL is the element's first text content.
                    mediaFile.setUrl(XmlUtils.getFirstText(n));

                    // Используем только видео в формате mp4 с высотой 360.
                    if ("video/mp4".equals(mediaFile.getMimeType()) && mediaFile.getHeight().intValue() == 360) {
                        // Only video/mp4 files 360 high are kept, in document order, so
                        // getMediaUrl takes the first such file.
                        list.add(mediaFile);
                    }
                }
            }
            return list;
        } catch (Exception e) {
            return new ArrayList<>(0);
        }
    }

    public List<String> getImpressions() {
        // Searches at any depth, so impressions from every Ad, wrapper or inline, come back
        // together.
        return selectNodeTexts("//Impression");
    }

    public void setVideoUrl(String url){
        videoUrl = url;
    }

    public String getMediaUrl() {
        // Only a found URL is cached; when no file qualifies, mediaUrl stays null and each later
        // call parses the media files again.
        if (mediaUrl == null) {
            List<MediaFile> mediaFiles = parseMediaFiles();
            if (mediaFiles.size() > 0) {
                mediaUrl = mediaFiles.get(0).getUrl();
            }
        }
        return mediaUrl;
    }

    public String getProgressOffset(){
        return progressOffset;
    }

    public int getProgressType(){
        // Classifies progressOffset: 8 characters, as in 00:00:10, gives 1; start gives 3; end
        // gives 4; anything else, such as 25%, gives 2; empty gives 5. The length test comes
        // first, so any 8-character text counts as a time.
        if (!progressOffset.equals("")) {
            if (progressOffset.length() == 8) {
                return 1;
            } else {
                if (progressOffset.equals("start")) {
                    return 3;
                } else if (progressOffset.equals("end")) {
                    return 4;
                }
                return 2;
            }
        }else {
            return 5;
        }
    }

    public String getSkipOffset() {
        String skipOffset = "00:00:05";
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        String query = "//Linear";
        try {
            NodeList nodes = (NodeList) xPath.evaluate(query, document, XPathConstants.NODESET);
            if (nodes != null) {
                String lastOffset = "00:00:05";
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node n = nodes.item(i);
                    // Each Linear overwrites lastOffset, so the last Linear's skipoffset wins;
                    // with no Linear nodes the default 00:00:05 stays.
                    lastOffset = XmlUtils.getAttribute(n, "skipoffset");
                }
                skipOffset = lastOffset;
            }
        } catch (Exception e) {

        }

        return skipOffset;
    }

    public HashMap<TrackingEvent, List<String>> getTrackingEvents() {
        HashMap<TrackingEvent, List<String>> result = new HashMap<>();
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        // First tries documents whose root is VASTS holding several VAST elements; if that finds
        // nothing, the same four paths are tried with VAST as the root.
        String query = "/VASTS/VAST/Ad/InLine/Creatives/Creative/Linear/TrackingEvents/Tracking" +
                "|/VASTS/VAST/Ad/InLine/Creatives/Creative/NonLinearAds/TrackingEvents/Tracking" +
                "|/VASTS/VAST/Ad/Wrapper/Creatives/Creative/Linear/TrackingEvents/Tracking" +
                "|/VASTS/VAST/Ad/Wrapper/Creatives/Creative/NonLinearAds/TrackingEvents/Tracking";
        try {
            NodeList nodes = (NodeList) xPath.evaluate(query, document, XPathConstants.NODESET);
            if (nodes != null && nodes.getLength() == 0) {
                query = "/VAST/Ad/InLine/Creatives/Creative/Linear/TrackingEvents/Tracking" +
                        "|/VAST/Ad/InLine/Creatives/Creative/NonLinearAds/TrackingEvents/Tracking" +
                        "|/VAST/Ad/Wrapper/Creatives/Creative/Linear/TrackingEvents/Tracking" +
                        "|/VAST/Ad/Wrapper/Creatives/Creative/NonLinearAds/TrackingEvents/Tracking";
                nodes = (NodeList) xPath.evaluate(query, document, XPathConstants.NODESET);
            }
            if (nodes != null) {
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node n = nodes.item(i);

                    //извлекаем тип события
                    NamedNodeMap attrs = n.getAttributes();
                    // A Tracking element without an event attribute throws here, and the outer
                    // catch then returns an empty map for the whole document.
                    String key = attrs.getNamedItem("event").getNodeValue();

                    //ищем уже такие события. Если есть среди целей - то добавим туда очередной url
                    TrackingEvent keyEnum;
                    try {
                        // Event names not in TrackingEvent, such as pause, are skipped; valueOf is
                        // case-sensitive, so Start is skipped as well.
                        keyEnum = TrackingEvent.valueOf(key);
                    } catch (IllegalArgumentException x) {
                        continue;
                    }

                    // Runs before the URL check, so a progress event with no text still sets the
                    // offset; with several progress events the last one wins.
                    if (key.equals("progress"))
                        progressOffset = attrs.getNamedItem("offset").getNodeValue();

                    String url = XmlUtils.getFirstText(n);
                    if (url == null) {
                        continue;
                    }

                    // URLs for the same event collect in document order.
                    if (result.containsKey(keyEnum)) {
                        result.get(keyEnum).add(url);
                    } else {
                        List<String> list = new ArrayList<>();
                        list.add(url);
                        result.put(keyEnum, list);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Entries gathered so far are dropped, though progressOffset may already have been
            // changed.
            return new HashMap<>(0);
        }

        return result;
    }

    public VideoClicks getVideoClicks() {
        VideoClicks linearClicks = new VideoClicks();
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        // Merges every VideoClicks element: ClickTracking and CustomClick texts accumulate, while
        // a later ClickThrough replaces an earlier one. Child names match ignoring case.
        String query = "//VideoClicks";
        try {
            NodeList videoClicks = (NodeList) xPath.evaluate(query, document, XPathConstants.NODESET);
            if (videoClicks != null) {
                for (int i = 0; i < videoClicks.getLength(); i++) {
                    Node n = videoClicks.item(i);
                    NodeList clicks = n.getChildNodes();
                    for (int j = 0; j < clicks.getLength(); j++) {
                        Node clickNode = clicks.item(j);
                        String clickNodeName = clickNode.getNodeName();
                        if (clickNodeName.equalsIgnoreCase("ClickTracking")) {
                            linearClicks.getClickTracking().add(XmlUtils.getFirstText(clickNode));
                        } else if (clickNodeName.equalsIgnoreCase("ClickThrough")) {
                            linearClicks.setClickThrough(XmlUtils.getFirstText(clickNode));
                        } else if (clickNodeName.equalsIgnoreCase("CustomClick")) {
                            linearClicks.getCustomClicks().add(XmlUtils.getFirstText(clickNode));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A fresh empty VideoClicks is returned, dropping anything gathered before the error.
            return new VideoClicks();
        }
        return linearClicks;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

}
