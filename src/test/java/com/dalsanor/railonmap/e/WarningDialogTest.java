package com.dalsanor.railonmap.e;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioButton;

import com.dalsanor.railonmap.A_Main;
import com.dalsanor.railonmap.A_Options;
import com.dalsanor.railonmap.A_Settings;
import com.dalsanor.railonmap.AppUtils;
import com.dalsanor.railonmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Options' detailed-schemes radio on a weak device (Robolectric reports no memory, so the level is
 * BAD): the warning's "No" goes back to the simple schemes.
 */
@RunWith(RobolectricTestRunner.class)
public class WarningDialogTest {
    @Test
    public void declinedWarningKeepsSimpleSchemes() {
        A_Main main = Robolectric.buildActivity(A_Main.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_0);
        A_Settings settings = Robolectric.buildActivity(A_Settings.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.additionalSettings).performClick();
        A_Options options = Robolectric.buildActivity(A_Options.class, shadowOf(settings).getNextStartedActivity()).setup().get();

        RadioButton full = options.findViewById(R.id.radio_map_vector_full);
        full.performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(warning.isShowing());
        assertTrue(((RadioButton) options.findViewById(R.id.radio_map_vector_simple)).isChecked());
        assertFalse(AppUtils.readB(options, A_Options.KEY_IS_DETAILED_SCHEMES, true));
    }
}
