/*
 * Presents the same share_2_dialog panel as a DialogFragment pinned to the bottom of the screen at
 * full display width. onCreateView inflates the layout, and initialize then sizes both rows and
 * the dialog window to the display width and sets gravity, animation and outside-touch behaviour.
 * setViewListenner then wires the clicks. The share icon swaps the first row for the second, the
 * other icons post toasts to the main looper, and the Cancel text dismisses the dialog.
 */
package com.example.flower.activity;

import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;

public class ShareToDailog extends DialogFragment{
    ImageView ImageBeshare;
    ImageView ImageCancelSubscribe;
    ImageView ImageWeixinShare;
    ImageView ImageQQshare;
    TextView TextViewCancel;
    View view;
    Window window;
    LinearLayout pop_subscriptionFirst;
    LinearLayout pop_subscriptionSecond;
    DisplayMetrics dm;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // initialize runs next and calls getDialog and getActivity, so it depends on the fragment
        // being attached and its dialog already created when onCreateView runs, which
        // DialogFragment ensures.
        view = inflater.inflate(R.layout.share_2_dialog, container);

        initialize();
        setViewListenner();
        return view;
    }
    private void initialize() {

        ImageCancelSubscribe = (ImageView) view.findViewById(R.id.ImageCancelSubscribe);
        ImageBeshare = (ImageView) view.findViewById(R.id.ImageBeshare);
        ImageWeixinShare = (ImageView) view.findViewById(R.id.ImageWeixinShare);
        ImageQQshare = (ImageView) view.findViewById(R.id.ImageQQshare);
        TextViewCancel = (TextView) view.findViewById(R.id.TextViewCancel);

        pop_subscriptionFirst = (LinearLayout) view.findViewById(R.id.pop_subscriptionFirst);
        // Both rows share one LayoutParams object; its width is overwritten with the screen width
        // further down.
        LinearLayout.LayoutParams rowParams = new  LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pop_subscriptionSecond = (LinearLayout) view.findViewById(R.id.pop_subscriptionSecond);
        setStyle(STYLE_NO_FRAME, 0);
        dm = new DisplayMetrics();
        // Fills dm with the display size in pixels; its densityDpi is also kept for the cancel
        // toast.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        rowParams.width = dm.widthPixels;
        pop_subscriptionFirst.setLayoutParams(rowParams);
        pop_subscriptionSecond.setLayoutParams(rowParams);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Outside taps no longer close the dialog, so the Cancel text is the panel's own way to
        // close it.
        getDialog().setCanceledOnTouchOutside(false);
        window = getDialog().getWindow();
        // requestFeature is valid only before the window's content is set, which DialogFragment
        // does after onCreateView returns, so this call cannot move later.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.myAnimationStyle);

        WindowManager.LayoutParams windowparams = window.getAttributes();
        // size.x is the display width; the height is read back unchanged from the window's current
        // attributes.
        windowparams.width = size.x;
        windowparams.height = getDialog().getWindow().getAttributes().height;
        window.setAttributes(windowparams);

    }

    private void setViewListenner() {
        ImageBeshare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop_subscriptionFirst.setVisibility(View.GONE);
                pop_subscriptionSecond.setVisibility(View.VISIBLE);
            }
        });
        ImageCancelSubscribe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onClick already runs on the main thread, so posting only delays the toast until
                // the click callback has returned.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity().getApplication().getApplicationContext(), "点击：取消" + dm.densityDpi, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        ImageWeixinShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity().getApplication().getApplicationContext(), "点击：微信", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        ImageQQshare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity().getApplication().getApplicationContext(), "点击：QQ", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        TextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the dialog; with outside touches disabled, this and the back key are the
                // ways out.
                getDialog().dismiss();
            }
        });
    }
}
