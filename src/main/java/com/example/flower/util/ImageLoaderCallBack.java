package com.example.flower.util;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public abstract class ImageLoaderCallBack {
	/**
	 * 成功 
	 * @param imageUri
	 * @param view
	 * @param loadedImage
	 */
	public abstract void Complete(String imageUri, View view,
			Bitmap loadedImage);
	
	/**
	 * 失败 
	 * @param arg0
	 * @param arg1
	 * @param arg2
	 */
	public abstract void Failed(String arg0, View arg1,
			FailReason arg2);
	
	/**
	 * 开始
	 * @param arg0
	 * @param arg1
	 */
	public abstract void Started(String arg0, View arg1);
	
	/**
	 * 取消
	 * @param arg0
	 * @param arg1
	 */
	public abstract void Cancelled(String arg0, View arg1);
}
