/*
 * Collects a correction typed by the user and hands it to an email app. onCreateDialog builds the
 * view from a DialogConfig and keeps the input field, and onClick on the send button reads that
 * field, so a click only works after onCreateDialog has run. The config comes from setConfig, else
 * from RateManager, else from defaults.
 */
package app.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class CorrectionsDialog extends DialogFragment implements View.OnClickListener {
    private EditText inputField;
    private DialogConfig config;
    private RateDialogManager manager;

    void setManager(RateDialogManager manager) {
        this.manager = manager;
    }

    public void setConfig(DialogConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.correctionsOkButton) {
            // ACTION_SENDTO with a bare mailto: URI is matched only by apps that handle mailto.
            // The recipient goes in EXTRA_EMAIL as a one-element array.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{config.getEmail()});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MetroMCK:" + getResources().getString(StringIds.correctionsTitle));
            // The body is the typed text, two empty lines, then one line with the device hardware,
            // model, Android release and a fixed app version string.
            emailIntent.putExtra(Intent.EXTRA_TEXT, inputField.getText().toString()
                    + "\n\n\nHardWare: " + Build.HARDWARE + " || MODEL: " + Build.MODEL
                    + " || ANDROID VERSION: " + Build.VERSION.RELEASE + " || VERSION: 1.01");
            startActivity(Intent.createChooser(emailIntent, "Send Email"));
            // dismiss runs after the intent is built, so the typed text has already been read
            // before the view goes away.
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fields set through setters are not saved, so after recreation the config is null here
        // and the one the app last gave RateManager applies, or the defaults.
        if (config == null) {
            config = RateManager.getInstance(getActivity()).getConfig();
        }
        if (config == null) {
            config = new DialogConfig();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent because it has no container yet; the AlertDialog
        // hosts it through setView.
        final View dialogView = inflater.inflate(LayoutIds.corrections_layout, null);
        Button okButton = dialogView.findViewById(ResourceIds.correctionsOkButton);
        // rectStyle has no initializer, so while it holds 0 the default style 1 picks the rounded
        // background. A style equal to rectStyle picks the rectangular one.
        okButton.setBackground(getResources().getDrawable(config.getStyle() == DialogConfig.rectStyle ? DrawableIds.rect_button : DrawableIds.rounded_button));
        // SRC_ATOP paints the config color over the drawable's opaque pixels only, so the button
        // keeps its shape.
        okButton.getBackground().setColorFilter(config.getButtonColor(), PorterDuff.Mode.SRC_ATOP);
        okButton.setTextColor(config.getTextColor());
        okButton.setText(config.getSendLabel());
        okButton.setOnClickListener(this);
        inputField = dialogView.findViewById(ResourceIds.correctionsInputField);
        TextView title = dialogView.findViewById(ResourceIds.correctionsTitle);
        title.setText(config.getCorrectionsTitle());
        TextView longText = dialogView.findViewById(ResourceIds.correctionsLongtext);
        longText.setText(config.getCorrectionsLongText());
        builder.setView(dialogView);
        return builder.create();
    }
}
