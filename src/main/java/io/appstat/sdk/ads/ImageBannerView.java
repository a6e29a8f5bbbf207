/*
 * Shows a bitmap in a white band one screen-third tall at the top of a FrameLayout parent;
 * setImage swaps the bitmap in.
 */
package io.appstat.sdk.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.appstat.sdk.device.DeviceInfo;

public class ImageBannerView extends RelativeLayout {
    private ImageView imageView = null;

    public ImageBannerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        setLayoutParams(getFrameLayoutParams());
        // Runs after setLayoutParams because it casts the attached params, and a top margin of 0
        // pins the band to the parent's top.
        setMarginLayoutParams(this);
        createImageView();
    }

    private void createImageView() {
        Context context = getContext();
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image takes 85 percent of the band's height. On a 1920 px screen, 640 * 0.85 gives
        // 544, which leaves 96 px of white below it, and FIT_XY stretches the bitmap to that box
        // whatever its aspect ratio.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ((Integer.parseInt(DeviceInfo.getScreenHeight(getContext())) / 3) * 0.85)));
        addView(imageView);
    }

    private FrameLayout.LayoutParams getFrameLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (Integer.parseInt(DeviceInfo.getScreenHeight(getContext())) / 3));
    }

    private void setMarginLayoutParams(View view) {
        ((MarginLayoutParams) view.getLayoutParams()).topMargin = 0;
    }

    public void setImage(Bitmap image) {
        if (imageView != null) imageView.setImageBitmap(image);
    }
}
