/*
 * Shows IN ads through AdFixture and checks video.VideoAdView for image ads and videos: the
 * click-through on touch, the quartile and close pings, the end image, the close countdown, and
 * that the next ad follows through nextAdFollows. The campaign decides the link, and tram-times
 * has none, so its reply carries an empty link.
 */
package io.appstat.sdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.appstat.sdk.AdFixture;
import io.appstat.sdk.AdManager;

/** IN ads from the stand-in, shown by video.VideoAdView (the FullscreenAdView of AdActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InAdTest {

    /**
     * Shows the given IN format and passes positionMs to AdFixture.play on the view's video.
     */
    private static VideoAdView play(AdFixture f, String format, int positionMs) {
        f.show(format);
        VideoAdView view = (VideoAdView) f.adView();
        AdFixture.play(view.videoView, positionMs);
        return view;
    }

    @Test
    public void imageAdOpensItsLinkOnTouchAndTheNextAdFollows() {
        AdFixture f = new AdFixture(1);
        f.show("in_image&campaign=metro-quest");
        VideoAdView view = (VideoAdView) f.adView();
        assertEquals(View.VISIBLE, view.imageView.getVisibility());
        assertNotNull(view.adData.getImage());
        AdFixture.awaitHit("/in_image/show");

        AdFixture.idleFor(1000);
        // A single ACTION_DOWN at (5, 5) must open the link, and after it the ad no longer counts
        // as showing.
        view.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AdFixture.awaitHit("/in_image/click");
        Intent open = shadowOf(f.ad.get()).getNextStartedActivity();
        assertEquals("https://gateway.example/landing/metro-quest", open.getDataString());
        assertFalse(AdManager.isShowing);

        f.nextAdFollows();
    }

    @Test
    public void videoWithoutLinkEndsByItselfAndTheNextAdFollows() {
        AdFixture f = new AdFixture(1);
        // tram-times has no landing page, so the reply's link is empty and the video has nothing
        // to open when it ends.
        VideoAdView view = play(f, "in_video&campaign=tram-times", 6000);
        AdFixture.await(() -> view.imageView.getVisibility() == View.VISIBLE);
        for (String quartile : new String[]{"25", "50", "75", "100"}) AdFixture.awaitHit("/in_video/" + quartile);

        // Five seconds after the end image appears, the ad must have closed itself and sent its
        // close ping.
        AdFixture.idleFor(5000);
        assertTrue(f.ad.get().isFinishing());
        AdFixture.awaitHit("/in_video/close");
        assertFalse(AdManager.isShowing);

        f.nextAdFollows();
    }

    @Test
    public void videoWithLinkOpensItOnceOnATapOfItsEndImage() {
        AdFixture f = new AdFixture(1);
        VideoAdView view = play(f, "in_video&campaign=metro-quest", 6000);
        AdFixture.await(() -> view.imageView.getVisibility() == View.VISIBLE);
        // A full tap, DOWN and then UP, must open the link only once, so a second started
        // activity, a second clicked event or a second click ping fails the test.
        view.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("https://gateway.example/landing/metro-quest",
                shadowOf(f.ad.get()).getNextStartedActivity().getDataString());
        assertNull(shadowOf(f.ad.get()).getNextStartedActivity());
        assertEquals(1, Collections.frequency(f.events, "clicked"));
        AdFixture.awaitPings();
        String hits = AdFixture.hits();
        // Split with limit -1 counts every match, so one click ping gives two parts and a count of
        // 1.
        assertEquals(hits, 1, hits.split("/in_video/click", -1).length - 1);
        f.nextAdFollows();
    }

    @Test
    public void longVideoCountsDownAndEndsWithItsImageAt99PercentThoughItsFileIsGone() {
        AdFixture f = new AdFixture(1);
        f.show("in_video&campaign=metro-quest");
        VideoAdView view = (VideoAdView) f.adView();
        AdFixture.play(view.videoView, 120000, 50000);
        // A 120 s video at 50 s has 70 s left, which shows as (1:10).
        AdFixture.await(() -> view.timeLeftText.getText().toString().endsWith("(1:10)"));

        // Deleting the downloaded file before the seek checks that at 99 percent (119 of 120 s)
        // the end image still shows and the 100 ping still fires.
        new File(view.adData.getVideoPath()).delete();
        view.videoView.seekTo(119000);
        AdFixture.await(() -> view.imageView.getVisibility() == View.VISIBLE);
        AdFixture.awaitHit("/in_video/100");
        f.leaveAdScreen();
    }

    @Test
    public void videoCloseButtonCountsDownThenCloses() {
        AdFixture f = new AdFixture(1);
        VideoAdView view = play(f, "in_video", 1000);
        AdFixture.idleFor(4000);
        // After 4 s of idle time the countdown reads 1, and the further 1.5 s takes it past its
        // end, so the tap must finish the ad and report closed.
        assertEquals("1", view.closeButton.getText().toString());
        AdFixture.idleFor(1500);
        view.closeButton.performClick();
        AdFixture.awaitHit("/in_video/close");
        assertTrue(f.ad.get().isFinishing());
        assertTrue(f.events.contains("closed"));
        f.leaveAdScreen();
    }
}
