/*
 * Button drawn as a white rectangular outline with white text.
 */
package io.appstat.sdk.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.widget.Button;

@SuppressLint("AppCompatCustomView")
public class RectButton extends Button {

    public RectButton(Context context) {
        super(context);
        applyStyle();
    }

    /**
     * STROKE style paints only the 5 px border, so the inside stays transparent; setBackground
     * replaces any earlier background, so calling this again restores the style.
     */
    public void applyStyle() {
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(new RectShape());
        shapeDrawable.getPaint().setColor(Color.WHITE);
        shapeDrawable.getPaint().setStrokeWidth(5f);
        shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        setBackground(shapeDrawable);
        setTextColor(Color.WHITE);
    }

}
