package com.example.flower.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Modal loading dialog showing the given layout; its views can be looked up right after
 * construction.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int layout, int style) {
        super(context, style);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    /**
     * A dialog of width x height px in the middle of the screen.
     */
    public LoadingDialog(Context context, int width, int height, int layout, int style) {
        this(context, layout, style);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }
}
