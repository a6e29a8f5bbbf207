/*
 * Plays a video ad on a black screen. The video sits in a box one screen-third tall, centred
 * vertically; the title, description and call-to-action button fill the bottom third; and the
 * close and volume buttons sit in the top corners. bindAd loads the ad's local video file and
 * texts, and VideoPreparedListener then starts playback, progress tracking and the close
 * countdown. When playback ends, VideoProgressTask shows the overlay and the replay button, and
 * PlayClickListener with AutoPlayPreparedListener plays the video again. The helper classes read
 * and write the package-private fields directly, so those fields are the state they share.
 */
package io.appstat.sdk.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import io.appstat.sdk.ResourceDrawables;
import io.appstat.sdk.callback.AdCallback;
import io.appstat.sdk.device.DeviceInfo;
import io.appstat.sdk.event.DimensionUtils;
import io.appstat.sdk.event.EventTracker;
import io.appstat.sdk.model.AdDetails;
import io.appstat.sdk.model.AdError;
import io.appstat.sdk.video.RectButton;
import io.appstat.sdk.view.BorderDrawable;

import java.io.File;

public class VideoAdView extends FrameLayout {
    /**
     * Receives load errors from bindAd and navigation and close events from the click listeners;
     * callers check it for null before use.
     */
    AdCallback listener = null;
    private FrameLayout videoContainer = null;
    VideoView videoView = null;
    /**
     * Dark translucent cover over the video, shown only once playback completes; being clickable,
     * it takes touches on the video area while visible.
     */
    View overlay = null;
    /**
     * Replay button centred over the video, hidden until playback completes and hidden again by
     * its own click.
     */
    Button actionButton = null;
    Button closeButton = null;
    Button volumeButton = null;
    private LinearLayout infoLayout = null;
    private TextView titleView = null;
    private TextView descriptionView = null;
    private Button ctaButton = null;
    /**
     * Set by the prepared listeners; until then setVolume only records the value.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Set by bindAd. The prepared listeners, the progress task and the CTA and replay handlers
     * read it directly, so it must be bound before playback starts.
     */
    AdDetails adData = null;
    /**
     * Starts at 0, which means muted, so the first playback is silent; VolumeClickListener
     * switches it between 0 and 100.
     */
    int volume = 0;
    /**
     * When true, a tap on the close button no longer reports a close.
     */
    boolean finished = false;

    public VideoAdView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        buildLayout();
    }

    private void addCtaButton() {
        ctaButton = new RectButton(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        ctaButton.setPadding(16, 10, 16, 10);
        ctaButton.setLayoutParams(params);
        ctaButton.setGravity(Gravity.CENTER);
        setMargins(ctaButton, 30, 0, 0);

        infoLayout.addView(ctaButton);
        ctaButton.setOnClickListener(new ActionClickListener(this));
    }

    /**
     * Converts seconds to milliseconds with one-second ticks, so a delay of 5 runs 5000 ms before
     * the close button turns into X.
     */
    void scheduleCountdown(int timeInSeconds) {
        new CloseCountdownTimer(this, (timeInSeconds * 1000),
                1000).start();
    }

    /**
     * Edits the view's attached params in place, so they must already be set, and it always resets
     * the bottom margin to 0.
     */
    private void setMargins(View view, int top, int left, int right) {
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = top;
        params.leftMargin = left;
        params.bottomMargin = 0;
        params.rightMargin = right;
    }

    private void createCloseButton() {
        closeButton = new Button(getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimensionUtils.dpToPx(getContext(), 30),
                DimensionUtils.dpToPx(getContext(), 30));

        closeButton.setLayoutParams(params);

        closeButton.setTextColor(Color.parseColor("#FF6E6E"));
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextSize(16);
        closeButton.setPadding(0, 0, 0, 0);

        // Margins of 12 dp from the top and 16 dp from the left put the 30 dp button in the
        // top-left corner, the FrameLayout default position.
        setMargins(closeButton, DimensionUtils.dpToPx(getContext(), 12),
                DimensionUtils.dpToPx(getContext(), 16), 0);

        closeButton.setBackground(new BorderDrawable(getContext()));

        addView(closeButton);
    }

    private void createDescription() {
        descriptionView = new TextView(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER_HORIZONTAL;

        descriptionView.setLayoutParams(params);

        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setTextSize(16);
        descriptionView.setGravity(Gravity.CENTER);

        setMargins(descriptionView, 20, (getDisplayWidth() / 8), (getDisplayWidth() / 8));

        infoLayout.addView(descriptionView);
    }

    private void createInfoLayout() {
        infoLayout = new LinearLayout(getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getDisplayHeight() / 3);

        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setLayoutParams(params);

        // A top margin of two thirds puts the info column in the bottom third: on a 1920 px screen
        // it starts at 1280 and is 640 tall.
        setMargins(infoLayout, ((getDisplayHeight() / 3) * 2), 0, 0);

        addView(infoLayout);
    }

    private void createTitle() {
        titleView = new TextView(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER_HORIZONTAL;

        titleView.setLayoutParams(params);

        titleView.setTextSize(20);
        titleView.setMaxLines(1);
        titleView.setTextColor(Color.WHITE);

        setMargins(titleView, 15, 0, 0);

        infoLayout.addView(titleView);
    }

    private void createActionButton() {
        actionButton = new RectButton(getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER;

        actionButton.setLayoutParams(params);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setPadding(16, 10, 16, 10);
        videoContainer.addView(actionButton);
        actionButton.setVisibility(View.GONE);

        actionButton.setOnClickListener(new PlayClickListener(this));
    }

    private void createOverlay() {
        overlay = new View(getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        overlay.setBackgroundColor(Color.parseColor("#B3000000"));
        overlay.setLayoutParams(params);
        overlay.setClickable(true);

        videoContainer.addView(overlay);
        overlay.setVisibility(View.GONE);
    }

    private int getDisplayHeight() {
        return Integer.parseInt(DeviceInfo.getScreenHeight(getContext()));
    }

    private int getDisplayWidth() {
        return Integer.parseInt(DeviceInfo.getScreenWidth(getContext()));
    }

    private void createVideoView() {
        videoView = new VideoView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        videoView.setLayoutParams(params);
        videoContainer.addView(videoView);
    }

    private void createVideoContainer() {
        videoContainer = new FrameLayout(getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                getDisplayHeight() / 3);
        // Centre gravity with a one-third height places the video in the middle third of the
        // screen.
        params.gravity = Gravity.CENTER;

        videoContainer.setLayoutParams(params);

        addView(videoContainer);
    }

    @SuppressLint("RtlHardcoded")
    @SuppressWarnings("deprecation")
    private void createVolumeButton() {
        volumeButton = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimensionUtils.dpToPx(getContext(), 30),
                DimensionUtils.dpToPx(getContext(), 30));

        // Right gravity with a 16 dp right margin puts this button in the top-right corner,
        // mirroring the close button.
        params.gravity = Gravity.RIGHT;

        volumeButton.setLayoutParams(params);

        volumeButton.setBackground(getContext().getResources().getDrawable(ResourceDrawables.volume_down));

        setMargins(volumeButton, DimensionUtils.dpToPx(getContext(), 12), 0,
                DimensionUtils.dpToPx(getContext(), 16));

        addView(volumeButton);

        volumeButton.setOnClickListener(new VolumeClickListener(this));
    }

    /**
     * The order matters. The container must exist before the video, overlay and replay button are
     * added to it, and the info column must exist before its title, description and CTA. Children
     * added later draw on top, so the overlay covers the video, the replay button sits over the
     * overlay, and the corner buttons stay above the video box.
     */
    private void buildLayout() {
        createVideoContainer();
        createVideoView();
        createOverlay();
        createActionButton();
        createCloseButton();
        createVolumeButton();
        createInfoLayout();
        createTitle();
        createDescription();
        addCtaButton();
    }

    /**
     * Maps 0..100 onto a log curve, gain = 1 - ln(100 - volume) / ln(100). 0 gives 0, 50 gives about
     * 0.15, and 100 or more gives 1. Before the player is prepared, only the field changes.
     */
    final void setVolume(int volume) {
        this.volume = volume;
        int inverse = 100 - volume;
        float gain = (float)(1 - (inverse > 0 ? Math.log(inverse) : 0) / Math.log(100));
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(gain,gain);
        }
    }

    /**
     * markImpression becomes the task's milestone flag, and the thread pool executor lets the task
     * run alongside other AsyncTasks instead of queuing behind them.
     */
    @SuppressLint("StaticFieldLeak")
    public void startProgressTracking(int duration, boolean markImpression) {
        new VideoProgressTask(this, markImpression, duration).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reports MT_AD_LOADING_ERROR for a null ad or for a video file that is missing on disk.
     * Otherwise it shows the banner as the video's background, fills in the texts and loads the
     * video, and VideoPreparedListener starts playback.
     */
    public void bindAd(AdDetails adDetails) {
        adData = adDetails;
        if (adData == null) {
            if (listener != null) listener.onError(new AdError("MT_AD_LOADING_ERROR"));
        } else {
            File file = new File(adData.getVideoPath());
            if (file.exists()) {
                // The playback-started URL is tracked here at bind time, before the player is
                // prepared; the video-started URL follows in VideoPreparedListener.
                EventTracker.track(adData.getPlaybackStartedUrl());
                Uri videoUri = Uri.parse(adData.getVideoPath());
                videoView.setBackground(new BitmapDrawable(getContext().getResources(),
                        adData.getBannerBitmap()));
                titleView.setText(adData.getTitle());
                descriptionView.setText(adData.getDescription());
                ctaButton.setText(adData.getCtaText());
                actionButton.setText(adData.getReplayActionText());
                videoView.setVideoURI(videoUri);
                videoView.requestFocus();
                videoView.setOnPreparedListener(new VideoPreparedListener(this));
            } else {
                if (listener != null) listener.onError(new AdError("MT_AD_LOADING_ERROR"));
            }
        }


    }

    /**
     * Set this before bindAd, since bindAd reports load errors only to a listener already present.
     */
    public void setActivityInterstitialAdListener(AdCallback listener) {
        this.listener = listener;

    }
}
