/*
 * onEmpty means there is no result; onText passes the path string.
 */
package io.appstat.sdk.callback;

/**
 * Result of a video download: the local file path, or nothing.
 */
public interface TextCallback {
    void onEmpty();

    void onText(String text);
}
