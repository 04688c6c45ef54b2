/*
 * Renders the translator screen headlessly and saves it as an image. When the orders system
 * property is true it opens the order translator; otherwise it opens the uri property, falling
 * back to the default. It then prints the visible texts and draws the decor view into a bitmap
 * that is written out as a PNG.
 */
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
 * The start: opens the translator as the host does (uri from -Duri=..., else DEFAULT_URI), or with
 * -Dorders=true the order translator with the host's first page of orders, prints the visible
 * screen and writes it to target/translator.png (target/orders.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTranslator {

    @Test
    public void start() throws Exception {
        boolean orders = Boolean.getBoolean("orders");
        View root = (orders ? TranslatorHost.openOrders() : TranslatorHost.open(System.getProperty("uri", TranslatorHost.DEFAULT_URI)))
                .getWindow().getDecorView();
        String png = orders ? "target/orders.png" : "target/translator.png";
        System.out.println(TranslatorHost.visibleTexts(root));
        // The bitmap takes the decor view's laid-out size. Native graphics mode lets draw() paint
        // real pixels into it, so the PNG shows what the screen shows.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen written to " + png);
    }
}
