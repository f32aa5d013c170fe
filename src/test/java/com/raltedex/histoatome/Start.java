/*
 * Opens the app as from the launcher and waits for the first page's picture. It prints every tab
 * title and the shown page's state, then draws the whole window into a bitmap and writes it as a
 * PNG.
 */
package com.raltedex.histoatome;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.raltedex.histoatome.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: runs the app from its launcher on Robolectric and saves the screen as target/book.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Book.open().get();
        View page = Book.page(activity);
        Book.await(() -> Book.loaded(page));
        ViewPager pager = activity.findViewById(R.id.viewPager_kalma);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Tab: " + pager.getAdapter().getPageTitle(i));
        }
        System.out.println("Shown: " + pager.getAdapter().getPageTitle(pager.getCurrentItem())
                + (Book.loaded(page) ? ", picture loaded" : ", still loading"));
        View window = activity.getWindow().getDecorView();
        // Native graphics mode makes drawing produce real pixels, so the PNG shows the actual
        // screen.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory; the target folder must exist, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/book.png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/book.png");
    }
}
