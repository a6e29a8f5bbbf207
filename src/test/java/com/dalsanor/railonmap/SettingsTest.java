/*
 * Drives the settings area through real clicks. `setUp` starts A_Main from the launcher intent,
 * selects its `menu_0` item and opens A_Settings from the intent that starts. Helpers reopen
 * A_Settings, or open A_Options from whatever intent a row click starts. The tests check which
 * screen each row opens, what A_Options writes to preferences and how A_Main and later screens
 * react to it, the report dialogs, and the dialog or launch behind the metro row. Packages
 * installed into the shadow package manager decide whether the partner app or a map viewer is
 * found.
 */
package com.dalsanor.railonmap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalsanor.railonmap.dialog.MetroClosedDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A_Settings (from A_Main's menu), A_About, A_Options and the partner-app dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    /**
     * Controllers are kept so tests can pause and resume A_Main and A_Settings, which is when
     * those screens pick up stored options or accept clicks again.
     */
    private ActivityController<A_Main> mainController;
    private A_Main main;
    private ActivityController<A_Settings> settingsController;
    private A_Settings settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mainController = Robolectric.buildActivity(A_Main.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        main = mainController.get();
        shadowOf(getMainLooper()).idle();
        // Calls `onOptionsItemSelected` directly with `menu_0` instead of clicking the toolbar.
        // The activity that call starts becomes the A_Settings under test.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_0));
        openSettings(shadowOf(main).getNextStartedActivity());
    }

    private void openSettings(Intent intent) {
        // Replaces the current A_Settings and its controller; later `click` calls act on the new
        // instance.
        settingsController = Robolectric.buildActivity(A_Settings.class, intent).setup();
        settings = settingsController.get();
    }

    /** Clicks a settings row; the screen takes clicks again once it resumes. */
    private Intent click(int row) {
        // The looper drain lets work posted by the click run. The pause and resume that follow
        // re-arm the screen before the next click, and the result is the next started intent, or
        // null if the click started none.
        settings.findViewById(row).performClick();
        shadowOf(getMainLooper()).idle();
        settingsController.pause().resume();
        return shadowOf(settings).getNextStartedActivity();
    }

    private A_Options openOptions() {
        // Each call builds a fresh A_Options through the settings row, so it reads the stored
        // values again.
        return Robolectric.buildActivity(A_Options.class, click(R.id.additionalSettings)).setup().get();
    }

    /**
     * Collects the text of every TextView under v, depth first, one per line. Non-text leaf views
     * add nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private String latestDialogText() {
        shadowOf(getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Dialogs with a custom view are read through that view's texts; plain dialogs fall back
        // to their message, which becomes "null" if absent.
        return shadowOf(d).getView() != null ? texts(shadowOf(d).getView()) : String.valueOf(shadowOf(d).getMessage());
    }

    /**
     * Registers a package with one activity and an intent filter, so queries matching that filter
     * resolve to it. The label is set on both the application info and the activity info.
     */
    private void installApp(String pkg, String activity, IntentFilter filter, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName cn = new ComponentName(pkg, activity);
        ActivityInfo ai = shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        ai.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    @Test
    public void rowsOpenTheirScreens() {
        assertEquals(A_About.class.getName(), click(R.id.about).getComponent().getClassName());
        assertEquals(A_Purchase.class.getName(), click(R.id.donate).getComponent().getClassName());
        assertEquals(A_Stations.class.getName(), click(R.id.stantion3D).getComponent().getClassName());
        assertEquals(A_Options.class.getName(), click(R.id.additionalSettings).getComponent().getClassName());
        assertEquals(A_AltMaps.class.getName(), click(R.id.altMaps).getComponent().getClassName());
        // The rate row starts a view intent whose data is the store details page for this package.
        assertEquals(Uri.parse("market://details?id=com.dalsanor.railonmap"), click(R.id.rate).getData());
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void partnerAppStartsOrTheClosedDialogShowsWhoseCloseEnablesTheRows() {
        // With no partner package installed, the metro row shows MetroClosedDialog instead of
        // starting an activity.
        settings.findViewById(R.id.metro).performClick();
        Dialog closed = ShadowDialog.getLatestDialog();
        assertTrue(closed instanceof MetroClosedDialog);
        closed.findViewById(R.id.metro_closed_close_button).performClick();
        shadowOf(getMainLooper()).idle();
        // After that dialog closes, the rows must still respond: the about row starts A_About
        // again.
        assertEquals(A_About.class.getName(), click(R.id.about).getComponent().getClassName());

        // Once a package under the partner package name has a launcher activity, both the settings
        // row and A_Main's button start that package.
        String pkg = app.getString(R.string.involta_metro_package);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        installApp(pkg, pkg + ".Main", launcher, "Metro");
        assertEquals(pkg, click(R.id.metro).getComponent().getPackageName());
        main.findViewById(R.id.involtaMetroFAB).performClick();
        assertEquals(pkg, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aboutShowsLicenceAndThanksAndMailsTheAuthor() {
        A_About about = Robolectric.buildActivity(A_About.class, click(R.id.about)).setup().get();
        // Text is gathered from the whole content tree, so the check passes whichever TextView
        // holds the licence and the thanks.
        String shown = texts(about.findViewById(android.R.id.content));
        assertTrue(shown.contains("«как есть»"));
        assertTrue(shown.contains("Спасибо всем"));
        about.findViewById(R.id.aboutMail).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        // The mail click starts a chooser; the real mail intent travels inside it as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:contact@mail.example"), mail.getData());
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void checkboxesAreStoredAndShownOnTheNextVisit() {
        // Every box is clicked once, so each must end opposite to its start. The two reads pass
        // defaults opposite to the expected values, so a missing key fails; this also shows
        // use-official started on and google-maps started off.
        int[] boxes = {R.id.check_use_official, R.id.check_ignore_map_download, R.id.check_old_share_method,
                R.id.check_map_shadow, R.id.check_google_maps};
        A_Options options = openOptions();
        boolean[] before = new boolean[boxes.length];
        for (int i = 0; i < boxes.length; i++) {
            CompoundButton box = options.findViewById(boxes[i]);
            before[i] = box.isChecked();
            box.performClick();
        }
        assertFalse(AppUtils.readB(app, A_Options.KEY_USE_OFFICIAL, true));
        assertTrue(AppUtils.readB(app, A_Options.KEY_GOOGLE_MAPS, false));
        // A fresh A_Options must show the flipped values, which proves they were stored and read
        // back rather than kept in the old instance.
        A_Options again = openOptions();
        for (int i = 0; i < boxes.length; i++)
            assertEquals(!before[i], ((CompoundButton) again.findViewById(boxes[i])).isChecked());
    }

    @Test
    public void orientationLockIsFollowedByTheMapScreen() {
        A_Options options = openOptions();
        options.findViewById(R.id.check_freeze_orientation).performClick();
        // Locking stores SCREEN_ORIENTATION_PORTRAIT, applies it to A_Options at once and shows a
        // toast ending in that stored number, 1. A_Main picks the lock up only on its next resume.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, AppUtils.readL(app, ScreenKeys.PREF_LOCK_ORIENTATION, -1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, options.getRequestedOrientation());
        assertEquals(app.getString(R.string.amain_msg_orientation_lock) + " 1", ShadowToast.getTextOfLatestToast());
        mainController.pause().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

        options.findViewById(R.id.check_freeze_orientation).performClick();
        // Unlocking stores ScreenKeys.UNSPECIFIED_ORIENTATION. The default given to `readL`
        // differs from the locked read so that a missing key cannot pass, and on resume A_Main
        // then requests SCREEN_ORIENTATION_USER.
        assertEquals(ScreenKeys.UNSPECIFIED_ORIENTATION, AppUtils.readL(app, ScreenKeys.PREF_LOCK_ORIENTATION, 0));
        mainController.pause().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, main.getRequestedOrientation());
    }

    @Test
    public void languageIsStoredAndAppliedToTheNextScreen() {
        A_Options options = openOptions();
        // Russian is stored as 1 and English as 2 under KEY_LANGUAGE. The choice shows a notice
        // dialog and takes effect in screens opened afterwards, as the A_Settings titles show.
        options.findViewById(R.id.radio_lang_ru).performClick();
        assertEquals(1L, AppUtils.readL(app, A_Options.KEY_LANGUAGE, 0));
        assertEquals(app.getString(R.string.amain_msg_lang_new2), latestDialogText());
        openSettings(new Intent(app, A_Settings.class));
        assertEquals("Настройки", ((TextView) settings.findViewById(R.id.title)).getText().toString());

        A_Options ru = openOptions();
        assertTrue(((CompoundButton) ru.findViewById(R.id.radio_lang_ru)).isChecked());
        ru.findViewById(R.id.radio_lang_en).performClick();
        assertEquals(2L, AppUtils.readL(app, A_Options.KEY_LANGUAGE, 0));
        openSettings(new Intent(app, A_Settings.class));
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void detailedSchemesAskFirstOnAWeakDevice() {
        // Robolectric reports no memory, so the device level is BAD.
        A_Options options = openOptions();
        // Choosing the simple vector scheme asks nothing and stores false at once.
        options.findViewById(R.id.radio_map_vector_simple).performClick();
        assertFalse(AppUtils.readB(app, A_Options.KEY_IS_DETAILED_SCHEMES, true));
        // On a BAD-level device the full scheme asks first. The negative button puts the radio
        // back on simple and leaves the stored flag false.
        options.findViewById(R.id.radio_map_vector_full).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(((CompoundButton) options.findViewById(R.id.radio_map_vector_simple)).isChecked());
        assertFalse(AppUtils.readB(app, A_Options.KEY_IS_DETAILED_SCHEMES, true));
        options.findViewById(R.id.radio_map_vector_full).performClick();
        assertEquals(app.getString(R.string.this_setting_lead_to_unstable_behaviour_on_underpowered_device), latestDialogText());
        // Only the positive button stores true for detailed schemes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(AppUtils.readB(app, A_Options.KEY_IS_DETAILED_SCHEMES, false));
    }

    @Test
    public void reportsSayWhenNothingIsDownloadedOrClosed() {
        A_Options options = openOptions();
        // With no changed texts and no downloaded files, the first two reports contain the shared
        // empty marker. The official report has its own empty message, which is checked only after
        // all station info is deleted, since seeded rows may hold texts.
        String nothing = app.getString(R.string.aoptions_btn_cloud_report_empty);
        options.findViewById(R.id.btn_cloud_report_txt).performClick();
        assertTrue(latestDialogText().contains(nothing));
        options.findViewById(R.id.btn_cloud_report_data).performClick();
        assertTrue(latestDialogText().contains(nothing));
        AppUtils.getDatabase().getStationInfoDao().deleteAll();
        options.findViewById(R.id.btn_cloud_report_official).performClick();
        assertEquals(app.getString(R.string.aoptions_btn_cloud_report_official_empty), latestDialogText());
    }

    @Test
    public void reportsListChangedTextsDownloadedFilesAndClosures() throws Exception {
        // Writes a tab-separated row into `more_info.txt` under the app's file root. This gives
        // the data report a file to list and gives the text report an img_0101 entry, which it is
        // expected to show as Северная.
        try (FileOutputStream out = new FileOutputStream(new File(FileStore.getRootDir(app), "more_info.txt"))) {
            out.write("img_0101\t2020-06-01\tвыход к парку закрыт\n".getBytes("UTF-8"));
        }
        A_Options options = openOptions();
        options.findViewById(R.id.btn_cloud_report_txt).performClick();
        assertTrue(latestDialogText().contains("Северная"));
        options.findViewById(R.id.btn_cloud_report_data).performClick();
        String files = latestDialogText();
        assertTrue(files.contains("more_info.txt"));
        assertTrue(files.contains(app.getString(R.string.file_type_info)));
        options.findViewById(R.id.btn_cloud_report_official).performClick();
        // This closure text comes from the seeded station table; no update has run in this test.
        assertTrue(latestDialogText().contains("Театральная (1) вестибюль закрыт"));
    }

    @Test
    public void resetButtonsOpenTheSystemPages() {
        A_Options options = openOptions();
        // Reset data opens the system app-details page for this package.
        options.findViewById(R.id.btn_reset_data).performClick();
        Intent details = shadowOf(options).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals(Uri.parse("package:com.dalsanor.railonmap"), details.getData());
        String none = app.getString(R.string.aoptions_map_viewer_none);
        assertEquals(none, ((TextView) options.findViewById(R.id.txt_current_map)).getText().toString());
        // With no map viewer found, reset starts nothing and only toasts the same none label the
        // screen shows.
        options.findViewById(R.id.btn_reset_map_viewer).performClick();
        assertNull(shadowOf(options).getNextStartedActivity());
        assertEquals(none, ShadowToast.getTextOfLatestToast());

        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        // An installed app with a geo VIEW filter becomes the current map viewer, shown by its
        // label, and reset then opens that app's details page.
        installApp("com.example.maps", "com.example.maps.MapActivity", geo, "Maps");
        A_Options again = openOptions();
        assertEquals("Maps", ((TextView) again.findViewById(R.id.txt_current_map)).getText().toString());
        again.findViewById(R.id.btn_reset_map_viewer).performClick();
        assertEquals(Uri.parse("package:com.example.maps"), shadowOf(again).getNextStartedActivity().getData());
    }
}
