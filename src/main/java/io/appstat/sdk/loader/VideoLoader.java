/*
 * setListener stores the callback and starts a background task. The task hands the context and URL
 * to MediaDownloader.downloadVideo and turns the returned path into either onText or onEmpty.
 */
package io.appstat.sdk.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import io.appstat.sdk.callback.TextCallback;
import io.appstat.sdk.loader2.MediaDownloader;

/**
 * Downloads a video to the app's files once a listener is set, then passes its local path to
 * onText on the main thread. A null URL, a failure or a reply other than 200 gives onEmpty.
 */
public class VideoLoader {
    /**
     * Held for the whole download, because downloadVideo needs it to reach the app's files.
     */
    private final Context context;
    private final String url;
    private TextCallback listener;

    public VideoLoader(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @SuppressLint("StaticFieldLeak")
    public void setListener(TextCallback l) {
        listener = l;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    return MediaDownloader.downloadVideo(context, url);
                } catch (Exception e) {
                    // A failure becomes an empty path, which onPostExecute treats the same as a
                    // null one.
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String path) {
                if (listener == null) return;
                // Both null and empty mean that no file was written.
                if (path == null || path.isEmpty()) {
                    listener.onEmpty();
                } else {
                    listener.onText(path);
                }
            }
        }.execute();
    }
}
