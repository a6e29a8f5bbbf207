package com.dalsanor.railonmap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;

/** Issue 11: A_StationJPG, started by another app, opens on a downloaded img_<id>.jpg. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StationJpgTest {

    @Test
    public void opensDownloadedImageWithInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, A_StationJPG.class), 0).exported);
        try (FileOutputStream out = new FileOutputStream(FileStore.getRootDir(app) + "img_t01.jpg")) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent start = new Intent(app, A_StationJPG.class).putExtra("st_id", "0202").putExtra("title", "x");
        A_StationJPG jpg = Robolectric.buildActivity(A_StationJPG.class, start).setup().visible().get();
        shadowOf(getMainLooper()).idle();

        assertEquals("Ploshchad Mira", jpg.getSupportActionBar().getTitle().toString());
        assertEquals("img_t01", jpg.imageName);
        assertEquals(300, jpg.picView.getSWidth());
        String marquee = shadowOf((WebView) jpg.findViewById(R.id.moreInfo)).getLastLoadData().data;
        assertTrue(marquee, marquee.contains("Переход в центре зала") && marquee.contains("Закрыто: Закрыт вход 2"));
    }
}
