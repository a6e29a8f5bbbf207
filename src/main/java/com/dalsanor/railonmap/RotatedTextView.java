/*
 * A TextView turned 90 degrees counter-clockwise. onMeasure measures with the specs swapped and
 * swaps the result, setFrame swaps the frame's width and height, and draw shifts and rotates the
 * canvas before normal drawing. rotation picks the shift: 1 moves down the full width, 2 moves
 * down half of it, and any other value uses a three-step offset.
 */
package com.dalsanor.railonmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class RotatedTextView extends TextView {
  
  int rotation; // 1 and 2 select alternative offsets, any other value the default one
  
  public RotatedTextView(Context _context, int _rotation) {
    super(_context);
    rotation = _rotation;
  }
  
  @Override
  public void draw(Canvas canvas) {
    if (rotation == 1) {
        canvas.translate(0, getWidth());
        canvas.rotate(-90);
    }
    else if (rotation == 2) {
        canvas.translate(0, getWidth() / 2);
        canvas.rotate(-90);
    }
    else {
        canvas.translate(0, -getWidth());
        canvas.rotate(-90);
        canvas.translate(-getWidth(), 0);
    }
    canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);
    super.draw(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
  }

  @Override
  protected boolean setFrame(int l, int t, int r, int b) {
    // For example, l 0, t 0, r 100, b 30 sets a frame 30 wide and 100 tall.
    return super.setFrame(l, t, l+(b-t), t+(r-l));
  }  
}
