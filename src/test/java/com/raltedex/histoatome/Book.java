/*
 * Starts the app as a launcher tap does: the splash is built with the launch intent and its delay
 * is run off on the main looper. The intent the splash starts is then handed to a new
 * MainActivity. The remaining helpers find the shown page's view and wait for its picture.
 */
package com.raltedex.histoatome;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.raltedex.histoatome.activities.MainActivity;
import com.raltedex.histoatome.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Opens the app as the launcher does, as the tests and the start need it. */
final class Book {

    static Intent splashNext(Intent intent) {
        // Gives every data source an empty MediaInfo, since Robolectric's ShadowMediaPlayer
        // otherwise fails on a source it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // 3 s of looper time runs the splash's 2 s delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Robolectric only records the started intent and launches nothing, so open builds the
        // next activity itself.
        return shadowOf(splash).getNextStartedActivity();
    }

    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    static ActivityController<MainActivity> open() {
        return Robolectric.buildActivity(MainActivity.class, splashNext(launcher())).setup();
    }

    static View page(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager_kalma);
        // The adapter's item for the current position is the fragment holding the shown page.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs pending main-looper work and sleeps 10 ms, at most 500 times (about 5 s). It then
        // returns without failing, so callers assert the condition themselves.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static boolean loaded(View page) {
        // A page counts as loaded once its loading indicator is GONE.
        return page.findViewById(R.id.loading).getVisibility() == View.GONE;
    }
}
