/*
 * setListener stores the callback and starts one background download through MediaDownloader. The
 * bitmap or the failure reaches the callback in onPostExecute.
 */
package io.appstat.sdk.loader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import io.appstat.sdk.callback.BitmapCallback;
import io.appstat.sdk.loader2.MediaDownloader;

/**
 * Downloads one image in the background once a listener is set. The listener is called on the
 * main thread, with onError for a failed download or undecodable data.
 */
public class ImageLoader {
    private final String url;
    private BitmapCallback listener;

    public ImageLoader(String url) {
        this.url = url;
    }

    @SuppressLint("StaticFieldLeak")
    public void setListener(BitmapCallback l) {
        listener = l;
        new AsyncTask<Void, Void, Bitmap>() {
            // Written on the worker thread and read in onPostExecute. AsyncTask runs those two in
            // that order, so the value is set before it is read.
            String error = "";

            @Override
            protected Bitmap doInBackground(Void... voids) {
                try {
                    return MediaDownloader.downloadBitmap(url);
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null", so error is never
                    // left empty after an exception.
                    error = String.valueOf(e.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (listener == null) return;
                if (bitmap != null) {
                    listener.onBitmapLoaded(bitmap);
                } else {
                    // An empty error means the download returned null without throwing, so the
                    // message names the URL instead.
                    listener.onError(error.isEmpty() ? "Bitmap is null: " + url : error);
                }
            }
        }.execute();
    }
}
