/*
 * Hosts the book's page pager from activity_main and, on each pause, stores the pager's current
 * page in the static position, which outlives this activity instance.
 */
package com.raltedex.histoatome.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.raltedex.histoatome.R;

/**
 * 主界面：页面轮播由MainFragment填充
 */
public class MainActivity extends FragmentActivity {

    /**
     * The page the book opens at.
     */
    public static int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Taken on every pause, so the page is kept whether the activity is then stopped,
        // destroyed or recreated; being static, it is lost with the process.
        position = ((ViewPager) findViewById(R.id.viewPager_kalma)).getCurrentItem();
    }
}
