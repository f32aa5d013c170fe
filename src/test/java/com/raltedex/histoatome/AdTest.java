/*
 * Opens the book through the splash, shows the interstitial by hand and counts InterstitialAd log
 * lines to check that the next ad loads exactly 10 s later. It then checks that the fragment's
 * timer thread ends once the activity is destroyed.
 */
package com.raltedex.histoatome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltedex.histoatome.activities.MainActivity;
import com.raltedex.histoatome.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

/** The book shows its loaded interstitial ad, loads the next one 10 s later, and stops its timer when closed. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /**
     * Counts the InterstitialAd log lines that start with the given text.
     */
    private static long logged(String what) {
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(log -> log.msg.startsWith(what)).count();
    }

    @Test
    public void showsTheLoadedAdReloadsTenSecondsLaterAndStopsWithTheBook() throws Exception {
        ActivityController<MainActivity> controller = Book.open();
        MainFragment fragment = (MainFragment) controller.get()
                .getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        // Opening the book already loads an ad, so later counts are compared with this baseline.
        long loads = logged("Ad loaded");
        fragment.showInterstitial();
        assertEquals(1, logged("Ad shown"));
        // 9 s of looper time must not yet trigger the reload; one more second must.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(loads, logged("Ad loaded"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(loads + 1, logged("Ad loaded"));
        // Reads MainFragment's private field named thread by reflection, so renaming that field
        // breaks this test.
        Field timer = MainFragment.class.getDeclaredField("thread");
        timer.setAccessible(true);
        Thread thread = (Thread) timer.get(fragment);
        controller.pause().stop().destroy();
        // Allows the thread at most 1 s to end after destroy.
        thread.join(1000);
        assertFalse(thread.isAlive());
    }
}
