/*
 * Reads the density on each call, so the result follows whichever context is passed in.
 */
package io.appstat.sdk.event;

import android.content.Context;

public class DimensionUtils {
    /**
     * Converts density-independent pixels to pixels, rounded, e.g. 30 dp at density 2 gives 60.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
