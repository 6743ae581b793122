/*
 * Inflates a two-row popup with a transparent background and shows it as a drop-down below a given
 * anchor view.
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
 * Drop-down under the search bar choosing what to search: shops (店铺) or goods (商品); clicks go
 * to the given listener.
 */
public class HomeSearchPopup extends PopupWindow {

    public HomeSearchPopup(Context context, View.OnClickListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.home_search_popup, null);
        // Both rows share one listener, so the listener has to tell them apart by the id of the
        // clicked view.
        view.findViewById(R.id.top_search_dialog_shop_layout).setOnClickListener(listener);
        view.findViewById(R.id.top_search_dialog_goods_layout).setOnClickListener(listener);

        this.setContentView(view);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take focus, so key presses such as Back go to it rather
        // than to the activity underneath.
        this.setFocusable(true);
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }
}
