/*
 * Shows a full-screen VAST video ad. The constructor builds a fixed overlay of player, close
 * button, details link, progress bar, mute button and remaining-time text, each placed by margins
 * computed from the screen size. loadAd takes a parsed VastDocument, copies its tracking map and
 * progress settings, fires impressions and points the VideoView at the local video file, with
 * PreparedListener attached for the prepared player. ProgressTask, CloseCountdownTimer and the
 * click listeners each receive this view. The ad callback is static, so one listener is shared by
 * all instances and by notifyAdFinished.
 */
package io.appstat.sdk.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import io.appstat.sdk.ResourceDrawables;
import io.appstat.sdk.callback.AdCallback;
import io.appstat.sdk.device.DeviceInfo;
import io.appstat.sdk.event.DimensionUtils;
import io.appstat.sdk.event.EventTracker;
import io.appstat.sdk.model.AdError;
import io.appstat.sdk.view.BorderDrawable;
import io.appstat.sdk.video.vast.TrackingEvent;
import io.appstat.sdk.video.vast.VastDocument;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class VastVideoView extends FrameLayout {

    /**
     * Руклама
     */
    VastDocument vast = null;
    /**
     * Плеер
     */
    VideoView videoView = null;
    /**
     * Кнопка закрытия
     */
    Button closeButton = null;

    /**
     * Sits in the lower right corner just above the progress bar; its clicks go to a
     * VolumeClickListener holding this view.
     */
    Button muteButton = null;

    private TextView detailsText = null;
    private TextView remainingText = null;

    /**
     * Must exist before the mute button and remaining text are built, because their top margins
     * subtract its 10dp layout height.
     */
    private ProgressBar progressBar = null;


    /**
     * Контекст
     */
    Context context;

    /**
     * Просмотр URL по событиям
     */
    HashMap<TrackingEvent, List<String>> trackingEvents;

    /**
     * Интерфейс для взаимодействия с клиентом.
     */
    static AdCallback adListener;

    /**
     * Not assigned in this class; setVolume stores the level either way but applies it to the
     * player only while this is non-null.
     */
    MediaPlayer mediaPlayer = null;

    /**
     * Copied from the document in loadAd: the offset text of the last progress tracking event, or
     * empty when there is none.
     */
    String progressOffset = "";
    /**
     * Offset kind from VastDocument.getProgressType: 1 for an eight-character time, 2 for other
     * text, 3 for start, 4 for end, 5 for no offset; the default 5 matches the no-offset case
     * until loadAd runs.
     */
    int progressType = 5;
    boolean started = false;
    /**
     * Last value passed to setVolume, 0 until the first call.
     */
    int volume = 0;


    /**
     * All child views are created here, before any ad is loaded, so loadAd can rely on videoView
     * and detailsText already existing.
     */
    public VastVideoView(Context context) {
        super(context);

        this.context = context;

        this.setLayoutParams(
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        this.setBackgroundColor(Color.BLACK);
        buildLayout();
    }

    /**
     * Runs on the thread pool executor so the task runs alongside other AsyncTasks instead of
     * queuing behind them on the default serial executor; the task holds this view, which is why
     * the leak lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    void  startProgressTask(int duration) {
        new ProgressTask(this, duration).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Отображение оставшегося времени до конца воспроизведения видеоролика
     *
     * @param minutes минуты
     * @param seconds секунды
     */
    final void updateRemaining(int minutes, int seconds) {
        // Skips the update until the text view exists. Values are printed without zero padding, so
        // 1 minute 5 seconds shows as (1:5).
        if (remainingText != null)
            remainingText.setText(String.format("Осталось: (%s:%s)", minutes, seconds));
    }

    /**
     * Закрытие интерстишлевой рекламы
     */
    public static void notifyAdFinished(){
        // Reads the static listener, so it reaches whichever listener was set last on any
        // instance; with none set the call does nothing.
        if (adListener != null){
            adListener.onClose(true);
        }
    }

    /**
     * Добавление кнокпи закрытия
     */
    private void addCloseButton() {
        closeButton = new Button(context);
        LayoutParams layoutParams = new LayoutParams(
                DimensionUtils.dpToPx(context, 30.0F),
                DimensionUtils.dpToPx(context, 30.0F)
        );

        closeButton.setLayoutParams(layoutParams);
        closeButton.setTextColor(Color.parseColor("#FF6E6E"));
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextSize(15.0F);
        closeButton.setPadding(0, 0, 0, 0);

        // FrameLayout.LayoutParams extends MarginLayoutParams, so the cast holds, and editing this
        // object in place before addView applies the margins without another setLayoutParams; the
        // button ends up 30dp square in the top-left corner.
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) closeButton.getLayoutParams();
        marginLayoutParams.leftMargin = DimensionUtils.dpToPx(context, 16.0F);
        marginLayoutParams.topMargin = DimensionUtils.dpToPx(context, 12.0F);

        closeButton.setBackground(new BorderDrawable(context));

        this.addView(closeButton);
    }

    private void addRemainingText() {
        remainingText = new TextView(context);

        // Fixed 14dp height, sized for the 12sp text set below.
        LayoutParams layoutParams = new LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                DimensionUtils.dpToPx(context, 14.0F)
        );

        remainingText.setLayoutParams(layoutParams);
        remainingText.setTextColor(Color.parseColor("#FF6E6E"));

        remainingText.setTextSize(12.0F);
        remainingText.setPadding(0, 0, 0, 0);

        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) remainingText.getLayoutParams();
        // Requires addProgressBar to have run first, or progressBar is null. The bar's height is
        // read from its layout params, since getHeight() returns 0 before the first layout pass.
        // parseInt throws if the screen height text is not a decimal integer.
        marginLayoutParams.topMargin = Integer.parseInt(DeviceInfo.getScreenHeight(context)) - progressBar.getLayoutParams().height - DimensionUtils.dpToPx(context, 25.0F);

        marginLayoutParams.leftMargin = DimensionUtils.dpToPx(context, 16.0F);

        this.addView(remainingText);
    }

    private void addDetailsText() {

        detailsText = new TextView(context);

        LayoutParams layoutParams = new LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                DimensionUtils.dpToPx(context, 19.0F)
        );

        detailsText.setLayoutParams(layoutParams);
        detailsText.setText("Подробнее...");
        detailsText.setTextSize(16.0F);
        detailsText.setTextColor(Color.parseColor("#FF6E6E"));
        detailsText.setPadding(0, 0, 0, 0);

        // Reserves a 100dp slot plus a 16dp gap at the right edge, so left = screen width minus
        // 116dp in pixels.
        int leftMargin = Integer.parseInt(DeviceInfo.getScreenWidth(context)) - DimensionUtils.dpToPx(context, 100.0F) - DimensionUtils.dpToPx(context, 16.0F);
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) detailsText.getLayoutParams();
        marginLayoutParams.leftMargin = leftMargin;
        marginLayoutParams.topMargin = DimensionUtils.dpToPx(context, 12.0F);

        this.addView(detailsText);
        // Clickable now, but the listener is attached only later in bindDetailsClick, once the ad
        // is known.
        detailsText.setClickable(true);
    }

    private void bindDetailsClick()
    {
        // getVideoClicks re-queries the document and needs vast set, so this only runs from loadAd
        // after the null check. Without a ClickThrough URL the link is hidden with GONE, which
        // also frees its layout space.
        if (vast.getVideoClicks().getClickThrough() != null) {
            detailsText.setOnClickListener(new MoreClickListener(this));
        } else {
            detailsText.setVisibility(GONE);
        }

    }

    private void addProgressBar() {
        // The horizontal style gives a determinate bar that setProgress can fill, instead of the
        // default spinner.
        progressBar = new  ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);

        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimensionUtils.dpToPx(context, 10.0F)
        );

        progressBar.setLayoutParams(layoutParams);
        progressBar.setPadding(0, 0, 0, 0);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        // SRC_IN tints only the drawable's own shape, so the bar keeps its form in the new colour.
        progressBar.getProgressDrawable().setColorFilter(Color.parseColor("#FF6E6E"), PorterDuff.Mode.SRC_IN);


        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) progressBar.getLayoutParams();
        // The bar's top edge sits 5dp above the screen bottom, while the bar itself is 10dp tall.
        marginLayoutParams.topMargin = Integer.parseInt(DeviceInfo.getScreenHeight(context)) - DimensionUtils.dpToPx(context, 5.0F);

        this.addView(progressBar);
    }

    private void addVideoView(){
        videoView = new VideoView(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        videoView.setLayoutParams(params);
        // Added first so every later view draws over the video.
        this.addView(videoView);
    }

    private void addMuteButton(){
        // Borderless style drops the default button frame; the background is then replaced by the
        // volume drawable.
        muteButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        LayoutParams layoutParams = new LayoutParams(
                DimensionUtils.dpToPx(context, 24.0F),
                DimensionUtils.dpToPx(context, 25.0F)
        );

        muteButton.setLayoutParams(layoutParams);
        muteButton.setBackground(context.getResources().getDrawable(ResourceDrawables.volume_down));
        muteButton.setPadding(0, 0, 0, 0);

        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) muteButton.getLayoutParams();
        // Same ordering rule as the remaining-time text: progressBar must already exist. So top =
        // screen height - 50dp and left = screen width - 41dp.
        marginLayoutParams.topMargin = Integer.parseInt(DeviceInfo.getScreenHeight(context)) -  progressBar.getLayoutParams().height - DimensionUtils.dpToPx(context, 40.0F);
        marginLayoutParams.leftMargin = Integer.parseInt(DeviceInfo.getScreenWidth(context))  - DimensionUtils.dpToPx(context, 25.0F) - DimensionUtils.dpToPx(context, 16.0F);
        this.addView(muteButton);
        muteButton.setOnClickListener(new VolumeClickListener(this));
    }

    /**
     * Both failure paths report the same ERROR_VAST_VIDEO_DOWNLOAD error: a null document, or a
     * video path with no file on disk.
     */
    public void loadAd(VastDocument vastDocument){
        vast = vastDocument;

        if (vast == null) {
            if (adListener != null)
                adListener.onError(new AdError("ERROR_VAST_VIDEO_DOWNLOAD"));
            return;
        }

        // getTrackingEvents must run before getProgressType and getProgressOffset, because it is
        // the call that stores the progress offset inside the document.
        trackingEvents = vastDocument.getTrackingEvents();
        progressType = vastDocument.getProgressType();
        progressOffset = vastDocument.getProgressOffset();

        // videoUrl is treated as a local file path; impressions are fired only when that file
        // exists, so a missing download never counts as an impression.
        File file = new File(vast.getVideoUrl());
        if (file.exists()) {
            EventTracker.fireUrls(vast.getImpressions());

            Uri uri = Uri.parse(vast.getVideoUrl());
            // Needs vast already set; the bar is reset to 0 before the video is attached.
            bindDetailsClick();
            setProgress(0);
            videoView.setVideoURI(uri);
            videoView.requestFocus();
            videoView.setOnPreparedListener(new PreparedListener(this));

        } else {
            if (adListener != null)
                adListener.onError(new AdError("ERROR_VAST_VIDEO_DOWNLOAD"));
            EventTracker.log(VastVideoView.class.getSimpleName(), "Video file not exists");
        }
    }

    /**
     * Order matters: FrameLayout draws later children on top, so the video goes first, and
     * addProgressBar must precede addMuteButton and addRemainingText, which read its layout
     * height.
     */
    private void buildLayout() {
        addVideoView();
        addCloseButton();
        addDetailsText();
        addProgressBar();
        addMuteButton();
        addRemainingText();
    }

    /**
     * Requires vast to be set. The skip offset is parsed in UTC so the epoch time equals the
     * duration: "00:00:15" gives 15000 ms. If the text doesn't parse, 5000 is kept.
     */
    final void startCountdown() {
        int closeOffset = 5000;
        DateFormat formatter = new SimpleDateFormat("hh:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            closeOffset = (int) formatter.parse(vast.getSkipOffset()).getTime();
        } catch (ParseException e) {
        }
        // Counts down closeOffset milliseconds in 1000 ms ticks.
        new CloseCountdownTimer(this, closeOffset, 1000L).start();

    }

    final void setProgress(int progress) {

        if (this.progressBar != null) {
            // Max is set to 100 on every call, so callers pass a percentage from 0 to 100.
            this.progressBar.setMax(100);
            this.progressBar.setProgress(progress);
        }
    }

    final void setVolume(int v) {
        volume = v;

        // Maps v onto a log curve: volumeNum = 100 - v and gain = 1 - ln(volumeNum)/ln(100). v = 0
        // gives 1 - 1 = 0 (silent), v = 50 gives about 1 - 0.85 = 0.15, v = 99 gives 1 - 0 = 1,
        // and v = 100 hits the zero guard and also gives 1.
        int volumeNum = 100 - volume;
        final double max = 100;
        final double min = 0;
        float volumeMusic = (float) (1 - ((volumeNum > 0 ? Math.log(volumeNum) : 0) / Math.log(max - min)));

        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVolume(volumeMusic, volumeMusic);
        }
    }

    public void setActivityInterstitialAdListener(AdCallback interstitialAdListener){
        // The field is static, so this replaces the listener for every instance.
        adListener = interstitialAdListener;
    }

}
