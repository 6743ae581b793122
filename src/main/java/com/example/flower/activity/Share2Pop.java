/*
 * Shows a share panel as a PopupWindow built from the share_2_dialog layout. The constructor
 * configures the window first, then looks up the views and wires their clicks, in that order
 * because the listeners use the views it finds. Tapping the share icon hides the first row and
 * shows the second. The WeChat, QQ and cancel-subscription icons each show a toast naming the tap,
 * and the Cancel text dismisses the popup.
 */
package com.example.flower.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;

public class Share2Pop extends PopupWindow{
    ImageView ImageBeshare;
    ImageView ImageCancelSubscribe;
    ImageView ImageWeixinShare;
    ImageView ImageQQshare;
    TextView TextViewCancel;
    View view;
    LinearLayout pop_subscriptionFirst;
    LinearLayout pop_subscriptionSecond;
    Context mContext;
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @SuppressLint("NewApi")
    public Share2Pop(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the layout root's size attributes are not applied; the
        // popup's size comes from setWidth and setHeight below.
        view = inflater.inflate(R.layout.share_2_dialog, null);

        //设置弹出窗体的动画和View
        this.setAnimationStyle(R.style.myAnimationStyle);
        this.setContentView(view);

        ColorDrawable dw = new ColorDrawable(0x00000000);   //实例化一个ColorDrawable颜色为透明
        // A non-null background lets a focusable PopupWindow close on outside touches and the back
        // key on older platform versions.
        this.setBackgroundDrawable(dw);             //设置背景
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); //设置弹出窗体的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置弹出窗体的高

        // Focusable so the popup receives key events, including back, instead of the window
        // beneath it.
        this.setFocusable(true);
        initialize();
        setViewListenner();



    }
    private void initialize() {
        ImageCancelSubscribe = (ImageView) view.findViewById(R.id.ImageCancelSubscribe);
        ImageBeshare = (ImageView) view.findViewById(R.id.ImageBeshare);
        ImageWeixinShare = (ImageView) view.findViewById(R.id.ImageWeixinShare);
        ImageQQshare = (ImageView) view.findViewById(R.id.ImageQQshare);
        TextViewCancel = (TextView) view.findViewById(R.id.TextViewCancel);

        pop_subscriptionFirst = (LinearLayout) view.findViewById(R.id.pop_subscriptionFirst);
        pop_subscriptionSecond = (LinearLayout) view.findViewById(R.id.pop_subscriptionSecond);
    }
    private void setViewListenner() {
        ImageBeshare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing switches the rows back, so the second row stays visible for the rest of
                // this popup instance's life, even if it is dismissed and shown again.
                pop_subscriptionFirst.setVisibility(View.GONE);
                pop_subscriptionSecond.setVisibility(View.VISIBLE);
            }
        });
        ImageCancelSubscribe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "点击：取消", Toast.LENGTH_SHORT).show();
            }
        });

        ImageWeixinShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "点击：微信", Toast.LENGTH_SHORT).show();
            }
        });
        ImageQQshare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "点击：QQ", Toast.LENGTH_SHORT).show();
            }
        });

        TextViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing through dismiss keeps the inflated view, so showing this instance again
                // reuses the same row state.
                dismiss();
            }
        });
    }



}
