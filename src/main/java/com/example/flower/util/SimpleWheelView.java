/*
 * A NumberPicker that offers the two standard constructors and adds no behaviour.
 */
package com.example.flower.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Wheel picker.
 */
public class SimpleWheelView extends NumberPicker {

    public SimpleWheelView(Context context) {
        super(context);
    }

    public SimpleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
