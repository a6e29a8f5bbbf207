package io.appstat.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import io.appstat.sdk.ads.InterstitialView;
import io.appstat.sdk.ads.VideoAdView;
import io.appstat.sdk.callback.AdCallback;
import io.appstat.sdk.event.EventTracker;
import io.appstat.sdk.loader2.AdLoader;
import io.appstat.sdk.model.AdContent;
import io.appstat.sdk.model.AdDetails;
import io.appstat.sdk.model.AdError;
import io.appstat.sdk.player.VastVideoView;
import io.appstat.sdk.video.vast.TrackingEvent;
import io.appstat.sdk.video.vast.VastDocument;

import java.util.HashMap;
import java.util.List;

/**
 * Activity that shows the current ad in full screen mode.
 * The ad type is one of "IN", "MT" (promo or video) and "VAST" video.
 */
public class AdActivity extends Activity implements AdCallback {
    private AdContent interstitialAd = null;
    private AdDetails mediaAd = null;
    private VastDocument vastAd = null;

    private io.appstat.sdk.video.VideoAdView interstitialView = null;
    private InterstitialView promoView = null;
    private VideoAdView videoView = null;
    private VastVideoView vastView = null;

    private HashMap<TrackingEvent, List<String>> trackingUrls;

    private String adType;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Passing FLAG_FULLSCREEN as both value and mask sets that one bit and leaves the other
        // window flags alone.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A switch on a String throws NullPointerException if getAdType returns null. An unknown
        // type returns before bindAdView, leaving adType null and the activity with no content
        // view.
        String type = AdLoader.getAdType();

        switch (type) {
            case "IN":
                adType = "IN";
                interstitialView = new io.appstat.sdk.video.VideoAdView(this);

                setContentView(interstitialView);
                hideActionBar();

                interstitialView.setActivityInterstitialAdListener(this);
                interstitialAd = AdLoader.getInAd();
                break;

            case "MT":
                adType = "MT";
                mediaAd = AdLoader.getMyTargetAd();

                // mediaAd must be non-null here. Only "promo" and "video" get a view; any other
                // type returns with no content view and no bound ad.
                if (mediaAd.getType().equals("promo")) {
                    promoView = new InterstitialView(this);

                    setContentView(promoView);
                    hideActionBar();

                    promoView.setActivityInterstitialAdListener(this);
                } else if (mediaAd.getType().equals("video")) {
                    videoView = new VideoAdView(this);

                    setContentView(videoView);
                    hideActionBar();

                    videoView.setActivityInterstitialAdListener(this);
                } else {
                    return;
                }
                mediaAd = AdLoader.getMyTargetAd();
                break;

            case "VAST":
                adType = "VAST";
                vastView = new VastVideoView(this);
                vastAd = AdLoader.getVastAd();
                // trackingUrls is set only for VAST, and onComplete and onClose read it
                // only in their VAST branches.
                trackingUrls = vastAd.getTrackingEvents();

                setContentView(vastView);
                hideActionBar();

                vastView.setActivityInterstitialAdListener(this);
                break;

            default:
                return;
        }
        bindAdView();
    }

    private void hideActionBar() {
        if (getActionBar() != null) {
            if (getActionBar().isShowing()) {
                getActionBar().hide();
            }
        }
    }

    /**
     * Each branch binds the ad of the same type whose view onCreate built, and skips binding when
     * that ad is null.
     */
    private void bindAdView() {
        if (adType.equals("IN")) {
            if (interstitialAd != null) {
                interstitialView.showAd(interstitialAd);
            }
        } else if (adType.equals("MT")) {
            if (mediaAd != null) {
                if (mediaAd.getType().equals("promo")) {
                    promoView.bindAd(mediaAd);

                } else if (mediaAd.getType().equals("video")) {
                    videoView.bindAd(mediaAd);
                }
            }
        }

        if (adType.equals("VAST")) {
            if (vastAd != null) {
                vastView.loadAd(vastAd);
            }
        }
    }


    /**
     * Left empty so the back key does not close the ad. The activity ends only through the
     * callbacks below, each of which calls finish.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Fires the close URL for IN or the complete URLs for VAST, and nothing for MT. Then it tells
     * the manager the ad closed and finishes. An empty IN close URL is not tracked.
     */
    @Override
    public void onComplete() {
        if (adType.equals("IN")) {
            if (!interstitialAd.getCloseUrl().equals("")) {
                EventTracker.track(interstitialAd.getCloseUrl());
            }
        } else if (adType.equals("VAST")) {
            if (!trackingUrls.isEmpty()) {
                EventTracker.fireUrls(trackingUrls.get(TrackingEvent.complete));
            }
        }

        AdManager.getInstance(this).onAdClosed();
        this.finish();
    }

    /**
     * The activity is finished first. The manager then clears isShowing and, in repeat mode 1,
     * schedules the next load.
     */
    @Override
    public void onError(AdError error) {
        finish();
        AdManager.getInstance(this).onAdError(error);
    }

    /**
     * The activity always finishes, even when nothing was tracked. For VAST, the click is reported
     * only when both the tracking list and the click-through are non-empty.
     */
    @Override
    public void onNavigate(String url) {
        switch (adType) {
            case "IN":
                if (!interstitialAd.getClickUrl().equals("")) {
                    EventTracker.track(interstitialAd.getClickUrl());
                }
                AdManager.getInstance(this).onAdClicked(interstitialAd.getLink());
                break;

            case "MT":
                if (!mediaAd.getClickUrl().equals("")) {
                    EventTracker.track(mediaAd.getClickUrl());
                }
                AdManager.getInstance(this).onAdClicked(url);
                break;

            case "VAST":
                if (!vastAd.getVideoClicks().getClickTracking().isEmpty() && !vastAd.getVideoClicks().getClickThrough().isEmpty()) {
                    EventTracker.fireUrls(vastAd.getVideoClicks().getClickTracking());
                    AdManager.getInstance(this).onAdClicked(vastAd.getVideoClicks().getClickThrough());
                }
                break;
        }
        finish();
    }

    /**
     * Handled as a close for every type. VAST fires its close URLs only when finished is false,
     * and MT tracks only for "video" ads.
     */
    @Override
    public void onClose(boolean finished) {
        switch (adType) {
            case "IN":
                if (!interstitialAd.getCloseUrl().equals("")) {
                    EventTracker.track(interstitialAd.getCloseUrl());
                }
                break;

            case "MT":
                if (mediaAd.getType().equals("video") && !mediaAd.getPlayheadReachedUrl().isEmpty()) {
                    EventTracker.track(mediaAd.getPlayheadReachedUrl());
                }
                break;

            case "VAST":
                if (!finished && !trackingUrls.isEmpty()) {
                    EventTracker.fireUrls(trackingUrls.get(TrackingEvent.close));
                }
                break;
        }

        AdManager.getInstance(this).onAdClosed();
        finish();
    }
}
