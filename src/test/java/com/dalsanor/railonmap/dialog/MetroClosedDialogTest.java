/*
 * Checks the metro FAB on A_Main when the companion package is not installed. The click must show
 * a MetroClosedDialog. Tapping the dialog's inner card starts a store view intent for that package
 * and dismisses the dialog.
 */
package com.dalsanor.railonmap.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dalsanor.railonmap.A_Main;
import com.dalsanor.railonmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The metro FAB with the companion app absent: the dialog's card opens its store page. */
@RunWith(RobolectricTestRunner.class)
public class MetroClosedDialogTest {
    @Test
    public void cardOpensStorePage() {
        A_Main main = Robolectric.buildActivity(A_Main.class).setup().get();
        // The companion package is not installed in the test environment, so the FAB shows
        // MetroClosedDialog instead of opening that app.
        main.findViewById(R.id.involtaMetroFAB).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MetroClosedDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.metro_closed_inner_card_view).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the companion package-name string resource.
        assertEquals("market://details?id=" + main.getString(R.string.involta_metro_package), store.getDataString());
        // Opening the store also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
