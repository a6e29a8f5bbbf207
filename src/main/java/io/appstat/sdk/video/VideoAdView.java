/*
 * Full-screen black ad view that stacks a video player, an image, a close button, a details link,
 * a progress bar, a volume button and a time-left label, all built hidden by the constructor.
 * showAd picks by ad code between a still image and a cached video. The video path continues
 * through VideoPreparedListener, which starts VideoProgressTask and the close countdown; the task
 * then swaps the video for the end image near the end. Helper listeners and timers use the
 * package-private fields directly, and moreClicked and bannerClicked decide whether navigation or
 * close reports still happen.
 */
package io.appstat.sdk.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import io.appstat.sdk.ResourceDrawables;
import io.appstat.sdk.callback.AdCallback;
import io.appstat.sdk.device.DeviceInfo;
import io.appstat.sdk.event.DimensionUtils;
import io.appstat.sdk.event.EventTracker;
import io.appstat.sdk.model.AdContent;
import io.appstat.sdk.model.AdError;
import io.appstat.sdk.view.BorderDrawable;

import java.io.File;

public class VideoAdView extends FrameLayout {

    /**
     * Host callbacks; this may stay null, so every call site checks it first.
     */
    AdCallback listener = null;

    Context context = null;

    Button closeButton = null;

    VideoView videoView = null;

    AdContent adData = null;

    ImageView imageView = null;

    TextView detailsText = null;

    Button volumeButton = null;

    TextView timeLeftText = null;

    ProgressBar progressBar = null;

    /**
     * Set only once the video is prepared, so setVolume can reach the player.
     */
    MediaPlayer mediaPlayer = null;

    /**
     * Sound level from 0 to 100; 0 means muted, which is how playback starts.
     */
    int volume = 0;

    /**
     * Set by the first click on the details link; together with bannerClicked it blocks the close
     * and completion reports.
     */
    boolean moreClicked = false;

    boolean bannerClicked = false;

    public VideoAdView(Context context) {
        super(context);

        this.context = context;

        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);

        // FrameLayout draws later children on top, so the image covers the video and the controls
        // sit above both. setupProgressBar must run before setupVolumeButton and
        // setupTimeLeftText, which read the bar's height.
        setupVideoView();
        setupImageView();
        setupCloseButton();
        setupDetailsButton();
        setupProgressBar();
        setupVolumeButton();
        setupTimeLeftText();
    }

    private void setupImageView() {

        imageView = new ImageView(context);

        final LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        imageView.setLayoutParams(layoutParams);

        addView(imageView);
        imageView.setVisibility(GONE);

    }

    /**
     * Mode 0 is a banner with a link and any other mode one without; both show the ad image and
     * start the five-second close countdown.
     */
    private void showContent(int mode) {
        if (mode == 0) {
            EventTracker.log("banner with link", adData.getLink());
            imageView.setImageBitmap(adData.getImage());
            imageView.setVisibility(VISIBLE);
            // Touch handling is attached only after 1000 ms, so touches in the first second do not
            // navigate. This Handler binds to the calling thread's Looper.
            Handler handler = new Handler();
            handler.postDelayed(new BannerTouchDelayer(this), 1000);
        } else {
            EventTracker.log("banner without link", adData.getLink());
            imageView.setImageBitmap(adData.getImage());
            imageView.setVisibility(VISIBLE);
        }
        startTimer(0);
    }

    @SuppressLint("StaticFieldLeak")
    final void startProgress(int durationMs, int mode) {
        // Runs on the thread pool, not the default serial executor, so the polling loop, which
        // lasts the whole video, does not hold up other AsyncTasks such as the URL pings.
        new VideoProgressTask(this, durationMs, mode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupCloseButton() {

        closeButton = new Button(context);

        final LayoutParams layoutParams = new LayoutParams(
                DimensionUtils.dpToPx(context, 30),
                DimensionUtils.dpToPx(context, 30));

        closeButton.setLayoutParams(layoutParams);
        closeButton.setTextColor(Color.parseColor("#FF6E6E"));
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextSize(15);

        closeButton.setPadding(0,0,0,0);

        // The cast holds because FrameLayout.LayoutParams extends MarginLayoutParams and
        // getLayoutParams returns the object set above.
        MarginLayoutParams marginLayoutParams =
                (MarginLayoutParams) closeButton.getLayoutParams();
        marginLayoutParams.leftMargin = DimensionUtils.dpToPx(context, 16);
        marginLayoutParams.topMargin = DimensionUtils.dpToPx(context, 12);
        closeButton.setBackground(new BorderDrawable(context));
        addView(closeButton);

        closeButton.setVisibility(GONE);

    }

    /**
     * Mode 0 starts the close-button countdown and any other mode the auto-close timer; both run
     * 5000 ms with 1000 ms ticks.
     */
    final void startTimer(int mode) {
        CountDownTimer timer;

        if (mode == 0) {
            timer = new CloseCountdownTimer(this,5000,1000);
        } else {
            timer = new AutoCloseTimer(this,5000,1000);
        }

        timer.start();
    }

    final void updateTimeLeft(int minutes, int seconds) {
        if (timeLeftText != null) {
            // Numbers are not zero-padded, e.g. 1 minute 5 seconds appears as (1:5).
            timeLeftText.setText(String.format("Осталось: (%s:%s)", minutes, seconds));
        }
    }

    private void setupTimeLeftText() {
        timeLeftText = new TextView(context);

        final LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                DimensionUtils.dpToPx(context, 14));

        timeLeftText.setLayoutParams(layoutParams);

        timeLeftText.setTextColor(Color.parseColor("#FF6E6E"));
        timeLeftText.setTextSize(12);

        timeLeftText.setPadding(0,0,0,0);

        MarginLayoutParams marginLayoutParams =
                (MarginLayoutParams) timeLeftText.getLayoutParams();
        // E.g. a reported height of 800 with a 10 px bar and 25 dp as 25 px gives 765. The height
        // string must parse as an integer, or this throws NumberFormatException.
        marginLayoutParams.topMargin = Integer.parseInt(DeviceInfo.getScreenHeight(context)) -
                progressBar.getLayoutParams().height - DimensionUtils.dpToPx(context, 25);
        marginLayoutParams.leftMargin = DimensionUtils.dpToPx(context, 16);
        addView(timeLeftText);
        timeLeftText.setVisibility(GONE);
    }

    /**
     * videoPath is a local file path; a missing file is reported as a download error.
     */
    private void showVideo(int mode) {

        final File file = new File(adData.getVideoPath());

        if (file.exists()) {

            final Uri uri = Uri.parse(adData.getVideoPath());

            volumeButton.setVisibility(VISIBLE);
            timeLeftText.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);

            if (mode == 0) {
                // The link must not be null here; an empty link keeps the details link hidden.
                if (!adData.getLink().equals("")) {
                    detailsText.setVisibility(VISIBLE);
                }
            }

            setProgress(0);
            videoView.setVisibility(VISIBLE);
            videoView.setVideoURI(uri);
            videoView.requestFocus();
            // Preparation is asynchronous, so registering the listener after setVideoURI still
            // receives onPrepared; playback, polling and the close countdown all start there.
            videoView.setOnPreparedListener(new VideoPreparedListener(this, mode));
        } else {
            if (listener != null) {
                // Nothing is shown in this case; only the error callback and a log entry report
                // it.
                listener.onError(new AdError("ERROR_IN_VIDEO_DOWNLOAD"));
            }
            EventTracker.log(VideoAdView.class.getSimpleName(), "DownloadVideo file not exists");
        }
    }

    private void setupDetailsButton() {

        detailsText = new TextView(context);

        final LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                DimensionUtils.dpToPx(context, 19));

        detailsText.setLayoutParams(layoutParams);

        detailsText.setText("Подробнее...");
        detailsText.setTextSize(16);
        detailsText.setTextColor(Color.parseColor("#FF6E6E"));

        detailsText.setPadding(0,0,0,0);

        int width = Integer.parseInt(DeviceInfo.getScreenWidth(context));

        // Keeps 100 dp plus a 16 dp gap from the right edge: at width 1080, with dpToPx giving 300
        // and 48, the margin is 732.
        int startLeft = width - DimensionUtils.dpToPx(context, 100) - DimensionUtils.dpToPx(context, 16);

        MarginLayoutParams marginLayoutParams =
                (MarginLayoutParams) detailsText.getLayoutParams();
        marginLayoutParams.leftMargin = startLeft;
        marginLayoutParams.topMargin = DimensionUtils.dpToPx(context, 12);
        addView(detailsText);
        detailsText.setVisibility(GONE);

        // Stays hidden until showVideo(0) finds a non-empty link; clicks go to
        // MoreViewClickListener.
        detailsText.setClickable(true);
        detailsText.setOnClickListener(new MoreViewClickListener(this));

    }

    private void setupProgressBar() {

        progressBar =
                new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);

        final LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimensionUtils.dpToPx(context, 10));

        progressBar.setLayoutParams(layoutParams);
        progressBar.setPadding(0,0,0,0);

        progressBar.setBackgroundColor(Color.TRANSPARENT);

        progressBar.getProgressDrawable().setColorFilter(Color.parseColor("#FF6E6E"),
                PorterDuff.Mode.SRC_IN);

        MarginLayoutParams marginLayoutParams =
                (MarginLayoutParams) progressBar.getLayoutParams();
        // The top sits 5 dp above the reported screen height, so half of the 10 dp bar lies beyond
        // that height.
        marginLayoutParams.topMargin = Integer.parseInt(DeviceInfo.getScreenHeight(context)) -
                DimensionUtils.dpToPx(context, 5);

        addView(progressBar);
        progressBar.setVisibility(GONE);

    }

    private void setupVolumeButton() {

        volumeButton = new Button(context, null, android.R.attr.borderlessButtonStyle);

        final LayoutParams layoutParams = new LayoutParams(
                DimensionUtils.dpToPx(context, 24),
                DimensionUtils.dpToPx(context, 25));

        volumeButton.setLayoutParams(layoutParams);
        volumeButton.setBackground(context.getResources().getDrawable(ResourceDrawables.volume_down));
        volumeButton.setPadding(0, 0, 0, 0);

        MarginLayoutParams marginLayoutParams =
                (MarginLayoutParams) volumeButton.getLayoutParams();

        // Places the button the bar height plus 40 dp above the reported bottom, and 25 dp plus a
        // 16 dp gap in from the right edge.
        marginLayoutParams.topMargin = Integer.parseInt(DeviceInfo.getScreenHeight(context))
                - progressBar.getLayoutParams().height - DimensionUtils.dpToPx(context, 40);

        marginLayoutParams.leftMargin = Integer.parseInt(DeviceInfo.getScreenWidth(context))
                - DimensionUtils.dpToPx(context, 25) - DimensionUtils.dpToPx(context, 16);

        addView(volumeButton);
        volumeButton.setVisibility(GONE);
        volumeButton.setOnClickListener(new VolumeClickListener(this));

    }

    private void setupVideoView() {

        videoView = new VideoView(context);

        final LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        layoutParams.gravity = Gravity.CENTER;

        videoView.setLayoutParams(layoutParams);

        addView(videoView);
        videoView.setVisibility(GONE);

    }

    final void setProgress(int progress) {

        if (progressBar != null) {
            // A maximum of 99 lets the value at which VideoProgressTask stops polling fill the
            // bar. The task's background thread also calls this method.
            progressBar.setMax(99);
            progressBar.setProgress(progress);
        }

    }

    // Maps the 0..100 level onto a logarithmic gain between 0 and 1
    final void setVolume(int value) {
        volume = value;
        // Worked values: 0 gives log 100 / log 100 = 1 and gain 0 (muted); 100 skips the log and
        // gives gain 1; 50 gives about 0.849 and gain about 0.151.
        double logRatio = (100 - value > 0 ? Math.log(100 - value) : 0.0) / Math.log(100);
        float result = (float) (1 - logRatio);
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(result, result);
        }

    }

    public void showAd(AdContent adContent) {

        adData = adContent;

        // Codes: 0 is a linked image, 1 a video with the details link, 2 an image without a link
        // and 3 a video without it. Any other code shows nothing but is still logged and tracked
        // below.
        switch (adData.getCode()) {
            case 0:
                showContent(0);
                break;
            case 1:
                showVideo(0);
                break;
            case 2:
                showContent(1);
                break;
            case 3:
                showVideo(1);
                break;
            default:
        }

        EventTracker.log(VideoAdView.class.getSimpleName(), "Type = " + adContent.getCode());

        // A NullPointerException from tracking the show URL is logged instead of escaping showAd.
        try {
            EventTracker.track(adContent.getShowUrl());
        } catch (NullPointerException e) {
            EventTracker.log(VideoAdView.class.getSimpleName(), "Event show URL is null");
        }

    }

    public void setActivityInterstitialAdListener(AdCallback listener) {
        // Set this before showAd: a missing video file reports onError during showAd, and a null
        // listener drops that report.
        this.listener = listener;
    }

}
