/*
 * Inflates the photo-chooser layout, sends all three buttons to the single listener the caller
 * passes, and sets full width, content height, an animation style and a transparent background.
 * The listener has to tell the buttons apart by view id, and the caller decides where to show the
 * window.
 */
package com.example.flower.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.flower.R;

/**
 * Bottom pop-up offering "take photo", "pick photo" and "cancel"; clicks go to the given listener.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.select_pic_popup, null);
        view.findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.cancelBtn).setOnClickListener(itemsOnClick);

        this.setContentView(view);
        this.setAnimationStyle(R.style.myAnimationStyle);
        // A fully transparent drawable, so only the inflated layout is visible.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the window take key events such as Back while it is shown.
        this.setFocusable(true);
    }
}
