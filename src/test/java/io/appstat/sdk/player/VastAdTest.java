/*
 * Shows VAST ads through AdFixture and checks VastVideoView: the close button's skip countdown,
 * the quartile and progress pings, a single complete ping near the end of a long video, and the
 * click-through link. Pings are read from the request lines the server records under /vast/.
 */
package io.appstat.sdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.appstat.sdk.AdFixture;
import io.appstat.sdk.AdManager;

/** VAST ads from the stand-in, shown by VastVideoView in AdActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VastAdTest {

    /**
     * Shows a VAST ad for metro-quest, whose landing page becomes the ClickThrough, and passes
     * positionMs to AdFixture.play.
     */
    private static VastVideoView start(AdFixture f, int positionMs) {
        f.show("vast&campaign=metro-quest");
        VastVideoView view = (VastVideoView) f.adView();
        AdFixture.play(view.videoView, positionMs);
        return view;
    }

    @Test
    public void closeButtonCountsDownTheSkipOffsetThenCloses() {
        AdFixture f = new AdFixture(1);
        VastVideoView view = start(f, 1000);
        AdFixture.awaitHit("/vast/start");
        AdFixture.awaitHit("/vast/impression");

        AdFixture.idleFor(1000);
        // The reply's skipoffset is 00:00:03 (VIDEO_SECONDS 6 minus 3), so the button is still
        // counting after 1 s and shows X after 3.5 s.
        assertNotEquals("X", view.closeButton.getText().toString());
        AdFixture.idleFor(2500);
        assertEquals("X", view.closeButton.getText().toString());

        view.closeButton.performClick();
        AdFixture.awaitHit("/vast/close");
        assertTrue(f.ad.get().isFinishing());
        assertFalse(AdManager.isShowing);
        f.leaveAdScreen();
    }

    @Test
    public void playedToTheEndFiresQuartilesAndCompletes() {
        AdFixture f = new AdFixture(1);
        // 6000 ms matches the 6 s clip, so the ad must finish by itself and fire complete.
        start(f, 6000);
        AdFixture.await(() -> f.ad.get().isFinishing());
        // progress is the reply's tracking event with offset 00:00:02.
        for (String event : new String[]{"complete", "firstQuartile", "thirdQuartile", "progress"}) {
            AdFixture.awaitHit("/vast/" + event);
        }
        assertTrue(f.events.contains("closed"));
        assertFalse(AdManager.isShowing);
        f.leaveAdScreen();
    }

    @Test
    public void longVideoCountsDownAndFiresCompleteOnceFrom99Percent() throws InterruptedException {
        AdFixture f = new AdFixture(1);
        f.show("vast");
        VastVideoView view = (VastVideoView) f.adView();
        AdFixture.play(view.videoView, 120000, 50000);
        TextView timeLeft = (TextView) view.getChildAt(5);
        // A 120 s video at 50 s has 70 s left, which shows as (1:10).
        AdFixture.await(() -> timeLeft.getText().toString().endsWith("(1:10)"));

        // 119 of 120 s is about 99.2 percent, past the 99 percent mark where complete fires.
        view.videoView.seekTo(119000);
        AdFixture.awaitHit("/vast/complete");
        Thread.sleep(1000); // some ten more polls at 99 percent
        AdFixture.awaitPings();
        String hits = AdFixture.hits();
        // Complete must be counted once even though the view keeps polling at 99 percent.
        assertEquals(hits, 1, hits.split("/vast/complete", -1).length - 1);
        f.leaveAdScreen();
    }

    @Test
    public void detailsLinkOpensTheClickThroughAndFiresClickTracking() {
        AdFixture f = new AdFixture(1);
        VastVideoView view = start(f, 1000);
        // Child 2 of the view is the details link, and a tap must open the ClickThrough and also
        // finish the ad.
        view.getChildAt(2).performClick();
        AdFixture.awaitHit("/vast/click");
        Intent open = shadowOf(f.ad.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().startsWith("https://gateway.example/landing/"));
        assertTrue(f.ad.get().isFinishing());
        f.leaveAdScreen();
    }
}
