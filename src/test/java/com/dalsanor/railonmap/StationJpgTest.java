/*
 * Checks that A_StationJPG, started by another app after a data update, finds the station's
 * downloaded scheme image and shows it with the station's info. The test confirms the activity is
 * exported and runs the update through A_Main. It then opens the screen with only st_id and a
 * throwaway title. Finally it checks the action bar title, the chosen image and its size, that
 * drawing loads the image and fits it to the view width, and that the info WebView carries the
 * station's comment and closed-entrance text.
 */
package com.dalsanor.railonmap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A_StationJPG, started by another app, opens on the img_<id>.jpg that a data update downloaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StationJpgTest {

    @Test
    public void opensTheUpdatesImageWithInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AsyncTasks run on the calling thread, so the update's downloads and the image loading
        // finish inside the calls that start them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Other apps can start the screen only if the manifest exports it; getActivityInfo throws
        // if the activity is not declared at all.
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, A_StationJPG.class), 0).exported);
        // The image the screen opens exists only after an update, so the update runs before the
        // screen is built. A_Main is started from the package's launch intent, as a launcher would
        // start it.
        DataUpdateTest.manualUpdate(Robolectric.buildActivity(A_Main.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get());
        // Station 0202 uses scheme image t01; the title extra "x" must be replaced by the
        // station's own name.
        Intent start = new Intent(app, A_StationJPG.class).putExtra("st_id", "0202").putExtra("title", "x");
        A_StationJPG jpg = Robolectric.buildActivity(A_StationJPG.class, start).setup().visible().get();
        // Runs the work the screen posted to the main thread during setup.
        shadowOf(getMainLooper()).idle();

        assertEquals("Ploshchad Mira", jpg.getSupportActionBar().getTitle().toString());
        assertEquals("img_t01", jpg.imageName);
        // getSWidth is the source image width in pixels, which is 512 for this image.
        assertEquals(512, jpg.picView.getSWidth());
        // the view loads its tiles while drawing
        Bitmap shot = Bitmap.createBitmap(jpg.picView.getWidth(), jpg.picView.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts tile decoding. Idling delivers the decoded tiles to the main
        // thread, and the second draw uses them, after which the image counts as loaded.
        jpg.picView.draw(new Canvas(shot));
        shadowOf(getMainLooper()).idle();
        jpg.picView.draw(new Canvas(shot));
        assertTrue(jpg.picView.isImageLoaded());
        // The image is scaled to fill the view width; for example, a view 480 px wide gives 480 /
        // 512 = 0.9375.
        assertEquals(jpg.picView.getWidth() / 512f, jpg.picView.getScale(), 0.001f);
        // The info marquee is HTML passed to loadData, so the shadow's last loaded data holds its
        // text.
        String marquee = shadowOf((WebView) jpg.findViewById(R.id.moreInfo)).getLastLoadData().data;
        assertTrue(marquee, marquee.contains("Переход в центре зала") && marquee.contains("Закрыто: Закрыт вход 2"));
    }
}
