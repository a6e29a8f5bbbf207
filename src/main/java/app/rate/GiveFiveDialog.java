/*
 * Shows a dialog asking for the top mark, with a button to go on to a review and a text to refuse,
 * and hands the choice back to a RateDialogManager. onClick sets the manager's dialog type, closes
 * this dialog and has the manager show the next one. onCreateDialog fills in the texts and button
 * style from the config.
 */
package app.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class GiveFiveDialog extends DialogFragment implements View.OnClickListener {
    /**
     * This is the manager that opened the dialog, or one built in onCreateDialog after recreation;
     * onClick changes its dialog type.
     */
    private RateDialogManager manager;
    private DialogConfig config;

    void setManager(RateDialogManager manager) {
        this.manager = manager;
    }

    public void setConfig(DialogConfig config) {
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 3: send review dialog, 4: corrections dialog
        if (id == ResourceIds.markButton) {
            // Worked example: tapping the mark button sets type 3, so the show() call below builds
            // a SendReviewDialog with the same config.
            manager.setDialogType(3);
        } else if (id == ResourceIds.refuseButton) {
            // Refusing sets type 4, which makes the manager open CorrectionsDialog.
            manager.setDialogType(4);
        }
        // dismiss comes first, so this fragment is removed before the manager adds the next dialog
        // to the same FragmentManager.
        dismiss();
        manager.show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fields set through setters are not saved, so after recreation the config is the one the
        // app last gave RateManager, or the defaults, and a new manager over the new activity goes on.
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
        final View dialogView = inflater.inflate(LayoutIds.give_us_5_layout, null);
        Button okButton = dialogView.findViewById(ResourceIds.markButton);
        okButton.setBackground(getResources().getDrawable(config.getStyle() == DialogConfig.rectStyle ? DrawableIds.rect_button : DrawableIds.rounded_button));
        okButton.getBackground().setColorFilter(config.getButtonColor(), PorterDuff.Mode.SRC_ATOP);
        okButton.setTextColor(config.getTextColor());
        okButton.setText(config.getReadyToMarkText());
        okButton.setOnClickListener(this);
        View refuseButton = dialogView.findViewById(ResourceIds.refuseButton);
        refuseButton.setOnClickListener(this);
        // The refuse control is looked up again as a TextView, because it carries both the click
        // listener and the refusal text. The layout must therefore declare it as a TextView or a
        // subclass.
        TextView tv = dialogView.findViewById(ResourceIds.refuseButton);
        tv.setText(config.getRefuseReasonText());
        tv = dialogView.findViewById(ResourceIds.thanksTitle);
        tv.setText(config.getThanksTitle());
        tv = dialogView.findViewById(ResourceIds.giveUsFiveText);
        tv.setText(config.getGiveFiveText());
        builder.setView(dialogView);
        return builder.create();
    }
}
