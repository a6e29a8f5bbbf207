package io.appstat.sdk.video.vast;

/**
 * События.
 *
 */
public enum TrackingEvent {
    /**
     * Старт.
     */
    start, firstQuartile, midpoint, thirdQuartile,
    /**
     * Завершено.
     */
    complete, progress, close
}
