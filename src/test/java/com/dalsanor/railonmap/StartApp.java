/*
 * Boots the app under Robolectric with native graphics and reports what the first screen shows. It
 * resolves the launcher activity from the package's launch intent and runs it through setup. It
 * then prints the application, action bar title, visible menu items, A_Main's search field,
 * partner button, schema and stations, and any dialog that is showing. Finally it lays the decor
 * view out at display size and saves it as a PNG. It asserts nothing, so it fails only on an
 * exception.
 */
package com.dalsanor.railonmap;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way Android does: the manifest's application (AppUtils) and the activity that
 * answers the package's launcher intent. Prints what the first screen shows and saves a PNG of it
 * to target/start/first_screen.png. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Inline AsyncTask execution lets loading started during creation finish before the screen
        // is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is resolved by name from the launch intent, so the test follows
        // whatever the manifest marks as launcher.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        shadowOf(getMainLooper()).idle();

        System.out.println("== Application: " + app.getClass().getName() + ", version " + AppUtils.getAppVersion(app));
        System.out.println("== Launcher activity: " + cls.getName());
        // The title is printed only for an AppCompat activity that has a support action bar; other
        // activities skip it without failing.
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null)
            System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        View bar = activity.findViewById(R.id.action_bar);
        // A missing or non-Toolbar action bar gives a null menu, and the loop condition then
        // prints no items.
        Menu menu = bar instanceof Toolbar ? ((Toolbar) bar).getMenu() : null;
        for (int i = 0; menu != null && i < menu.size(); i++)
            if (menu.getItem(i).isVisible()) System.out.println("Menu item: " + menu.getItem(i).getTitle());
        if (activity instanceof A_Main) {
            A_Main main = (A_Main) activity;
            System.out.println("Search field: hint \"" + main.searchInput.getHint() + "\", text \"" + main.searchInput.getText() + "\"");
            System.out.println("Partner button: " + ((TextView) main.findViewById(R.id.involtaMetroFAB)).getText());
            // Prints the resource entry name of the current schema, the image size reported by
            // `schemaView`, and the length of `ClickerMap.rects`, shown as 0 while that static
            // array is null.
            System.out.println("Schema: " + app.getResources().getResourceEntryName(main.currentSchemaId)
                    + ", image " + main.schemaView.getSWidth() + "x" + main.schemaView.getSHeight()
                    + ", " + (ClickerMap.rects == null ? 0 : ClickerMap.rects.length) + " station regions");
            System.out.println("Stations (" + A_Main.schemas.length + "):");
            for (MapData.MapEntry e : A_Main.schemas)
                System.out.println("  " + e.code + " [" + e.id + "] " + e.title + " / " + e.note);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so it is reported only while showing. It is
        // printed by its message text, or by class name when it has no `android.R.id.message`
        // view.
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Dialog on top: " + (message != null ? message.getText() : dialog.getClass().getName()));
        }

        View root = activity.getWindow().getDecorView();
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // Measures and lays out the decor view exactly at display size, so the drawing fills the
        // bitmap. The looper drain lets posted layout work run before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        shadowOf(getMainLooper()).idle();
        Bitmap shot = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and missing parent folders are created
        // before writing.
        File out = new File("target/start/first_screen.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath() + " (" + dm.widthPixels + "x" + dm.heightPixels + ")");
    }
}
