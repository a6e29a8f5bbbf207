/*
 * Drives AdManager's load and show calls through AdFixture and checks each outcome three ways: the
 * events the listener records, the activities the shadowed host starts, and the request lines the
 * server logs, read back by AdFixture.hits. Each ad test builds its own fixture, while the device
 * card test resets the server and sends the card directly.
 */
package io.appstat.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import io.appstat.sdk.loader2.DeviceCardSender;

/**
 * The SDK's public calls against the ad server stand-in. Runs on a plain Application so that the
 * app's own start (AppUtils) does not run an ad cycle of its own beside the one under test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {

    /**
     * Counts the recorded ad requests: splitting on the marker with limit -1 keeps trailing empty
     * parts, so two matches always give three parts and a count of 2.
     */
    private static int rtbRequests() {
        return AdFixture.hits().split("POST /RTB/", -1).length - 1;
    }

    @Test
    public void noFillShowsNothingAndAsksAgainAMinuteLater() {
        AdFixture f = new AdFixture(1);
        AdFixture.next("nofill");
        f.manager.loadWithDelay();
        AdFixture.idleFor(2000);
        AdFixture.await(() -> f.events.contains("error NO_FILL"));
        // A no-fill reply must leave the host without a started activity; only the retry a minute
        // later brings the ad screen, and exactly two requests show one retry rather than a loop.
        assertNull(shadowOf(f.host.get()).getNextStartedActivity());

        AdFixture.idleFor(60000);
        f.awaitAdScreen();
        assertEquals(2, rtbRequests());
        f.leaveAdScreen();
    }

    @Test
    public void manualModeReportsLoadedAndShowsOnlyWhenAsked() {
        AdFixture f = new AdFixture(0);
        AdFixture.next("in_image");
        f.manager.loadWithDelay();
        AdFixture.idleFor(2000);
        AdFixture.await(() -> f.events.contains("loaded"));
        AdFixture.idleFor(1000);
        // In this mode a loaded ad stays hidden: an extra second of idle time still starts nothing
        // and adds no event until show() is called.
        assertNull(shadowOf(f.host.get()).getNextStartedActivity());
        assertEquals(Arrays.asList("loaded"), f.events);

        f.manager.show();
        assertEquals(AdActivity.class.getName(),
                shadowOf(f.host.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AdManager.isShowing);
        assertEquals(Arrays.asList("loaded", "shown"), f.events);
    }

    @Test
    public void deviceCardReachesTheServer() {
        AdFixture.control("POST", "/control/reset");
        new DeviceCardSender(RuntimeEnvironment.getApplication());
        AdFixture.awaitHit("POST /api/setDeviceCard.php");
        // The hits text is the failure message, so a mismatch prints every recorded request.
        assertTrue(AdFixture.hits(), AdFixture.hits().contains("os=Android app=com.dalsanor.railonmap"));
    }
}
