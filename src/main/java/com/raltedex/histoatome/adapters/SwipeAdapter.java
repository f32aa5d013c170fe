package com.raltedex.histoatome.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.raltedex.histoatome.fragments.BookPageFragment;

import java.util.ArrayList;

/**
 * 轮播适配器
 */
public class SwipeAdapter extends FragmentStatePagerAdapter {

    ArrayList<String> arrayListPages;
    Context context;
    ArrayList<String> arrayListTitles;

    /**
     * Both lists are stored as given, not copied, and position indexes pages and titles alike.
     */
    public SwipeAdapter(Context context, FragmentManager fm,
                        ArrayList<String> arrayListPages,
                        ArrayList<String> arrayListTitles) {
        super(fm);
        this.context = context;
        this.arrayListPages = arrayListPages;
        this.arrayListTitles = arrayListTitles;
    }

    @Override
    public Fragment getItem(int position) {
        //得到每一个图片的resourceId
        String resID = arrayListPages.get(position);
        //新实例化一个fragment对象
        // A new page fragment is built on each call because the state adapter can drop and
        // recreate pages as the user swipes.
        return new BookPageFragment(resID);
    }

    /**
     * The count comes from titles, so pages needs at least as many entries or getItem throws.
     */
    @Override
    public int getCount() {
        //设置图片轮播的页面数
        return arrayListTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        //得到第几页的文字的标题
        return arrayListTitles.get(position);
    }
}
