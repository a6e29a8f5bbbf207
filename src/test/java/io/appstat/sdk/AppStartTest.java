/*
 * Runs under the app's own Application class, so the ad cycle comes from app start and not from
 * any call in the test.
 */
package io.appstat.sdk;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.appstat.sdk.ads.InterstitialView;

/** The ad cycle that the app's own start (AppUtils.onCreate) sets going, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void anAdShowsOverTheFrontActivityAndAnotherFollowsItsClose() {
        AdFixture f = AdFixture.fromAppStart();
        AdFixture.next("mt_promo");
        AdFixture.idleFor(2000);
        AdActivity ad = f.awaitAdScreen();
        assertTrue(f.adView() instanceof InterstitialView);
        // The server fills only app id 2443 and gives every other id no fill.
        assertTrue(AdFixture.hits().contains("POST /RTB/ appId=2443"));

        ad.onClose(false);
        assertTrue(ad.isFinishing());
        f.leaveAdScreen();
        AdFixture.idleFor(5 * 60000);
        f.awaitAdScreen();
        f.leaveAdScreen();
    }
}
