/*
 * Builds a full-screen ad card in code and fills it from an AdDetails. The constructor stacks a
 * banner image, an AppInfoView, an InstallButtonView, a thin divider, a square icon centred on the
 * divider and a small skip button in the top-left corner, all sized from the screen dimensions.
 * bindAd then copies the ad's text and bitmaps into those views, attaches a click listener to the
 * install button, starts a SkipTimer and tracks the playback-started URL. SkipTimer shares the
 * package-private skipButton: it counts down on it and then turns it into a close button.
 */
package io.appstat.sdk.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.appstat.sdk.callback.AdCallback;
import io.appstat.sdk.device.DeviceInfo;
import io.appstat.sdk.event.DimensionUtils;
import io.appstat.sdk.event.EventTracker;
import io.appstat.sdk.model.AdDetails;
import io.appstat.sdk.view.BorderDrawable;

public class InterstitialView extends FrameLayout {
    /**
     * Set through setActivityInterstitialAdListener and package-private, so classes in this
     * package can reach it.
     */
    AdCallback adListener = null;
    private ImageBannerView imageView = null;
    private AppInfoView infoView = null;
    private InstallButtonView buttonView = null;
    private ImageView iconView = null;
    /**
     * Package-private because SkipTimer writes its text and click listener; it is null until
     * addSkipButton runs in the constructor.
     */
    Button skipButton = null;
    boolean started = false;

    public InterstitialView(Context context) {
        super(context);

        // Must run here, since bindAd returns early while any child view is still null.
        setupViews();
    }

    private void setupViews() {
        setLayoutParams(getFrameLayoutParams());

        imageView = new ImageBannerView(getContext());
        infoView = new AppInfoView(getContext());
        buttonView = new InstallButtonView(getContext());

        // FrameLayout draws later children above earlier ones, so the divider, icon and skip
        // button, added after these three, sit on top of them.
        addView(imageView);
        addView(infoView);
        addView(buttonView);

        addDivider();
        addIconView();
        addSkipButton();
    }

    private void addDivider() {
        TextView divider = new TextView(getContext());
        divider.setBackgroundColor(Color.parseColor("#BDBDBD"));
        // Full width and 2 raw pixels tall, not dp.
        divider.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));

        // FrameLayout.LayoutParams is a MarginLayoutParams, so the cast holds, and editing it
        // before addView applies the margin.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
        // The divider sits at 85% of the top third of the screen. For example, a height of 1920
        // gives 1920 / 3 = 640, and 640 * 0.85 = 544.
        marginLayoutParams.topMargin = (int) ((getDisplayHeight() / 3) * 0.85);

        addView(divider);
    }

    private void addSkipButton() {
        skipButton = new Button(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DimensionUtils.dpToPx(getContext(), 30),
                DimensionUtils.dpToPx(getContext(), 30)
        );
        skipButton.setLayoutParams(layoutParams);
        skipButton.setTextColor(Color.parseColor("#FF6E6E"));
        skipButton.setGravity(Gravity.CENTER);
        skipButton.setTextSize(15);
        // With zero padding the countdown digit stays centred in the 30 dp square; setTextSize(15)
        // is in sp.
        skipButton.setPadding(0, 0, 0, 0);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) skipButton.getLayoutParams();
        marginLayoutParams.leftMargin = DimensionUtils.dpToPx(getContext(), 16);
        marginLayoutParams.topMargin = DimensionUtils.dpToPx(getContext(), 12);

        GradientDrawable border = new BorderDrawable(getContext());
        border.setColor(Color.parseColor("#33000000"));

        skipButton.setBackground(border);

        addView(skipButton);
    }

    private void addIconView() {
        iconView = new ImageView(getContext());
        iconView.setMaxWidth(100);
        iconView.setMaxHeight(100);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                getDisplayWidth()/6,
                getDisplayWidth()/6
        );
        iconView.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
        // Centres the icon vertically on the divider. With 1920 x 1080, the divider is at 544 and
        // the icon is 180, so the top margin is 544 - 90 = 454.
        marginLayoutParams.topMargin = (int) ((getDisplayHeight() / 3) * 0.85) - ((getDisplayWidth()/6) / 2);
        // The left margin is a third of the icon size, so 60 for a 180 icon.
        marginLayoutParams.leftMargin = (getDisplayWidth()/6) / 3;

        addView(iconView);
    }

    private void startTimer() {
        // Counts down five seconds, ticking every second; each web or store bindAd creates and
        // starts another timer.
        new SkipTimer(this,5000, 1000).start();
    }

    private int getDisplayHeight() {
        // DeviceInfo returns text, and Integer.parseInt throws NumberFormatException if it is not
        // a whole number.
        return Integer.parseInt(DeviceInfo.getScreenHeight(getContext()));
    }

    private int getDisplayWidth() {
        return Integer.parseInt(DeviceInfo.getScreenWidth(getContext()));
    }

    private FrameLayout.LayoutParams getFrameLayoutParams() {
        return new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
    }

    /**
     * Does nothing if the child views are missing or adDetails is null. Only "web" and "store"
     * fill the card and start the timer. Any other navigationType leaves the views as they are,
     * but the playbackStarted URL is still tracked.
     */
    public void bindAd(AdDetails adDetails) {
        if (imageView == null
                || infoView == null
                || buttonView == null
                || iconView == null
                || adDetails == null
        ) {
            return;
        }

        // getNavigationType must not be null, or equals throws NullPointerException.
        if (adDetails.getNavigationType().equals("web")) {
            // Hides AppInfoView parts 1 and 2; only the store branch makes them visible again, so
            // a view reused from store to web loses them.
            infoView.setPartVisibility(2, View.GONE);
            infoView.setPartVisibility(1, View.GONE);
            if (adDetails.getBannerBitmap() != null) {
                imageView.setImage(adDetails.getBannerBitmap());
            }

            infoView.setTitle(adDetails.getTitle());
            infoView.setDescription(adDetails.getDescription());
            if (adDetails.getIconBitmap() != null) {
                iconView.setImageBitmap(adDetails.getIconBitmap());
            }
            buttonView.setButtonTitle(adDetails.getCtaText());
            // Web ads get EndCardClickListener, while store ads get EndCardRetryClickListener.
            // Both receive this view and the same adDetails.
            buttonView.setButtonOnClickListener(new EndCardClickListener(this, adDetails));

            startTimer();
        } else if (adDetails.getNavigationType().equals("store")) {
            infoView.setPartVisibility(2, View.VISIBLE);
            infoView.setPartVisibility(1, View.VISIBLE);
            if (adDetails.getBannerBitmap() != null) {
                imageView.setImage(adDetails.getBannerBitmap());
            }

            infoView.setTitle(adDetails.getTitle());
            infoView.setCategory(adDetails.getCategory());
            // The rating must hold a decimal number here, or parseFloat throws.
            infoView.setRating(Float.parseFloat(adDetails.getRating()));
            // Votes go to AppInfoView as text.
            infoView.setVotes(String.valueOf(adDetails.getVotes()));
            infoView.setDescription(adDetails.getDescription());
            if (adDetails.getIconBitmap() != null) {
                iconView.setImageBitmap(adDetails.getIconBitmap());
            }

            buttonView.setButtonTitle(adDetails.getCtaText());
            buttonView.setButtonOnClickListener(new EndCardRetryClickListener(this, adDetails));

            startTimer();
        }

        // Runs on every call that passes the first check, so binding the same ad twice tracks it
        // twice.
        if (adDetails.getPlaybackStartedUrl() != null) {
            EventTracker.track(adDetails.getPlaybackStartedUrl());
        }
    }

    public void setActivityInterstitialAdListener(AdCallback listener) {
        // Replaces any earlier listener, and null clears it.
        this.adListener = listener;
    }
}
