/*
 * Builds a white vertical panel whose height and top margin are both one third of the screen
 * height, so it fills the middle third of a FrameLayout parent. The constructor adds its children
 * in a fixed order: a title, a grey category line, a row holding a small five-star rating bar and
 * a vote count, and a centred description. That order is their top-to-bottom stacking. The public
 * setters only push text or values into these children, and setPartVisibility shows or hides the
 * category line or the rating row.
 */
package io.appstat.sdk.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import io.appstat.sdk.device.DeviceInfo;

public class AppInfoView extends LinearLayout {
    private TextView title = null;
    private TextView category = null;
    private RatingBar rating = null;
    private TextView votes = null;
    private TextView description = null;
    private LinearLayout ratingRow = null;

    public AppInfoView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        // Layout params must be attached before setMargins below, because it casts the existing
        // params to MarginLayoutParams rather than creating new ones.
        setLayoutParams(getFrameLayoutParams());

        // On a 1920 px tall screen the height and top margin are both 640, so the panel spans 640
        // to 1280.
        setMargins(this, (getDisplayHeight() / 3), 0, 0);

        createTitle();
        createCategory();
        createRatingRow();
        createDescription();
    }

    /**
     * Edits the params already attached to v in place and always resets the bottom margin to 0, so
     * each child's params must be assigned before this call.
     */
    private void setMargins(View v, int top, int left, int right) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

        params.topMargin = top;
        params.leftMargin = left;
        params.bottomMargin = 0;
        params.rightMargin = right;
    }

    private void createCategory() {
        category = new TextView(getContext());
        category.setTextSize(16);
        category.setMaxLines(1);
        category.setTextColor(Color.parseColor("#9B9B9B"));
        category.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(category);
    }

    private void createDescription() {
        description = new TextView(getContext());
        description.setTextSize(16);
        description.setTextColor(Color.BLACK);
        description.setGravity(Gravity.CENTER);
        description.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Side margins of one eighth of the screen width each, for example 135 px on a 1080 px
        // wide screen, keep wrapped description lines away from the edges.
        setMargins(description, 20, (getDisplayWidth() / 8), (getDisplayWidth() / 8));

        addView(description);
    }

    private void createRatingRow() {
        ratingRow = new LinearLayout(getContext());
        ratingRow.setBackgroundColor(Color.WHITE);
        ratingRow.setOrientation(LinearLayout.HORIZONTAL);
        ratingRow.setGravity(Gravity.CENTER_VERTICAL);
        ratingRow.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rating = new RatingBar(getContext(), null, android.R.attr.ratingBarStyleSmall);
        LayerDrawable layerDrawable = (LayerDrawable) rating.getProgressDrawable();
        // Tints the third layer of the bar's progress drawable, which in the platform's layer
        // order holds the filled stars, and leaves the empty-star layers untouched.
        layerDrawable.getDrawable(2).setColorFilter(Color.parseColor("#FFD700"), PorterDuff.Mode.SRC_ATOP);
        rating.setNumStars(5);
        rating.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ratingRow.addView(rating);

        votes = new TextView(getContext());
        votes.setTextSize(14);
        votes.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The 10 px left margin separates the vote count from the stars.
        setMargins(votes, 0, 10, 0);

        ratingRow.addView(votes);

        addView(ratingRow);
    }

    private void createTitle() {
        title = new TextView(getContext());
        title.setTextSize(20);
        title.setMaxLines(1);
        title.setTextColor(Color.BLACK);
        title.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setMargins(title, 40, 0, 0);

        addView(title);
    }

    /**
     * DeviceInfo reports the size as a string, so a non-numeric value makes Integer.parseInt throw
     * NumberFormatException out of the constructor.
     */
    private int getDisplayHeight() {
        return Integer.parseInt(DeviceInfo.getScreenHeight(getContext()));
    }

    private int getDisplayWidth() {
        return Integer.parseInt(DeviceInfo.getScreenWidth(getContext()));
    }

    private FrameLayout.LayoutParams getFrameLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (getDisplayHeight() / 3));
    }

    /**
     * Any part other than 1 or 2 is ignored, and visibility takes the View constants such as
     * View.GONE.
     */
    public void setPartVisibility(int part, int visibility) {
        // part 1 is the category line, part 2 the rating row
        if (part == 1 && category != null) category.setVisibility(visibility);
        if (part == 2 && ratingRow != null) ratingRow.setVisibility(visibility);
    }

    public void setTitle(String info) {
        if (title != null) title.setText(info);
    }

    public void setCategory(String info) {
        if (category != null) category.setText(info);
    }

    public void setRating(float rating) {
        if (this.rating != null) this.rating.setRating(rating);
    }

    public void setVotes(String votes) {
        if (this.votes != null) this.votes.setText(votes);
    }

    public void setDescription(String info) {
        if (description != null) description.setText(info);
    }
}
