/*
 * Shows a dialog without a title bar that offers three automatic update modes as radio buttons. It
 * preselects the mode stored in the app's private preferences. Saving is left to
 * AutoUpdateSaveListener, which reads this dialog's radioGroup, preferences and activity fields
 * when the done button is tapped, so onCreate must have filled them first.
 */
package com.dalsanor.railonmap.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalsanor.railonmap.R;

public class AutoUpdateDialog extends Dialog {
    Activity activity;
    private RadioButton anyNetButton;
    private View.OnClickListener saveListener;
    private Button doneButton;
    private RadioButton notUpdateButton;
    private RadioButton wifiOnlyButton;
    RadioGroup radioGroup;
    SharedPreferences preferences;

    public AutoUpdateDialog(Activity activity) {
        super(activity);
        saveListener = new AutoUpdateSaveListener(this);
        this.activity = activity;
    }

    /**
     * Checks the button that matches a stored mode code. Any other value leaves all three
     * unchecked, and the save listener would then store 2000.
     */
    private void checkMode(int mode) {
        // any net - 1000
        // wifi only - 2000
        // not update - 3000
        if (1000 == mode) {
            this.anyNetButton.setChecked(true);
        } else if (2000 == mode) {
            this.wifiOnlyButton.setChecked(true);
        } else if (3000 == mode) {
            this.notUpdateButton.setChecked(true);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This has to come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.auto_update_mode_dialog);
        this.preferences = this.activity.getSharedPreferences(this.activity.getString(R.string.pref_metro), Context.MODE_PRIVATE);
        this.anyNetButton = findViewById(R.id.auto_update_dialog_any_net);
        this.wifiOnlyButton = findViewById(R.id.auto_update_dialog_wifi_only);
        this.notUpdateButton = findViewById(R.id.auto_update_dialog_not_update);
        this.radioGroup = findViewById(R.id.auto_update_dialog_radio_group);
        this.doneButton = findViewById(R.id.auto_update_dialog_done_btn);
        this.doneButton.setOnClickListener(this.saveListener);
        // With no stored value, the Wi-Fi-only code 2000 is preselected. The call runs after the
        // lookups above because checkMode uses those views.
        checkMode(this.preferences.getInt(this.activity.getString(R.string.metro_auto_update_mode), 2000));
    }
}
