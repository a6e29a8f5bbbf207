/*
 * Builds an oval GradientDrawable with a fill colour and a stroke. The stroke width is one dp,
 * converted to pixels for the given context's screen density.
 */
package io.appstat.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import io.appstat.sdk.event.DimensionUtils;

/**
 * Round background of the close buttons: a 1 dp #FF6E6E ring on a translucent dark fill.
 */
public class BorderDrawable extends GradientDrawable {
    public BorderDrawable(Context context) {
        super();
        setShape(OVAL);
        setColor(Color.parseColor("#33000000"));
        setStroke(DimensionUtils.dpToPx(context, 1), Color.parseColor("#FF6E6E"));
    }
}
