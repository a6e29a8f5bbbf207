/*
 * Opens the rating flow with a like-or-not question and routes the answer through a
 * RateDialogManager: like leads to the rate dialog, dislike to the corrections dialog. The manager
 * adds this dialog through showIn. onCreateDialog styles the like button and sets the texts, and
 * onClick updates the manager's type, dismisses this dialog and asks the manager for the next one.
 */
package app.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LikeDialog extends DialogFragment implements View.OnClickListener {
    private RateDialogManager manager;
    private DialogConfig config;

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state, where a plain commit throws IllegalStateException. In that case the transaction may
     * be lost when the activity is restored. Because the tag is null, the fragment cannot be found
     * by tag.
     */
    void showIn(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, null);
        ft.commitAllowingStateLoss();
    }

    void setManager(RateDialogManager manager) {
        this.manager = manager;
    }

    public void setConfig(DialogConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 2: rate dialog, 4: corrections dialog
        if (id == ResourceIds.likeButton) {
            // Worked example: like sets type 2, so the show() call below builds a RateDialog with
            // the same manager and config.
            manager.setDialogType(2);
        } else if (id == ResourceIds.dislikeButton) {
            manager.setDialogType(4);
        }
        // This dialog is removed before the manager adds the next one.
        dismiss();
        manager.show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the setter-provided fields are gone: the config is the one the app last
        // gave RateManager, or the defaults, and a new manager over the new activity goes on.
        if (config == null) {
            config = RateManager.getInstance(getActivity()).getConfig();
        }
        if (config == null) {
            config = new DialogConfig();
        }
        if (manager == null) {
            manager = new RateDialogManager(getActivity());
            manager.setConfig(config);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(LayoutIds.like_not_layout, null);
        builder.setView(dialogView);
        Button likeButton = dialogView.findViewById(ResourceIds.likeButton);
        likeButton.setBackground(getResources().getDrawable(config.getStyle() == DialogConfig.rectStyle ? DrawableIds.rect_button : DrawableIds.rounded_button));
        likeButton.getBackground().setColorFilter(config.getButtonColor(), PorterDuff.Mode.SRC_ATOP);
        likeButton.setTextColor(config.getTextColor());
        likeButton.setOnClickListener(this);
        likeButton.setText(config.getLikeLabel());
        TextView titleTV = dialogView.findViewById(ResourceIds.rateAppTextTitle);
        titleTV.setText(config.getRateTitle());
        TextView questionTV = dialogView.findViewById(ResourceIds.doYouLikeOurAppText);
        questionTV.setText(config.getLikeQuestion());
        // The dislike control is a TextView that gets the listener and the label, but none of the
        // styling applied to the like button.
        TextView tv = dialogView.findViewById(ResourceIds.dislikeButton);
        tv.setText(config.getDislikeLabel());
        tv.setOnClickListener(this);
        return builder.create();
    }
}
