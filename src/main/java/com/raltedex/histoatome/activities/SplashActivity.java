/*
 * Shows the splash drawable as the window background for SPLASH_TIME. It then starts either the
 * book or, when the launching intent names an app in newAppName, that app's market listing, and
 * closes itself.
 */
package com.raltedex.histoatome.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.raltedex.histoatome.R;

/**
 * 启动界面
 */
public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds, so 2 s; Book.splashNext covers it by idling the main looper 3 s.
     */
    static final int SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set by MyFirebaseMessagingService on the notification's intent: open that app's
                // store listing instead of the book.
                String newAppName = getIntent().getStringExtra("newAppName");
                // A launcher intent carries no such extra and gives null; an empty value also
                // opens the book.
                if (newAppName == null || newAppName.isEmpty()) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + newAppName)));
                }
                // Finishing removes the splash from the back stack, so Back never returns to it.
                finish();
            }
        }, SPLASH_TIME);
    }
}
