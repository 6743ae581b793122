/*
 * Shows a caller-given drawable on the right of a RadioButton with no default button graphic,
 * sized to the square set by setmDrawableSize.
 */
package com.example.flower.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * RadioButton whose check mark is a right-hand drawable drawn at mDrawableSize px.
 */
public class MyRadioButton extends RadioButton {
    private int mDrawableSize;
    private int indexId;

    public MyRadioButton(Context context) {
        this(context, null);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(null);
    }

    public void setmDrawableSize(int mDrawableSize) {
        this.mDrawableSize = mDrawableSize;
    }

    public void setDrawableRight(Drawable drawableRight) {
        // setCompoundDrawables uses these bounds as given, so call setmDrawableSize first; with
        // the default 0 the drawable is 0x0 and not visible.
        drawableRight.setBounds(0, 0, mDrawableSize, mDrawableSize);
        setCompoundDrawables(null, null, drawableRight, null);
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }
}
