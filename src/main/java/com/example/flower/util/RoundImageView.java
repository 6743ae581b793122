/*
 * Clips an ImageView to the largest circle centred in it, and can load its picture by URL through
 * ImageLoader. setImageUrl records the newest URL and starts a load. When a load completes, its
 * bitmap is shown only if its URI still matches that URL.
 */
package com.example.flower.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * ImageView drawn as a circle; setImageUrl loads its picture from a URL.
 */
public class RoundImageView extends ImageView {
    private final Path clip = new Path();
    /**
     * Holds the newest requested URL, read when each load completes.
     */
    private String url;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        this.url = url;
        // Failed, started and cancelled loads are ignored, so the view keeps whatever image it
        // had.
        ImageLoader.getInstance().LoaderBitmap(getContext(), url, new ImageLoaderCallBack() {
            @Override
            public void Complete(String imageUri, View view, Bitmap loadedImage) {
                // a later setImageUrl wins over a slower earlier load
                if (loadedImage != null && imageUri.equals(RoundImageView.this.url)) {
                    setImageBitmap(loadedImage);
                }
            }

            @Override
            public void Failed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void Started(String imageUri, View view) {
            }

            @Override
            public void Cancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The radius is half the shorter side: a 200x120 view gets a circle of radius 60 centred
        // at (100, 60), so the sides are cut off.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
