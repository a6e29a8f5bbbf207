/*
 * setListener both stores the callback and starts the work, so each call runs a new background
 * task. The task downloads the two images one after the other through MediaDownloader.
 * onPostExecute then picks success or error depending on which images came back.
 */
package io.appstat.sdk.loader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import io.appstat.sdk.callback.DualBitmapCallback;
import io.appstat.sdk.loader2.MediaDownloader;
import io.appstat.sdk.model.AdError;

/**
 * Downloads an icon and a banner in the background once a listener is set. A missing or failed
 * image is passed as null; onError comes only when neither image loaded. Both on the main thread.
 */
public class DualImageLoader {
    private final String iconUrl;
    private final String bannerUrl;
    private DualBitmapCallback listener;

    public DualImageLoader(String iconUrl, String bannerUrl) {
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
    }

    private static Bitmap download(String url) {
        // A null or empty URL gives null without any network call, so an ad with only one of the
        // two images still succeeds.
        if (url == null || url.isEmpty()) return null;
        try {
            return MediaDownloader.downloadBitmap(url);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void setListener(DualBitmapCallback l) {
        listener = l;
        new AsyncTask<Void, Void, Bitmap[]>() {
            @Override
            protected Bitmap[] doInBackground(Void... voids) {
                return new Bitmap[]{download(iconUrl), download(bannerUrl)};
            }

            @Override
            protected void onPostExecute(Bitmap[] bitmaps) {
                // The field is read when the task ends, so the callback stored at that moment is
                // the one that gets called.
                if (listener == null) return;
                if (bitmaps[0] == null && bitmaps[1] == null) {
                    listener.onError(new AdError("ERROR_MT_BANNER_DOWNLOAD"));
                } else {
                    listener.onBitmapsLoaded(bitmaps[0], bitmaps[1]);
                }
            }
        }.execute();
    }
}
