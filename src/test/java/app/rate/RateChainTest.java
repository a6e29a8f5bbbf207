/*
 * Drives the rating dialog chain through a Robolectric-built A_Main. Each test seeds the rate
 * preferences with a run count and a first-run time, launches the activity, and clicks views in
 * whichever shown dialog holds them. It then checks the started intents. State that outlives a
 * test sits in two singletons, cleared by reflection before each test, and in the preference file.
 * Because launch overwrites the counters, a test can relaunch several times. Every click idles the
 * main looper, so a dialog opened by that click is showing before the next lookup.
 */
package app.rate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;

import app.context.ContextHolder;
import com.dalsanor.railonmap.A_Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The rate dialogs' chain, started by A_Main's own check after three launches and five days. */
@RunWith(RobolectricTestRunner.class)
public class RateChainTest {
    private Application app;
    private A_Main main;
    private ActivityController<A_Main> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric makes a new Application for each test; the singletons would keep the last one's.
        for (Class<?> single : new Class<?>[]{RateManager.class, ContextHolder.class}) {
            // Both classes must declare a static field named instance; otherwise getDeclaredField
            // throws NoSuchFieldException, which setUp passes on and which fails the test.
            java.lang.reflect.Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            // The receiver is null because the field is static; the next getInstance-style access
            // then builds the singleton against this test's Application.
            instance.set(null, null);
        }
    }

    private SharedPreferences ratePrefs() {
        // Mode 0 is MODE_PRIVATE. The tests rely on the rate code reading this same file, whose
        // name is the package name plus a suffix.
        return app.getSharedPreferences(app.getPackageName() + "PopUpRate", 0);
    }

    private void launch(int runs, long daysAgo) {
        // commit writes synchronously, so the counters are stored before the activity below reads
        // them. For example, daysAgo 6 puts the first run 518,400,000 ms before now.
        ratePrefs().edit().putInt("RunsCount", runs)
                .putLong("FirstRunDate", System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000L).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start and resume, which is where A_Main runs
        // its rate check.
        controller = Robolectric.buildActivity(A_Main.class, launch).setup();
        main = controller.get();
        // Runs the work posted during startup, so any dialog the check posts is showing before the
        // test looks for it.
        shadowOf(getMainLooper()).idle();
    }

    /** The system recreates A_Main (a change of language or night mode; A_Main handles rotation itself). */
    private void recreate() {
        main = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
    }

    /** The showing dialog that holds the view, or null: A_Main's first start also shows its news dialog. */
    private static Dialog showing(int viewId) {
        // getShownDialogs still lists dialogs that were dismissed, so isShowing filters them out.
        // The first showing dialog that contains the id wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) return dialog;
        }
        return null;
    }

    private void click(int viewId) {
        // When no showing dialog holds the id, showing returns null and this line throws, failing
        // the test at the missing step.
        showing(viewId).findViewById(viewId).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void rate(int star) {
        // The like button comes first because the stars are looked up in the dialog that this
        // click brings up.
        click(ResourceIds.likeButton);
        click(star);
    }

    @Test
    public void fiveStarsLeadToTheStorePage() {
        launch(3, 6);
        // The done flag is already true right after the chain appears, before any answer is given.
        assertTrue(ratePrefs().getBoolean("popUpDialogDone", false));
        rate(ResourceIds.star5);
        click(ResourceIds.buttonRate);
        click(ResourceIds.SendButton);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.dalsanor.railonmap", store.getDataString());
    }

    @Test
    public void starsFillUpToTheTappedOneAndFourAsksForFive() {
        launch(3, 6);
        rate(ResourceIds.star3);
        click(ResourceIds.star4);
        Dialog rateDialog = showing(ResourceIds.star4);
        // Tapping star 4 after star 3 fills stars 1 to 4 with one drawable and leaves star 5 with
        // the other.
        int[] expected = {DrawableIds.star_copy, DrawableIds.star_copy, DrawableIds.star_copy, DrawableIds.star_copy, DrawableIds.star_copy_2};
        int[] shown = new int[5];
        int[] stars = {ResourceIds.star1, ResourceIds.star2, ResourceIds.star3, ResourceIds.star4, ResourceIds.star5};
        for (int i = 0; i < 5; i++) {
            // getCreatedFromResId gives the resource each ImageView's drawable was loaded from,
            // which identifies filled versus empty stars.
            shown[i] = shadowOf(((ImageView) rateDialog.findViewById(stars[i])).getDrawable()).getCreatedFromResId();
        }
        assertArrayEquals(expected, shown);
        click(ResourceIds.buttonRate);
        click(ResourceIds.markButton);
        click(ResourceIds.dontSendButton);
        // Declining to send closes the last dialog and starts no activity.
        assertNull(showing(ResourceIds.dontSendButton));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void fewStarsOrRefusalLeadToTheCorrectionsMail() {
        launch(3, 6);
        rate(ResourceIds.star2);
        click(ResourceIds.buttonRate);
        ((EditText) showing(ResourceIds.correctionsInputField).findViewById(ResourceIds.correctionsInputField)).setText("Wrong exit at Severnaya");
        click(ResourceIds.correctionsOkButton);
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does, so the mail
        // is unwrapped before it is checked.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Wrong exit at Severnaya"));
    }

    @Test
    public void dislikeAndRefusingFiveLeadToCorrections() {
        launch(3, 6);
        click(ResourceIds.dislikeButton);
        assertTrue(showing(ResourceIds.correctionsOkButton) != null);
        // launch rewrites only the counters, so the done flag is cleared here to let the second
        // launch show the chain again.
        ratePrefs().edit().putBoolean("popUpDialogDone", false).commit();
        launch(3, 6);
        rate(ResourceIds.star4);
        click(ResourceIds.buttonRate);
        click(ResourceIds.refuseButton);
        assertTrue(showing(ResourceIds.correctionsOkButton) != null);
    }

    @Test
    public void theChainGoesOnOverARecreatedMain() {
        launch(2, 6);
        assertNull(showing(ResourceIds.likeButton));
        // The recreated A_Main is the third start and shows the chain; each dialog is then recreated while it shows.
        recreate();
        recreate();
        click(ResourceIds.likeButton);
        recreate();
        click(ResourceIds.star4);
        click(ResourceIds.buttonRate);
        recreate();
        click(ResourceIds.markButton);
        recreate();
        click(ResourceIds.SendButton);
        assertEquals("market://details?id=com.dalsanor.railonmap", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRecreatedCorrectionsDialogMailsTheAppsAddress() {
        launch(3, 6);
        click(ResourceIds.dislikeButton);
        recreate();
        click(ResourceIds.correctionsOkButton);
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void nothingShowsBeforeThreeLaunchesOrFiveDaysOrOnceDone() {
        launch(2, 6);
        assertNull(showing(ResourceIds.likeButton));
        // Three runs but only four days since the first run is still too early.
        launch(3, 4);
        assertNull(showing(ResourceIds.likeButton));
        launch(3, 6);
        assertTrue(showing(ResourceIds.likeButton) != null);
        // Clears the record of shown dialogs, so the next lookup sees only what the fourth launch
        // shows. The done flag set by the third launch keeps it empty.
        ShadowDialog.reset();
        launch(3, 6);
        assertNull(showing(ResourceIds.likeButton));
    }
}
