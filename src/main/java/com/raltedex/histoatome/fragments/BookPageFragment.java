/*
 * Shows one book page by loading the image file named by the resID argument from the app's assets
 * under pages/ into a TouchImageView, with a spinner visible while it loads. Each time the view is
 * created a page-flip sound plays. The fragment owns its MediaPlayer, releasing any earlier one
 * before making a new one and releasing it again in onDestroy. onCreateView reads resID from the
 * arguments, so those must have been set by the one-argument constructor.
 */
package com.raltedex.histoatome.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raltedex.histoatome.R;
import com.raltedex.histoatome.activities.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 页面碎片类
 */
public class BookPageFragment extends Fragment {

    /**
     * The system recreates fragments through the no-argument constructor, so resID is also kept in
     * the arguments, which the system restores.
     */
    @SuppressLint("ValidFragment")
    public BookPageFragment(String resID) {
        this.resID = resID;
        Bundle arguments = new Bundle();
        arguments.putString("resID", resID);
        setArguments(arguments);
    }

    /**
     * Used on system re-creation; onCreateView reads resID from the restored arguments.
     */
    public BookPageFragment() {

    }

    TouchImageView image;
    String resID;
    ImageLoader imageLoader;
    private MediaPlayer mp;
    RelativeLayout layout;
    RelativeLayout.LayoutParams params;
    ProgressBar spinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.book_page_fragment, container, false);
        //停止当前播放的声音
        stopPlaying();
        mp = MediaPlayer.create(getActivity(), R.raw.page_flip);
        //开始播放声音
        mp.start();
        image = view.findViewById(R.id.imageView_page);
        spinner = view.findViewById(R.id.loading);

        //自定义配置ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getActivity()).build();
        // ImageLoader is a process-wide singleton shared by every page fragment.
        ImageLoader.getInstance().init(config);
        //单例模式实例化ImageLoader
        imageLoader = ImageLoader.getInstance();

        // RGB_565 stores 2 bytes per pixel instead of 4, so a 1000 x 1500 page takes 3,000,000
        // bytes rather than 6,000,000, at the cost of any alpha channel. The memory and disk
        // caches let a page revisited while swiping be served without reading the asset again.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                //图片正在加载时显示的图片
                .showImageOnLoading(R.drawable.splash)
                //当uri为空时显示的图片
                .showImageForEmptyUri(R.drawable.ic_empty)
                //当图片加载失败时显示的图片
                .showImageOnFail(R.drawable.ic_error)
                //告知加载器缓存这个图片到内存中
                .cacheInMemory(true)
                //告知加载器缓存这个图片到硬盘中
                .cacheOnDisk(true)
                //告知加载器考虑图片的EXIF参数
                .considerExifParams(true)
                //bitmap色彩格式
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        //从assets/pages/--中加载一张图片
        resID = getArguments().getString("resID");
        Log.e("Image Url",resID);
        imageLoader.displayImage("assets://pages/" + resID, image, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Every failure type falls into the same branch, hiding the spinner so the error
                // drawable set in the options is what remains visible.
                switch (failReason.getType()) {
                    case IO_ERROR:
                    case DECODING_ERROR:
                    case NETWORK_DENIED:
                    case OUT_OF_MEMORY:
                    case UNKNOWN:
                    default:
                        spinner.setVisibility(View.GONE);
                }
            }

            // A cancelled load leaves the spinner as it was.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                spinner.setVisibility(View.GONE);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the sound when the fragment itself is destroyed, not only its view.
        stopPlaying();
    }

    /**
     * Setting mp to null after release makes a second call do nothing, which onCreateView and
     * onDestroy both rely on.
     */
    private void stopPlaying() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }
}
