package com.raltedex.histoatome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltedex.histoatome.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Job 4: the book shows its loaded interstitial ad and loads the next one 10 s later. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    private static long logged(String what) {
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(log -> log.msg.startsWith(what)).count();
    }

    @Test
    public void showsTheLoadedAdAndReloadsTenSecondsLater() {
        MainFragment fragment = (MainFragment) Book.open().get()
                .getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        long loads = logged("Ad loaded");
        fragment.showInterstitial();
        assertEquals(1, logged("Ad shown"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(loads, logged("Ad loaded"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(loads + 1, logged("Ad loaded"));
    }
}
