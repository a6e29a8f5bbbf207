/*
 * Checks that choosing "any network" in the auto-update dialog is stored and acted on. The test
 * reaches A_Settings through A_Main's menu, sees wifi-only selected, picks any network and
 * confirms. It then checks the settings label, drains the services recorded so far, and starts
 * A_Main again, which must start UpdateDataIntentService flagged as an automatic update.
 */
package com.dalsanor.railonmap.dialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalsanor.railonmap.A_Main;
import com.dalsanor.railonmap.A_Settings;
import com.dalsanor.railonmap.R;
import com.dalsanor.railonmap.Service.UpdateDataIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings' auto-update chooser: "any network" is stored and the next start updates on mobile. */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateDialogTest {
    @Test
    public void anyNetworkModeUpdatesOnMobile() {
        Application app = RuntimeEnvironment.getApplication();
        A_Main main = Robolectric.buildActivity(A_Main.class).setup().get();
        // menu_0 in A_Main's menu opens A_Settings, taken here from the recorded intent.
        shadowOf(main).clickMenuItem(R.id.menu_0);
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        A_Settings settings = Robolectric.buildActivity(A_Settings.class, settingsIntent).setup().get();

        settings.findViewById(R.id.a_options_auto_update_chooser_rl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Wifi-only is checked when the test starts with nothing stored.
        assertTrue(((RadioButton) dialog.findViewById(R.id.auto_update_dialog_wifi_only)).isChecked());
        dialog.findViewById(R.id.auto_update_dialog_any_net).performClick();
        dialog.findViewById(R.id.auto_update_dialog_done_btn).performClick();
        // Runs work the done button posted, so the settings label shows the new mode before it is
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.over_any_network),
                ((TextView) settings.findViewById(R.id.a_options_auto_update_current_mode)).getText().toString());

        // Empties the record of services started by the first A_Main, so the next read sees only
        // what the second start did. The loop body is empty because the condition itself consumes
        // each entry.
        while (shadowOf(app).getNextStartedService() != null) { } // drop what the first start did
        // A fresh start reads the stored mode and starts the update service marked as automatic.
        Robolectric.buildActivity(A_Main.class).setup();
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(UpdateDataIntentService.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanExtra("isAutoUpdate", false));
    }
}
