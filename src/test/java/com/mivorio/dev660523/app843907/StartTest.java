/*
 * Resolves the app's launcher intent from the package manager and checks that it names Dashboard.
 * It then builds that activity through its full lifecycle and idles the main looper before
 * checking the title and the first list entry. Finally it draws the decor view into a bitmap and
 * writes it as a PNG, with native graphics mode giving real pixels.
 */
package com.mivorio.dev660523.app843907;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: launches the app's launcher activity and saves its screen as target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsTheLauncherAndSavesItsScreen() throws Exception {
        // The intent returned is for the activity that the manifest marks as launcher, and the
        // next line needs it to be non-null.
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivorio.dev660523.app843907");
        assertEquals(Dashboard.class.getName(), launch.getComponent().getClassName());
        final Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, launch).setup().get();
        // Work posted during setup, such as the recycler's layout, runs here, so the child checked
        // below exists.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Photo Gallery", dashboard.getSupportActionBar().getTitle());
        final RecyclerView recycler = dashboard.findViewById(R.id.recycler);
        // The first recycler child is expected to be a TextView itself, not a container.
        assertEquals("Gallery", ((TextView) recycler.getChildAt(0)).getText().toString());

        final View decor = dashboard.getWindow().getDecorView();
        // The decor must already have a nonzero size from layout, because createBitmap rejects a
        // zero width or height.
        final Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream does not create the
        // target folder. The quality of 100 has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream(new File("target/dashboard.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
