/*
 * Drives the first page's picture with synthetic touch events. A two-finger spread must zoom it
 * past 1.2 times, and at most 4 times, its fitted width. A one-finger drag must then stop with the
 * picture's top-left corner on the view's. A drag at the fitted size must leave the matrix
 * unchanged.
 */
package com.raltedex.histoatome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A book page's picture is pinch-zoomed and dragged. */
@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    private static ImageView loadedPicture() throws Exception {
        View page = Book.page(Book.open().get());
        Book.await(() -> Book.loaded(page));
        return page.findViewById(R.id.imageView_page);
    }

    private static RectF shown(ImageView image) {
        // The drawable's bounds mapped through the view's image matrix give where the picture is
        // drawn, in view pixels.
        RectF rect = new RectF(image.getDrawable().getBounds());
        image.getImageMatrix().mapRect(rect);
        return rect;
    }

    private static void touch(ImageView image, int action, float... xy) {
        // Takes x, y pairs, one per finger; each pointer id is its place in the list.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time equals event time; meta state, button state, device, edge flags, source and
        // flags are 0, and both precisions are 1.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pinchZoomsAndDragStopsAtTheEdges() throws Exception {
        ImageView image = loadedPicture();
        float fitted = shown(image).width();
        // Packs pointer index 1 into the action, marking the second finger as the one going down.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(image, MotionEvent.ACTION_DOWN, 100, 180);
        touch(image, second, 100, 180, 220, 180);
        // Each step moves both fingers 8 px outward, from 120 px apart to 280 px after ten steps,
        // a spread of about 2.3 times.
        for (int step = 1; step <= 10; step++) {
            touch(image, MotionEvent.ACTION_MOVE, 100 - 8 * step, 180, 220 + 8 * step, 180);
        }
        // Lifting the second finger leaves the first at (20, 180), where the drag below starts.
        touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 180, 300, 180);
        RectF zoomed = shown(image);
        assertTrue(zoomed.width() > fitted * 1.2f);
        // 4.01 leaves room for float rounding above the 4 times limit.
        assertTrue(zoomed.width() <= fitted * 4.01f);
        for (int step = 1; step <= 10; step++) {
            // Ten steps of 100 px down and right push far enough that the left and top edges must
            // stop at the view's.
            touch(image, MotionEvent.ACTION_MOVE, 20 + 100 * step, 180 + 100 * step);
        }
        RectF dragged = shown(image);
        assertTrue(dragged.left > zoomed.left);
        assertEquals(0, dragged.left, 0.5f);
        assertEquals(0, dragged.top, 0.5f);
    }

    @Test
    public void dragAtFittedSizeLeavesThePicture() throws Exception {
        ImageView image = loadedPicture();
        Matrix fitted = new Matrix(image.getImageMatrix());
        RectF shown = shown(image);
        // The fitted picture is centred, with equal gaps left and right.
        assertEquals(image.getWidth() - shown.right, shown.left, 0.5f);
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_MOVE, 200, 250);
        touch(image, MotionEvent.ACTION_UP, 200, 250);
        // At the fitted size both sides fit the view, so keepInside recentres after every move and
        // the matrix ends as it began.
        assertEquals(fitted, image.getImageMatrix());
    }
}
