/*
 * Chooses and shows one dialog of the rating flow from an int type. Each new dialog gets this
 * manager and the shared config, so its clicks can set the next type and call show again. Type 0
 * starts with the like question; the other types are shown through DialogFragment.show.
 */
package app.rate;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.context.ContextHolder;

@SuppressWarnings({"ConstantConditions", "SameParameterValue"})
public class RateDialogManager {
    private int dialogType = 0;
    private FragmentManager fragmentManager;
    private Context context;
    private DialogConfig config = new DialogConfig();

    RateDialogManager(Context context) {
        // The context must be an AppCompatActivity, or this cast throws ClassCastException. Its
        // framework FragmentManager hosts every dialog this manager shows.
        fragmentManager = ((AppCompatActivity) context).getFragmentManager();
        this.context = context;
        ContextHolder.getOrCreate(context);
    }

    public Context getContext() {
        return context;
    }

    // 0: like/dislike, 1: give five, 2: rate, 3: send review, 4: corrections
    void setDialogType(int type) {
        dialogType = type;
    }

    // A null config is passed on as is; the dialogs shown here then fall back in onCreateDialog to
    // RateManager's config or to new defaults.
    public void setConfig(DialogConfig config) {
        this.config = config;
    }

    public void show() {
        if (dialogType == 0) {
            LikeDialog likeDialog = new LikeDialog();
            likeDialog.setManager(this);
            likeDialog.setConfig(config);
            // Type 0 goes through showIn, which commits allowing state loss, so unlike the other
            // types it does not throw when the activity's state is already saved.
            likeDialog.showIn(fragmentManager);
        } else {
            DialogFragment newFragment = null;
            switch (dialogType) {
                case 2:
                    RateDialog rateDialog = new RateDialog();
                    rateDialog.setManager(this);
                    rateDialog.setConfig(config);
                    newFragment = rateDialog;
                    break;
                case 4:
                    CorrectionsDialog correctionsDialog = new CorrectionsDialog();
                    correctionsDialog.setManager(this);
                    correctionsDialog.setConfig(config);
                    newFragment = correctionsDialog;
                    break;
                case 1:
                    newFragment = new GiveFiveDialog();
                    ((GiveFiveDialog) newFragment).setManager(this);
                    ((GiveFiveDialog) newFragment).setConfig(config);
                    break;
                case 3:
                    SendReviewDialog sendReviewDialog = new SendReviewDialog();
                    sendReviewDialog.setManager(this);
                    sendReviewDialog.setConfig(config);
                    newFragment = sendReviewDialog;
                    break;
                // Any type not listed, such as 5, leaves newFragment null, and nothing is shown.
                default:
            }
            if (newFragment == null) {
                return;
            }
            // DialogFragment.show does a plain commit, so calling it after the activity has saved
            // its state throws IllegalStateException.
            newFragment.show(fragmentManager, null);
        }
    }


}
