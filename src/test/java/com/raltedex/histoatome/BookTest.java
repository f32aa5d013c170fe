/*
 * Checks that the launcher entry is the splash and leads to MainActivity, and that the pager has
 * one "Page n" tab per pages_counter. The shown page must load a 300 px wide picture, also after
 * recreation. A missing asset must show the error drawable, and a new activity must reopen at the
 * page last left.
 */
package com.raltedex.histoatome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.raltedex.histoatome.activities.MainActivity;
import com.raltedex.histoatome.activities.SplashActivity;
import com.raltedex.histoatome.fragments.BookPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher opens the book, and the book shows its pages. */
@RunWith(RobolectricTestRunner.class)
public class BookTest {

    @Test
    public void launcherOpensTheBook() {
        // The package's launch intent must name the splash, not the book.
        assertEquals(SplashActivity.class.getName(), Book.launcher().getComponent().getClassName());
        Intent next = Book.splashNext(Book.launcher());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void bookShowsEachPageTitledAndLoaded() throws Exception {
        MainActivity activity = Book.open().get();
        PagerAdapter adapter = ((ViewPager) activity.findViewById(R.id.viewPager_kalma)).getAdapter();
        // The page count is a string resource, parsed as an int.
        int pages = Integer.parseInt(activity.getString(R.string.pages_counter));
        assertEquals(pages, adapter.getCount());
        for (int i = 0; i < pages; i++) {
            // Titles count from 1, so position 0 is "Page 1".
            assertEquals("Page " + (i + 1), adapter.getPageTitle(i));
        }
        View page = Book.page(activity);
        Book.await(() -> Book.loaded(page));
        // await returns quietly on time-out, so the loaded state is asserted here.
        assertTrue(Book.loaded(page));
        ImageView image = page.findViewById(R.id.imageView_page);
        // The decoded page bitmap must be 300 px wide.
        assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void pageLoadsAgainAfterRecreation() throws Exception {
        // recreate builds a new activity and fragments, so the page is looked up on the new
        // instance.
        View page = Book.page(Book.open().recreate().get());
        Book.await(() -> Book.loaded(page));
        ImageView image = page.findViewById(R.id.imageView_page);
        assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void missingPageShowsErrorPicture() throws Exception {
        MainActivity activity = Book.open().get();
        // Names an asset that does not exist, to drive the failure path.
        BookPageFragment fragment = new BookPageFragment("missing.png");
        // commitNow attaches the fragment at once, so its view exists for the wait below.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, fragment).commitNow();
        Book.await(() -> Book.loaded(fragment.getView()));
        assertTrue(Book.loaded(fragment.getView()));
        ImageView image = fragment.getView().findViewById(R.id.imageView_page);
        // Robolectric records the resource a drawable was created from, which identifies the error
        // picture.
        assertEquals(R.drawable.ic_error, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bookReopensAtThePageLeft() {
        ActivityController<MainActivity> controller = Book.open();
        ((ViewPager) controller.get().findViewById(R.id.viewPager_kalma)).setCurrentItem(2);
        // The pause stores page 2 in MainActivity.position, and the next instance in this process
        // must open there.
        controller.pause().stop().destroy();
        MainActivity again = Book.open().get();
        assertEquals(2, ((ViewPager) again.findViewById(R.id.viewPager_kalma)).getCurrentItem());
    }
}
