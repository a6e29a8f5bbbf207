/*
 * Downloads ad media over HTTP. downloadBitmap decodes an image straight from the response stream.
 * downloadVideo copies the response body into one file named "video" in the app's files directory
 * and returns its path, logging the status code and path through EventTracker.
 */
package io.appstat.sdk.loader2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.appstat.sdk.event.EventTracker;

public class MediaDownloader {
    public static Bitmap downloadBitmap(final String filePath) throws IOException {

        try {

            URL url = new URL(filePath);


            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream in = connection.getInputStream()) {

                return BitmapFactory.decodeStream(in);

            }
        } catch (final Exception e) {

            // Every failure, a malformed URL included, is rethrown as an IOException that keeps
            // only the original message, not the original exception as its cause.
            throw new IOException(e.getMessage());

        }

    }

    public static String downloadVideo(final Context context, final String filePath) throws IOException {

        String path = "";

        URL url = new URL(filePath);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("connection", "close");

        // always check HTTP response code first
        int responseCode = connection.getResponseCode();

        EventTracker.log(MediaDownloader.class.getSimpleName(), String.valueOf(responseCode) + " " + filePath);

        // Only a 200 reply is written to disk. Any other status skips the copy and returns the
        // empty path, while failures in opening or reading the connection propagate as
        // IOException.
        if (responseCode == HttpURLConnection.HTTP_OK) {

            try (InputStream inputStream = connection.getInputStream()) {

                // The file name is fixed, so each download overwrites the previous video.
                path = context.getFilesDir() + File.separator + "video";

                EventTracker.log(MediaDownloader.class.getSimpleName(), "path = " + path);

                try (FileOutputStream outputStream = new FileOutputStream(path)) {

                    int bytesRead;

                    byte[] buffer = new byte[4096];

                    while ((bytesRead = inputStream.read(buffer)) != -1) {

                        outputStream.write(buffer, 0, bytesRead);

                    }

                }

            }

        }

        connection.disconnect();

        EventTracker.log(MediaDownloader.class.getSimpleName(), path);

        return path;

    }


}
