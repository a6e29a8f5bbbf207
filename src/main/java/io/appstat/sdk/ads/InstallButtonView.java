/*
 * Draws the bottom third of the screen: a white band with a blue bar across its lower half and an
 * orange button centred on the bar's top edge. Every size derives from the screen height H by
 * integer division. Each child's params are attached before setTopMargin edits them in place.
 * Callers can change only the button's text and its click handler.
 */
package io.appstat.sdk.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import io.appstat.sdk.device.DeviceInfo;

public class InstallButtonView extends FrameLayout {
    private Button button = null;

    public InstallButtonView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        setLayoutParams(getFrameLayoutParams());
        // A top margin of two thirds: on a 1920 px screen, 640 + 640 gives 1280.
        setTopMargin(this, ((getDisplayHeight() / 3)) + ((getDisplayHeight() / 3)));
        createBar();
        createButton();
    }

    private void setTopMargin(View v, int top) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

        params.topMargin = top;
        params.leftMargin = 0;
        params.bottomMargin = 0;
        params.rightMargin = 0;
    }

    private void createButton() {
        button = new Button(getContext());
        button.setText("Установить");
        // Removing the transformation shows the text with its own casing instead of any caps
        // transform the theme applies.
        button.setTransformationMethod(null);
        button.setTextSize(20);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#FF9200"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                (getDisplayHeight() / 3) / 2 / 2);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        button.setLayoutParams(params);
        button.setPadding(30, 0, 30, 0);

        // For H = 1920 the button is 160 tall with a top margin of 320 - 80 = 240, so its centre
        // sits at 320, the bar's top edge.
        setTopMargin(button, ((getDisplayHeight() / 3) / 2) - (((getDisplayHeight() / 3) / 2) / 2) / 2);

        addView(button);
    }

    private void createBar() {
        FrameLayout bar = new FrameLayout(getContext());
        bar.setBackgroundColor(Color.parseColor("#0984E3"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (getDisplayHeight() / 3) / 2);
        bar.setLayoutParams(params);

        // The bar's height and top margin are both H / 6, which is 320 for H = 1920, so the bar
        // fills the lower half of the band.
        setTopMargin(bar, (getDisplayHeight() / 3) / 2);

        addView(bar);
    }

    private int getDisplayHeight() {
        return Integer.parseInt(DeviceInfo.getScreenHeight(getContext()));
    }

    private FrameLayout.LayoutParams getFrameLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (getDisplayHeight() / 3));
    }

    public void setButtonOnClickListener(View.OnClickListener listener) {
        if (button != null) button.setOnClickListener(new ButtonClickForwarder(this, listener));
    }

    public void setButtonTitle(String title) {
        if (button != null) button.setText(title);
    }
}
