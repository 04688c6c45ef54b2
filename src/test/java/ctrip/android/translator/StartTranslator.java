package ctrip.android.translator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: opens the translator as the host does (uri from -Duri=..., else DEFAULT_URI),
 * prints the visible screen and writes it to target/translator.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTranslator {

    @Test
    public void start() throws Exception {
        View root = TranslatorHost.open(System.getProperty("uri", TranslatorHost.DEFAULT_URI))
                .getWindow().getDecorView();
        System.out.println(TranslatorHost.visibleTexts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/translator.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen written to target/translator.png");
    }
}
