/*
 * Exercises A_Purchase, reached from A_Settings, and the A_GoogleExample screen while billing
 * reports itself unavailable. `setUp` starts A_Main from the launcher intent and keeps it for the
 * tests. `openDonate` follows A_Settings' donate row to the A_Purchase it starts, and
 * `latestMessage` reads the newest alert after the looper drains. The KMZ test first runs the
 * manual data update so station images exist. It then walks through the storage-permission answers
 * and unpacks the written archive to check each overlay box against its image entry.
 */
package com.dalsanor.railonmap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The donate screen against the billing stand-in, the KMZ export and the billing example. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private Application app;
    private A_Main main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Builds A_Main from the package's launch intent, as a launcher would; the KMZ test hands
        // this instance to the manual update.
        main = Robolectric.buildActivity(A_Main.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private A_Purchase openDonate() {
        A_Settings settings = Robolectric.buildActivity(A_Settings.class).setup().get();
        settings.findViewById(R.id.donate).performClick();
        // Builds A_Purchase from the exact intent A_Settings started, so it gets the extras the
        // real click produces.
        return Robolectric.buildActivity(A_Purchase.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private String latestMessage() {
        // Dialogs can be shown from posted work, so the looper is drained before the latest one is
        // read.
        shadowOf(getMainLooper()).idle();
        // `String.valueOf` turns a null message into the text "null", so a missing message fails
        // the string checks instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void donationEndsUnpaidAndPremiumStaysLocked() {
        A_Purchase donate = openDonate();
        donate.findViewById(R.id.donateBtn).performClick();
        // The error text is the check-error string followed directly by the billing error, so
        // `startsWith` verifies both parts and their order.
        assertTrue(latestMessage().startsWith(app.getString(R.string.abuy_msg_error_check) + "Billing unavailable"));

        // Writes the premium flag and a device key built with `true` directly into preferences.
        // `readBChecked` must still return false and show the `apurchase_check_hacker` toast, so a
        // flag set by hand does not unlock premium.
        AppUtils.saveB(app, A_Purchase.KEY_PREMIUM, true);
        app.getSharedPreferences(AppUtils.prefsName, 0).edit()
                .putString(A_Purchase.KEY_PREMIUM2, AppUtils.buildDeviceKey(app, true)).apply();
        assertFalse(AppUtils.readBChecked(app, A_Purchase.KEY_PREMIUM, false));
        assertEquals(app.getString(R.string.apurchase_check_hacker), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kmzExportWritesAnOverlayPerStationImageOfTheUpdate() throws Exception {
        DataUpdateTest.manualUpdate(main);
        A_Purchase donate = openDonate();
        donate.findViewById(R.id.kmzBtn).performClick();
        // The export first asks for storage permission with request code 777. The test answers
        // that request by hand below, denying first and then granting.
        assertEquals(777, shadowOf(donate).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        donate.onRequestPermissionsResult(777, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.universal_msg_error_storage), ShadowToast.getTextOfLatestToast());

        // Granting runs the export, and the demo-saved toast names the file's path under the
        // public Documents folder.
        donate.onRequestPermissionsResult(777, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.apurchase_kmz_msg_saved_demo) + " Documents/dalsanor_metro.kmz", ShadowToast.getTextOfLatestToast());

        Map<String, byte[]> entries = new HashMap<>();
        File kmz = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "dalsanor_metro.kmz");
        // Reads every zip entry fully into memory, keyed by entry name, so each overlay's href can
        // be looked up as an image entry.
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(kmz))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = zip.read(buf)) > 0; ) b.write(buf, 0, n);
                entries.put(e.getName(), b.toByteArray());
            }
        }
        String kml = new String(entries.get("metro.kml"), "UTF-8");
        // Each match pairs one href with the four edges of the next LatLonBox; the lazy gap stops
        // at the first north tag after that href.
        Matcher box = Pattern.compile("<href>([^<]*)</href>[\\s\\S]*?<north>([^<]*)</north>\\s*<south>([^<]*)</south>"
                + "\\s*<west>([^<]*)</west>\\s*<east>([^<]*)</east>").matcher(kml);
        int overlays = 0;
        for (; box.find(); overlays++) {
            assertTrue(box.group(1), entries.get(box.group(1)).length > 0);
            // A valid box has north greater than south and east greater than west. The whole match
            // is used as the failure message.
            assertTrue(box.group(), Float.parseFloat(box.group(2)) > Float.parseFloat(box.group(3))
                    && Float.parseFloat(box.group(5)) > Float.parseFloat(box.group(4)));
        }
        assertEquals(A_Main.schemas.length - 1, overlays); // 0102 and 0202 share t01
        // Expected edges for img_0101 come from `AppUtils.tileToLatLon` at the two given corners.
        // Element 1 fills north and south and element 0 fills west and east, so the KML must print
        // the same `Float.toString` form and exact indentation.
        float[] nw = AppUtils.tileToLatLon(79230, 40950, 17);
        float[] se = AppUtils.tileToLatLon(79232, 40951, 17);
        assertTrue(kml.contains("<href>img_0101.jpg</href>\n    </Icon>\n    <LatLonBox>\n      <rotation>0</rotation>\n"
                + "      <north>" + nw[1] + "</north>\n      <south>" + se[1] + "</south>\n"
                + "      <west>" + nw[0] + "</west>\n      <east>" + se[0] + "</east>"));
    }

    @Test
    public void billingExampleShowsNotPurchased() {
        A_GoogleExample example = Robolectric.buildActivity(A_GoogleExample.class,
                new Intent(app, A_GoogleExample.class)).setup().get();
        TextView status = example.findViewById(R.id.googleStatus);
        assertEquals(app.getString(R.string.agoogle_not_purchased), status.getText().toString());
        // With billing unavailable, the buy click only shows the error. The status stays
        // not-purchased and the button stays enabled.
        example.findViewById(R.id.googleBuy).performClick();
        assertTrue(latestMessage().contains("Billing unavailable"));
        assertEquals(app.getString(R.string.agoogle_not_purchased), status.getText().toString());
        assertTrue(example.findViewById(R.id.googleBuy).isEnabled());
    }
}
