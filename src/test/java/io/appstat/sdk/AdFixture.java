/*
 * Test helper that runs the ad SDK over a plain host activity and controls the ad server through
 * its /control endpoints. A fixture is made either from the manager the app's start left behind or
 * with a new SdkHolder and AdManager whose listener records each callback in events. A test queues
 * a reply format with next, then show or awaitAdScreen builds the AdActivity the manager starts.
 * leaveAdScreen and nextAdFollows bring the host back and wait for the repeat cycle. await runs
 * the main looper against wall-clock time, because server replies arrive on real threads.
 */
package io.appstat.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import io.appstat.sdk.callback.AdEventListener;
import io.appstat.sdk.model.AdError;

/**
 * Test helper: starts the SDK as the app does (SdkHolder with app id 2443, AdManager in repeat mode
 * 1) over a host activity, and talks to the ad server stand-in (stubs/adserver/AdServer.java),
 * which must be running with gateway.example pointed at it.
 */
public final class AdFixture {
    /**
     * Base URL of the ad server; the control paths below are appended to it.
     */
    public static final String GATEWAY = "https://gateway.example";

    /**
     * Listener callbacks in the order they fired, as single words or "error " plus the message.
     */
    public final List<String> events = new ArrayList<>();
    public final ActivityController<Activity> host;
    public final AdManager manager;
    /**
     * Set by awaitAdScreen to the ad screen most recently brought up; null before the first one.
     */
    public ActivityController<AdActivity> ad;

    /** The SDK as the app's start leaves it (AppUtils.onCreate), with a host activity in front. */
    public static AdFixture fromAppStart() {
        // Clears the server's queued replies and request log, so hits() shows only this test.
        control("POST", "/control/reset");
        AdManager.isShowing = false; // static: an earlier test in this JVM may have left it set
        // getInstance returns the manager that the app's own start set up, instead of making a new
        // one.
        return new AdFixture(AdManager.getInstance(RuntimeEnvironment.getApplication()),
                Robolectric.buildActivity(Activity.class).setup());
    }

    private AdFixture(AdManager manager, ActivityController<Activity> host) {
        this.manager = manager;
        this.host = host;
    }

    public AdFixture(int repeatMode) {
        control("POST", "/control/reset");
        AdManager.isShowing = false;
        // Sets up the SDK with app id 2443 as the app does, then builds the manager on the host
        // activity.
        new SdkHolder(RuntimeEnvironment.getApplication(), 2443);
        host = Robolectric.buildActivity(Activity.class).setup();
        manager = new AdManager(host.get());
        manager.setRepeatMode(repeatMode);
        manager.setListener(new AdEventListener() {
            public void onClosed() { events.add("closed"); }
            public void onFinished() { events.add("finished"); }
            public void onError(AdError error) { events.add("error " + error.getMessage()); }
            public void onShown() { events.add("shown"); }
            public void onLoaded(AdManager m) { events.add("loaded"); }
            public void onClicked() { events.add("clicked"); }
        });
    }

    /** Queues the stand-in's next reply, e.g. "vast" or "in_video&campaign=tram-times". */
    public static void next(String format) {
        // The format is put into the query string as given, so extra parameters can follow it
        // after an ampersand.
        control("POST", "/control/next?format=" + format);
    }

    /** Asks for an ad of that format and opens the ad screen the manager starts. */
    /** Prepares an ad's 6 s video as playing from positionMs. */
    public static void play(VideoView videoView, int positionMs) {
        play(videoView, 6000, positionMs);
    }

    /** Prepares an ad's video of durationMs as playing from positionMs. */
    public static void play(VideoView videoView, int durationMs, int positionMs) {
        // Robolectric does not play video. The duration and position are set on the shadow and the
        // seek first, so the prepared listener, fired by hand with a plain MediaPlayer, sees a
        // video already at positionMs.
        ShadowVideoView video = shadowOf(videoView);
        video.setDuration(durationMs);
        videoView.seekTo(positionMs);
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
    }

    /**
     * Queues the reply format, starts the manager's delayed load, and waits for the ad screen that
     * the load starts.
     */
    public AdActivity show(String format) {
        next(format);
        manager.loadWithDelay();
        return awaitAdScreen();
    }

    /** Lets the load delay pass, waits for AdActivity to be started and brings it up. */
    public AdActivity awaitAdScreen() {
        // Two seconds of looper time cover the manager's load delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // peek leaves the intent in place for the get below; the wait covers the ad reply arriving
        // from the network.
        await(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        // The host is paused before the ad screen is created, as it is when one activity starts
        // another.
        host.pause();
        ad = Robolectric.buildActivity(AdActivity.class, intent).setup();
        return ad.get();
    }

    /** The view AdActivity shows. */
    public View adView() {
        // The ad view is the first child of the activity's content frame.
        return ((ViewGroup) ad.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The ad screen goes away and the host is in front again. */
    public void leaveAdScreen() {
        // Android resumes the returning activity before stopping the leaving one; keeping that
        // order lets the SDK see the host resumed before the ad screen is destroyed.
        ad.pause();
        host.resume();
        ad.stop().destroy();
    }

    /** After the ad screen is left, the cycle brings the next ad within a minute. */
    public void nextAdFollows() {
        leaveAdScreen();
        // A minute of looper time lets the repeat timer start the next load.
        idleFor(60000);
        awaitAdScreen();
        leaveAdScreen();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds; background tasks post their results to it. */
    public static void await(BooleanSupplier condition) {
        // The limit is 20 s of wall time. Each round runs the posted main-thread work, checks the
        // condition, then sleeps 20 ms so replies on other threads can arrive.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // On timeout the failure message includes the server's request log.
            if (System.currentTimeMillis() > deadline) fail("timed out; stand-in saw:\n" + hits());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the pings queued so far on AsyncTask's serial executor have reached the stand-in. */
    public static void awaitPings() {
        CountDownLatch sent = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in the order queued, so the countdown runs
        // only after every ping queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        await(() -> sent.getCount() == 0);
    }

    /** Waits until the stand-in has seen a request whose line contains the text. */
    public static void awaitHit(String text) {
        await(() -> hits().contains(text));
    }

    /** The stand-in's record of requests, one "METHOD path detail" per line. */
    public static String hits() {
        return control("GET", "/control/hits");
    }

    static String control(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(GATEWAY + path).openConnection();
            c.setRequestMethod(method);
            // A POST has to open and close the output stream to send its empty body.
            if (method.equals("POST")) {
                c.setDoOutput(true);
                c.getOutputStream().close();
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Any I/O failure, including an unreachable server, fails the test and names the base
            // URL.
            throw new AssertionError("ad server stand-in not reachable at " + GATEWAY, e);
        }
    }
}
