/*
 * Shows a dialog from the dialog_find_route layout, with no title bar, a transparent window
 * background and a custom animation style. The constructor creates both click listeners before any
 * view exists. onCreate then binds the close button to DismissListener, which dismisses the
 * dialog, and the inner card to a CardClickListener that holds this dialog. How the moon image
 * adjusts its bounds depends on the platform version.
 */
package com.dalsanor.railonmap.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dalsanor.railonmap.R;

public class MetroClosedDialog extends Dialog {
    private View.OnClickListener cardListener;
    private Button closeButton;
    private View.OnClickListener closeListener;
    private CardView innerCard;
    Activity activity;
    private ImageView moonImage;
    private ImageView psyImage;
    private TextView lookDownloadText;

    public MetroClosedDialog(Activity activity) {
        super(activity);
        closeListener = new DismissListener(this);
        cardListener = new CardClickListener(this);
        this.activity = activity;
    }

    private void fitMoonImage() {
        // Below Lollipop the image view resizes its bounds to keep the drawable's aspect ratio;
        // from Lollipop on it does not.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.moonImage.setAdjustViewBounds(true);
        } else {
            this.moonImage.setAdjustViewBounds(false);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_find_route);
        this.lookDownloadText = findViewById(R.id.metro_closed_look_download_tv);
        this.closeButton = findViewById(R.id.metro_closed_close_button);
        this.moonImage = findViewById(R.id.metro_closed_moon_im);
        this.psyImage = findViewById(R.id.metro_closed_psy_im);
        this.innerCard = findViewById(R.id.metro_closed_inner_card_view);
        // Removing the default window background means only the layout's own views are drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The style's enter and exit animations are set on the window attributes before the dialog
        // is shown, so they take effect.
        getWindow().getAttributes().windowAnimations = R.style.MetroClosedDialogAnimation;
        this.closeButton.setOnClickListener(this.closeListener);
        this.innerCard.setOnClickListener(this.cardListener);
        fitMoonImage();
    }
}
