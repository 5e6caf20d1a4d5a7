package com.calretia.pass.helpers;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads remote images through the shared image loader.
 */
public class ImageHelper {

    /**
     * An ImageView gets the image as its content, any other view as its background. With cache
     * the image is kept in the memory and disk caches; without it (one-off logos and dialog art)
     * it is fetched each time.
     */
    public static void loadImageWithUrl(String url, final View view, boolean cache) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(cache)
                .cacheOnDisk(cache)
                .build();
        if (view instanceof ImageView) {
            ImageLoader.getInstance().displayImage(url, (ImageView) view, options);
        } else {
            ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View loaded, Bitmap bitmap) {
                    view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                }
            });
        }
    }
}
