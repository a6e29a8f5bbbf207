/*
 * Shows MT ads through AdFixture and exercises their views: the promo card's skip countdown and
 * install button, and the video's tracking pings, close delay, replay button and call to action.
 * Success is read from the ad activity's state and from the request lines the server records.
 */
package io.appstat.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.appstat.sdk.AdFixture;
import io.appstat.sdk.AdManager;

/** MT ads from the stand-in: the promo card (InterstitialView) and the video (ads.VideoAdView). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtAdTest {

    /**
     * Shows an MT video for metro-quest, a campaign with a landing page, and passes positionMs to
     * AdFixture.play on its video view.
     */
    private static VideoAdView play(AdFixture f, int positionMs) {
        f.show("mt_video&campaign=metro-quest");
        VideoAdView view = (VideoAdView) f.adView();
        AdFixture.play(view.videoView, positionMs);
        return view;
    }

    @Test
    public void promoSkipButtonCountsDownFiveSecondsThenCloses() {
        AdFixture f = new AdFixture(1);
        f.show("mt_promo");
        InterstitialView view = (InterstitialView) f.adView();
        AdFixture.awaitHit("/mt_promo/show");
        AdFixture.idleFor(4500);
        // By 4.5 s the countdown shows 0, and the tap one second later must finish the activity
        // and clear AdManager.isShowing.
        assertEquals("0", view.skipButton.getText().toString());
        AdFixture.idleFor(1000);
        view.skipButton.performClick();
        assertTrue(f.ad.get().isFinishing());
        assertFalse(AdManager.isShowing);
        f.leaveAdScreen();
    }

    @Test
    public void promoInstallButtonOpensTheStoreAndFiresTheClickTracker() {
        AdFixture f = new AdFixture(1);
        f.show("mt_promo&campaign=city-bikes");
        InterstitialView view = (InterstitialView) f.adView();
        ((ViewGroup) view.getChildAt(2)).getChildAt(1).performClick();
        AdFixture.awaitHit("/mt_promo/click");
        Intent open = shadowOf(f.ad.get()).getNextStartedActivity();
        // The promo has no video, so the server's tracking link is the store link built from the
        // campaign's bundle id.
        assertEquals("market://details?id=org.example.citybikes", open.getDataString());
        f.leaveAdScreen();
    }

    @Test
    public void videoFiresItsQuartilesAndClosesAfterTheAllowedDelay() {
        AdFixture f = new AdFixture(1);
        VideoAdView view = play(f, 6000);
        for (String event : new String[]{"complete", "show", "start", "25", "50", "75", "100"}) {
            // The appended newline anchors each event name at the end of a recorded line, so a
            // name that is a prefix of another path cannot match early.
            AdFixture.await(() -> (AdFixture.hits() + "\n").contains("/mt_video/" + event + "\n"));
        }
        // The reply sets allowCloseDelay to 3, and 3.5 s of idle time passes it before the close
        // tap.
        AdFixture.idleFor(3500);
        view.closeButton.performClick();
        // The playhead5 ping comes from the reply's statistic at VIDEO_SECONDS minus 1, which is 5
        // s into the 6 s clip.
        AdFixture.awaitHit("/mt_video/playhead5");
        assertTrue(f.ad.get().isFinishing());
        f.leaveAdScreen();
    }

    @Test
    public void longVideoEndsWithTheReplayButtonAt99Percent() {
        AdFixture f = new AdFixture(1);
        f.show("mt_video");
        VideoAdView view = (VideoAdView) f.adView();
        // A 120 s video at 119 s is past 99 percent (119/120 ≈ 99.2), where the test expects the
        // replay button and the complete ping.
        AdFixture.play(view.videoView, 120000, 119000);
        AdFixture.await(() -> view.actionButton.getVisibility() == View.VISIBLE);
        AdFixture.awaitHit("/mt_video/complete");
        f.leaveAdScreen();
    }

    @Test
    public void videoCallToActionOpensTheLandingPageAndFiresTheClickTracker() {
        AdFixture f = new AdFixture(1);
        VideoAdView view = play(f, 1000);
        ((ViewGroup) view.getChildAt(3)).getChildAt(2).performClick();
        AdFixture.awaitHit("/mt_video/click");
        Intent open = shadowOf(f.ad.get()).getNextStartedActivity();
        // Because metro-quest has a landing page, the video's tracking link is that page and not
        // the store.
        assertTrue(open.getDataString().startsWith("https://gateway.example/landing/"));
        f.leaveAdScreen();
    }
}
