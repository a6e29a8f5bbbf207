/*
 * Runs a step of the rating chain: a dialog with a send button and a don't-send button.
 * onCreateDialog settles config and manager as RateDialog does, inflates send_review_layout,
 * styles the send button and the texts from the config, and registers this fragment for both
 * buttons. In onClick, the send button opens the app's store page. Then, like the don't-send
 * button, it writes popUpDialogDone = true into shared preferences and dismisses the dialog.
 */
package app.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SendReviewDialog extends DialogFragment implements View.OnClickListener {

    /**
     * onClick reads the package name and shared preferences through manager.getContext(), so the
     * manager must be set, directly or by onCreateDialog, before a click.
     */
    private RateDialogManager manager;

    private DialogConfig config;

    public SendReviewDialog () {

    }

    @SuppressWarnings ("WeakerAccess")
    void setManager (final RateDialogManager manager) {
        this.manager = manager;
    }

    public void setConfig (final DialogConfig config) {
        this.config = config;
    }

    @Override
    public void onClick (final View view) {
        int id = view.getId();
        if (id == ResourceIds.SendButton) {
            String packageName = this.manager.getContext().getPackageName();

            try {
                // The market: URI needs an app that handles it; without one,
                // ActivityNotFoundException is thrown and the https store page opens instead. That
                // second call is not inside the try, so if it also throws, the flag below is not
                // written.
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }

            // Both buttons write the same file (package name plus "PopUpRate") and the same key,
            // so either choice sets popUpDialogDone. Code that reads the flag must use this exact
            // file name and key. apply() saves in the background and returns at once.
            SharedPreferences pref = this.manager.getContext().getSharedPreferences(this.manager.getContext().getPackageName() + "PopUpRate", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("popUpDialogDone", true);
            editor.apply();
            this.dismiss();

        } else if (id == ResourceIds.dontSendButton) {
            SharedPreferences pref = this.manager.getContext().getSharedPreferences(this.manager.getContext().getPackageName() + "PopUpRate", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("popUpDialogDone", true);
            editor.apply();
            this.dismiss();
        }
    }


    @Override
    public Dialog onCreateDialog (final Bundle savedInstanceState) {

        // Without the setters (after recreation), the config is the one the app last gave
        // RateManager, or a default DialogConfig, and a new manager over the new activity is made,
        // as in RateDialog.
        if (this.config == null) {
            this.config = RateManager.getInstance(this.getActivity()).getConfig();
        }
        if (this.config == null) {
            this.config = new DialogConfig();
        }
        if (this.manager == null) {
            this.manager = new RateDialogManager(this.getActivity());
            this.manager.setConfig(this.config);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        LayoutInflater inflater =
                (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(LayoutIds.send_review_layout, null);

        Button sendButton = dialogView.findViewById(ResourceIds.SendButton);

        // As in RateDialog, only rectStyle gets rect_button and other styles get rounded_button;
        // the background is then tinted with the button color using SRC_ATOP.
        if (this.config.getStyle() == DialogConfig.rectStyle) {
            sendButton.setBackground(this.getResources().getDrawable(DrawableIds.rect_button));
        } else {
            sendButton.setBackground(this.getResources().getDrawable(DrawableIds.rounded_button));
        }

        sendButton.getBackground().setColorFilter(this.config.getButtonColor(), PorterDuff.Mode.SRC_ATOP);

        sendButton.setTextColor(this.config.getTextColor());
        sendButton.setText(this.config.getSendReviewButton());

        sendButton.setOnClickListener(this);

        TextView thanksText = dialogView.findViewById(ResourceIds.thanksTitle);

        thanksText.setText(this.config.getThanksText());
        TextView sendReviewTitle = dialogView.findViewById(ResourceIds.sendReviewText);

        sendReviewTitle.setText(this.config.getSendReviewText());

        // Looked up as a TextView, which also covers a Button since Button extends TextView. The
        // view is found a second time below to attach the listener.
        TextView dontSendButton = dialogView.findViewById(ResourceIds.dontSendButton);
        dontSendButton.setText(this.config.getDontSendLabel());
        dialogView.findViewById(ResourceIds.dontSendButton).setOnClickListener(this);


        builder.setView(dialogView);


        return builder.create();


    }


}
