/*
 * Loading dialog with a frame animation and a message line. The constructors store the message;
 * onCreate inflates the layout, then initData binds the views, starts the image's animation and
 * shows the text. Calling setContent before the dialog is shown only updates the stored message,
 * while calling it afterwards also updates the view.
 */
package com.example.flower.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.flower.R;

public class CustomProgressDialog extends ProgressDialog {
	private TextView tv_loading;
	private ImageView img_loading;
	private String mLoadingTip;
	private AnimationDrawable mAnimation;
	private int mResid;

	public CustomProgressDialog(Context context, String content) {
		this(context, R.style.CustomProgressDialog, content);
	}

	public CustomProgressDialog(Context context, int theme, String content) {
		super(context, theme);
		this.mLoadingTip = content;
		this.mResid = R.anim.frame_run;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		mAnimation = (AnimationDrawable) img_loading.getDrawable();
		// Starting from a posted runnable defers the start until the view is attached, when an
		// AnimationDrawable can run its frames.
		img_loading.post(new Runnable() {
			@Override
			public void run() {
				mAnimation.start();
			}
		});
		tv_loading.setText(mLoadingTip);
	}
	
	public void setContent(String str){
		mLoadingTip = str;
		// tv_loading stays null until onCreate has run.
		if (tv_loading != null) tv_loading.setText(str);
	}

	private void initView() {
		setContentView(R.layout.custom_progress_dialog);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		img_loading = (ImageView) findViewById(R.id.img_loading);
	}
}
