/*
 * Runs one step of a rating dialog chain driven by RateDialogManager. onCreateDialog settles
 * config and manager, inflates the rate layout, styles its button from the config, and registers
 * this fragment as the listener for the five stars and the button. onClick then redraws the stars
 * and stores the rating in a field. The button turns that rating into a dialog type on the
 * manager, dismisses this dialog and calls manager.show(). onCreateDialog has to run before any
 * click, since dialogView, manager and config are only certain to be set there.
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
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows five star images and a rate button. A star click fills the stars up to it and records a
 * rating from 1 to 5. The rate button then picks the manager's next dialog type from that rating
 * and shows it.
 */
@SuppressWarnings("MagicNumber")
public class RateDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Source of the button style, colors and texts; it is set by setConfig before showing, or
     * resolved in onCreateDialog.
     */
    private DialogConfig config;
    private RateDialogManager manager;
    /**
     * Kept so onClick can find the star views again. It is assigned in onCreateDialog, where the
     * listeners are attached, so it is set by the time any click arrives.
     */
    private View dialogView;
    /**
     * Stays 0 until a star is clicked; pressing the rate button at 0 takes the below-4 branch and
     * selects type 4.
     */
    private int rating = 0;

    /**
     * DialogFragment needs a public no-argument constructor to recreate the fragment. After
     * recreation the setter values are gone, hence the fallbacks in onCreateDialog.
     */
    public RateDialog() {

    }

    /**
     * Without it, onCreateDialog makes a new manager before any click can arrive, because onClick
     * uses the manager without a null check.
     */
    @SuppressWarnings("WeakerAccess")
    void setManager (final RateDialogManager manager) {
        this.manager = manager;
    }

    /**
     * Read only in onCreateDialog, so it has to be called before the dialog is created to change
     * its look.
     */
    public void setConfig (final DialogConfig config) {
        this.config = config;
    }

    @Override
    public void onClick (final View v) {
        // Views other than the five stars and the rate button match no branch and are ignored.
        int id = v.getId();


        if (id == ResourceIds.star1) {

            ImageView star1 = this.dialogView.findViewById(ResourceIds.star1);

            // Every branch sets all five images: star_copy up to the clicked star and star_copy_2
            // after it. So clicking star 2 after star 5 resets stars 3 to 5.
            star1.setImageResource(DrawableIds.star_copy);

            ImageView star2 = this.dialogView.findViewById(ResourceIds.star2);

            star2.setImageResource(DrawableIds.star_copy_2);

            ImageView star3 = this.dialogView.findViewById(ResourceIds.star3);

            star3.setImageResource(DrawableIds.star_copy_2);

            ImageView star4 = this.dialogView.findViewById(ResourceIds.star4);

            star4.setImageResource(DrawableIds.star_copy_2);

            ImageView star5 = this.dialogView.findViewById(ResourceIds.star5);

            star5.setImageResource(DrawableIds.star_copy_2);

            this.rating = 1;
            // Ratings 1 and 2 also set dialog type 4 on the manager at once. Ratings 3 to 5 only
            // record the value until the rate button is pressed.
            this.manager.setDialogType(4);

        } else if (id == ResourceIds.star2) {
            ImageView star1 = this.dialogView.findViewById(ResourceIds.star1);

            star1.setImageResource(DrawableIds.star_copy);

            ImageView star2 = this.dialogView.findViewById(ResourceIds.star2);

            star2.setImageResource(DrawableIds.star_copy);

            ImageView star3 = this.dialogView.findViewById(ResourceIds.star3);

            star3.setImageResource(DrawableIds.star_copy_2);

            ImageView star4 = this.dialogView.findViewById(ResourceIds.star4);

            star4.setImageResource(DrawableIds.star_copy_2);

            ImageView star5 = this.dialogView.findViewById(ResourceIds.star5);

            star5.setImageResource(DrawableIds.star_copy_2);

            this.rating = 2;
            // The type set here is overwritten when the rate button is pressed, since that branch
            // always calls setDialogType.
            this.manager.setDialogType(4);

        } else if (id == ResourceIds.star3) {
            ImageView star1 = this.dialogView.findViewById(ResourceIds.star1);

            star1.setImageResource(DrawableIds.star_copy);

            ImageView star2 = this.dialogView.findViewById(ResourceIds.star2);

            star2.setImageResource(DrawableIds.star_copy);

            ImageView star3 = this.dialogView.findViewById(ResourceIds.star3);

            star3.setImageResource(DrawableIds.star_copy);

            ImageView star4 = this.dialogView.findViewById(ResourceIds.star4);

            star4.setImageResource(DrawableIds.star_copy_2);

            ImageView star5 = this.dialogView.findViewById(ResourceIds.star5);

            star5.setImageResource(DrawableIds.star_copy_2);


            // No setDialogType here. A type 4 left from an earlier click on star 1 or 2 does no
            // harm, because the rate button picks the type again from rating.
            this.rating = 3;
        } else if (id == ResourceIds.star4) {
            ImageView star1 = this.dialogView.findViewById(ResourceIds.star1);

            star1.setImageResource(DrawableIds.star_copy);

            ImageView star2 = this.dialogView.findViewById(ResourceIds.star2);

            star2.setImageResource(DrawableIds.star_copy);

            ImageView star3 = this.dialogView.findViewById(ResourceIds.star3);

            star3.setImageResource(DrawableIds.star_copy);

            ImageView star4 = this.dialogView.findViewById(ResourceIds.star4);

            star4.setImageResource(DrawableIds.star_copy);

            ImageView star5 = this.dialogView.findViewById(ResourceIds.star5);

            star5.setImageResource(DrawableIds.star_copy_2);


            this.rating = 4;
        } else if (id == ResourceIds.star5) {

            ImageView star1 = this.dialogView.findViewById(ResourceIds.star1);

            star1.setImageResource(DrawableIds.star_copy);

            ImageView star2 = this.dialogView.findViewById(ResourceIds.star2);

            star2.setImageResource(DrawableIds.star_copy);

            ImageView star3 = this.dialogView.findViewById(ResourceIds.star3);

            star3.setImageResource(DrawableIds.star_copy);

            ImageView star4 = this.dialogView.findViewById(ResourceIds.star4);

            star4.setImageResource(DrawableIds.star_copy);

            ImageView star5 = this.dialogView.findViewById(ResourceIds.star5);

            star5.setImageResource(DrawableIds.star_copy);

            this.rating = 5;
        } else if (id == ResourceIds.buttonRate) {

            // Ratings 0 to 3 give type 4, exactly 4 gives type 1, and 5 gives type 3. For example,
            // star 4 followed by the button calls setDialogType(1).
            if (this.rating < 4) {
                this.manager.setDialogType(4);

            } else if (this.rating == 4) {
                this.manager.setDialogType(1);
            } else {
                this.manager.setDialogType(3);
            }

            // The current dialog is dismissed before the manager shows the next one.
            this.dismiss();
            // Every branch above calls setDialogType first, so show() always runs with a type
            // chosen from the current rating.
            this.manager.show();
        }
    }

    /**
     * The suppressed deprecation warning comes from the Resources.getDrawable(int) calls below.
     */
    @SuppressWarnings ("deprecation")
    @Override
    public Dialog onCreateDialog (final Bundle savedInstanceState) {

        // Without the setters (after recreation), the config the app last gave RateManager, or a
        // default DialogConfig, supplies the style, colors and labels, and a new manager over the
        // new activity goes on with the chain.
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

        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent; builder.setView places it inside the AlertDialog.
        this.dialogView = inflater.inflate(LayoutIds.rate_layout, null);


        builder.setView(this.dialogView);

        // This fragment is the single listener for all six clickable views, and onClick tells them
        // apart by id.
        this.dialogView.findViewById(ResourceIds.star1).setOnClickListener(this);
        this.dialogView.findViewById(ResourceIds.star2).setOnClickListener(this);
        this.dialogView.findViewById(ResourceIds.star3).setOnClickListener(this);
        this.dialogView.findViewById(ResourceIds.star4).setOnClickListener(this);
        this.dialogView.findViewById(ResourceIds.star5).setOnClickListener(this);

        Button markButton = this.dialogView.findViewById(ResourceIds.buttonRate);


        // Only DialogConfig.rectStyle gets the rect_button background; any other style value falls
        // through to rounded_button.
        if (this.config.getStyle() == DialogConfig.rectStyle) {
            markButton.setBackground(this.getResources().getDrawable(DrawableIds.rect_button));
        } else {
            markButton.setBackground(this.getResources().getDrawable(DrawableIds.rounded_button));
        }

        // SRC_ATOP paints the button color only where the background drawable has pixels, so the
        // tint keeps the drawable's shape.
        markButton.getBackground().setColorFilter(this.config.getButtonColor(), PorterDuff.Mode.SRC_ATOP);

        markButton.setTextColor(this.config.getTextColor());
        markButton.setText(this.config.getRateButtonText());

        markButton.setOnClickListener(this);

        TextView rateTitle = this.dialogView.findViewById(ResourceIds.rateAppTextTitle);

        rateTitle.setText(this.config.getRateTitleLabel());
        TextView whichMarkTitle = this.dialogView.findViewById(ResourceIds.whichMarkTitle);

        whichMarkTitle.setText(this.config.getWhichMarkTitle());


        // DialogFragment shows the returned dialog itself; nothing here calls show.
        return builder.create();


    }


}
