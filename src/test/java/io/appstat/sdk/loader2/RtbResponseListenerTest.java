/*
 * Feeds hand-built JSON replies straight into RtbResponseListener.onSuccess, checks what AdLoader
 * keeps behind its static getters, and then waits for the callback outcome. Every media URL points
 * at a port with no listener, so each reply that parses ends in a download error, and that error
 * is the first message in results.
 */
package io.appstat.sdk.loader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.appstat.sdk.AdFixture;
import io.appstat.sdk.callback.ErrorCallback;
import io.appstat.sdk.model.AdDetails;
import io.appstat.sdk.model.AdError;
import io.appstat.sdk.video.vast.TrackingEvent;
import io.appstat.sdk.video.vast.VastDocument;

/** Ad replies routed by RtbResponseListener into AdLoader; media come from a closed port. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtbResponseListenerTest {
    private static final String NOWHERE = "http://127.0.0.1:9/";
    /**
     * Collects, in order, "finished" or each error message from every loader this test creates.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Each call makes a new AdLoader on the Robolectric application, and every loader appends to
     * the same results list.
     */
    private AdLoader loader() {
        AdLoader loader = new AdLoader(RuntimeEnvironment.getApplication());
        loader.setAdListener(new ErrorCallback() {
            public void onFinished() { results.add("finished"); }
            public void onError(AdError error) { results.add(error.getMessage()); }
        });
        return loader;
    }

    @Test
    public void vastReplyBecomesALoadedDocumentAndAFailedVideoDownloadIsReported() throws Exception {
        String xml = "<VAST version=\"3.0\"><Ad><InLine><Impression>" + NOWHERE + "imp</Impression>"
                + "<Creatives><Creative><Linear skipoffset=\"00:00:05\"><TrackingEvents>"
                + "<Tracking event=\"complete\">" + NOWHERE + "complete</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>https://l.example/</ClickThrough></VideoClicks><MediaFiles>"
                + "<MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">" + NOWHERE + "v.mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        new RtbResponseListener(loader()).onSuccess(new JSONObject().put("advertType", "VAST").put("xml", xml));

        // These static getters are read right after onSuccess, so parsing must be done before it
        // returns, while the download result arrives later and is awaited.
        assertEquals("VAST", AdLoader.getAdType());
        VastDocument vast = AdLoader.getVastAd();
        assertEquals(NOWHERE + "v.mp4", vast.getMediaUrl());
        assertEquals("https://l.example/", vast.getVideoClicks().getClickThrough());
        // The XML has no ClickTracking element, and the test expects an empty list rather than
        // null.
        assertTrue(vast.getVideoClicks().getClickTracking().isEmpty());
        // Tracking URLs are grouped by event, and the one complete URL sits at index 0.
        assertEquals(NOWHERE + "complete", vast.getTrackingEvents().get(TrackingEvent.complete).get(0));
        AdFixture.await(() -> !results.isEmpty());
        assertEquals("ERROR_VAST_VIDEO_DOWNLOAD", results.get(0));
    }

    @Test
    public void mtVideoKeepsItsVideoAndQuartileUrlsUnderTheNamesTheViewsRead() throws Exception {
        // The two media files are 320 wide first and 640 wide second, and the test expects the 640
        // one as the video URL.
        JSONObject banner = new JSONObject("{\"statistics\":[],\"video\":{\"mediafiles\":["
                + "{\"width\":320,\"src\":\"" + NOWHERE + "small.mp4\"},{\"width\":640,\"src\":\"" + NOWHERE + "v.mp4\"}],"
                + "\"statistics\":[{\"type\":\"playheadReachedValue\",\"pvalue\":25,\"url\":\"q25\"},"
                + "{\"type\":\"playheadReachedValue\",\"pvalue\":50,\"url\":\"q50\"},"
                + "{\"type\":\"playheadReachedValue\",\"pvalue\":75,\"url\":\"q75\"}]}}");
        JSONObject reply = new JSONObject().put("advertType", "MT")
                .put("fullscreen", new JSONObject().put("banners", new org.json.JSONArray().put(banner)));
        new RtbResponseListener(loader()).onSuccess(reply);

        AdDetails ad = AdLoader.getMyTargetAd();
        assertEquals("video", ad.getType());
        assertEquals(NOWHERE + "v.mp4", ad.getVideoUrl());
        // Quartile URLs are matched by their pvalue, 25, 50 and 75, onto the three progress
        // getters.
        assertEquals("q25 q50 q75", ad.getProgress25Url() + " " + ad.getProgress50Url() + " " + ad.getProgress75Url());
        AdFixture.await(() -> !results.isEmpty());
        assertEquals("ERROR_MT_VIDEO_DOWNLOAD", results.get(0));
    }

    @Test
    public void mtRepliesLackingStatisticsOrTheVideoObjectAreParseErrors() throws Exception {
        String[] banners = {"{\"type\":\"promo\"}", "{\"video\":{\"mediafiles\":[],\"statistics\":[]}}",
                "{\"statistics\":[],\"video\":null}", "{\"statistics\":[],\"video\":{}}"};
        // Each reply goes to its own loader but all of them append to one list, so the expected
        // order holds only if each parse error is reported before onSuccess returns.
        for (String banner : banners) {
            new RtbResponseListener(loader()).onSuccess(new JSONObject().put("advertType", "MT").put("fullscreen",
                    new JSONObject().put("banners", new org.json.JSONArray().put(new JSONObject(banner)))));
        }
        // A banner with neither statistics nor a video gives the banner error, and any banner with
        // a video key gives the video error, whether the video is empty, null, or lacks top-level
        // statistics.
        assertEquals(Arrays.asList("ERROR_MT_PARSE_BANNER", "ERROR_MT_PARSE_VIDEO", "ERROR_MT_PARSE_VIDEO",
                "ERROR_MT_PARSE_VIDEO"), results);
    }
}
