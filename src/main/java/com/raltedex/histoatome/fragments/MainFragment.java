/*
 * Sets up the paged book view and a timed interstitial ad. onActivityCreated builds matching lists
 * of page file names and tab titles from string resources, gives them to SwipeAdapter on the
 * activity's ViewPager, links the tab strip and opens the page at MainActivity.position. It then
 * loads an ad and starts a thread that posts to the main thread every two minutes. The posted task
 * shows the ad only while statusThread is true, which onResume and onPause toggle and
 * onDestroyView clears before interrupting the thread.
 */
package com.raltedex.histoatome.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.raltedex.histoatome.R;
import com.raltedex.histoatome.activities.MainActivity;
import com.raltedex.histoatome.adapters.SwipeAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * 主界面-碎片类
 */
public class MainFragment extends Fragment {

    ArrayList<String> arrayListPages;
    ArrayList<String> arrayListTitles;
    MainActivity context;
    FragmentManager fragmentManager;
    ViewPager viewPager;
    int pageCounter;
    public static String url, pageExtension;
    AdView mAdView;
    private InterstitialAd mInterstitialAd;
    boolean statusThread;
    AdRequest adRequest;
    PagerSlidingTabStrip tabsStrip;
    /**
     * Bound to the looper of the thread that constructs the fragment, so ad calls posted from the
     * timer thread run there instead.
     */
    Handler mHandler = new Handler();
    Thread thread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.link_fragment, container, false);
        // Set again for each new view, since onDestroyView cleared it.
        statusThread = true;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = (MainActivity) getActivity();
        arrayListPages = new ArrayList<String>();
        arrayListTitles = new ArrayList<String>();
        viewPager = context.findViewById(R.id.viewPager_kalma);
        fragmentManager = getFragmentManager();
        tabsStrip = context.findViewById(R.id.tabs);

        // The page count comes from a string resource and must parse as an integer. With a count
        // of 3 and an extension of png, the loop yields image1.png to image3.png and the titles
        // Page 1 to Page 3. The two lists stay the same length, which SwipeAdapter needs because
        // it counts titles but indexes pages.
        pageCounter = Integer.parseInt(getActivity().getString(R.string.pages_counter));
        for (int i = 1; i <= pageCounter; i++) {
            arrayListPages.add("image" + i + "." + context.getString(R.string.pages_extension));
            arrayListTitles.add("Page " + i);
        }

        SwipeAdapter swipeAdapter = new SwipeAdapter(context, fragmentManager, arrayListPages, arrayListTitles);
        viewPager.setAdapter(swipeAdapter);
        tabsStrip.setViewPager(viewPager);
        //设置轮播当前的页面
        viewPager.setCurrentItem(MainActivity.position);
        adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_interval));
        // The first ad starts loading now so it can be ready by the first two-minute tick.
        mInterstitialAd.loadAd(adRequest);
        showafterSomeInterval();
    }

    /**
     * 一段时间(120秒：2分钟)后，显示广告
     */
    public void showafterSomeInterval() {
        thread = new Thread(new Runnable() {

            //Create a thread and keep sleeping a thread for 120000 miliseconds i.e. for 2 minutes and then call to display advertisement
            public void run() {
                // The loop ends when onDestroyView interrupts the sleep. statusThread only decides
                // whether each two-minute tick shows an ad.
                while (true) {
                    try {
                        //sleep the thread
                        Thread.sleep(120000);
                        // Posting moves the statusThread check and the ad call onto the handler's
                        // thread, the same thread on which the lifecycle methods write
                        // statusThread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (statusThread) {
                                    showInterstitial();
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        thread.start();
    }

    public void showInterstitial() {
        // A shown ad is requested anew 10,000 ms later. If none has loaded yet, a load is
        // requested now and the next tick tries again.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //重新加载插页广告
                    mInterstitialAd.loadAd(adRequest);
                }
            }, 10000);
        } else {
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ticks from showing ads and ends the timer thread; onActivityCreated starts a new
        // one with the next view.
        statusThread = false;
        thread.interrupt();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause limit ads to a visible fragment. The timer keeps counting while
        // paused, so an ad can appear on the first tick after resuming.
        statusThread = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        statusThread = false;
    }
}
