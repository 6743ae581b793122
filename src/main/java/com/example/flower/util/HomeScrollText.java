/*
 * Builds on TextSwitcher. setFactory supplies the two TextViews it alternates between, and each
 * animated change moves both by one line height.
 */
package com.example.flower.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One-line notice that scrolls up to each new text given to setText.
 */
public class HomeScrollText extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public HomeScrollText(Context context) {
        this(context, null);
    }

    public HomeScrollText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before any setText, since the switcher holds no views until the factory has
        // made them.
        setFactory(this);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Offsets are multiples of the view's own height: the new line moves from 1 to 0, from below
     * into place, and the old one from 0 to -1, out above, each over 500 ms.
     */
    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        // Single line with end ellipsis keeps each TextView one line high, so a long notice is cut
        // rather than wrapped.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.DKGRAY);
        // 14 sp, since setTextSize(float) uses scaled pixels.
        textView.setTextSize(14);
        return textView;
    }
}
