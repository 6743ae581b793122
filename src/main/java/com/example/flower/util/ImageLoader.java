/*
 * getInstance returns one shared wrapper. LoaderBitmap initialises the library's own singleton
 * when needed, then starts loading and forwards each of the four loading events to the matching
 * ImageLoaderCallBack method.
 */
package com.example.flower.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads an image by URL with universal-image-loader (configured on first use) and reports to an
 * ImageLoaderCallBack on the main thread.
 */
public class ImageLoader {
    private static ImageLoader instance;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void LoaderBitmap(Context context, String url, final ImageLoaderCallBack callBack) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // The library is configured once per process; later calls skip this block, so their
        // context is not used for configuration.
        if (!loader.isInited()) {
            // These defaults apply to every load through the library that passes no options of its
            // own, this one included.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            // The configuration keeps the application context rather than the passed one, so an
            // Activity given here is not held by the library.
            loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options)
                    .build());
        }
        // No target view is passed, so the result arrives only through the listener. callBack must
        // be non-null, as every event calls it.
        loader.loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                callBack.Started(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callBack.Failed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callBack.Complete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                callBack.Cancelled(imageUri, view);
            }
        });
    }
}
