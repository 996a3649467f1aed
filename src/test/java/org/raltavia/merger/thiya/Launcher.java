/*
 * Renders MainActivity's window to a PNG using Robolectric's native graphics mode, so real pixels
 * are drawn.
 */
package org.raltavia.merger.thiya;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app in Robolectric and writes its main screen to target/screen.png (README; not a test). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        View screen = MainActivityTest.start().getWindow().getDecorView();
        // The decor view must be measured and laid out at 720 by 1280 before draw, or it has no
        // size to paint.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, because FileOutputStream does not create folders.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
    }
}
