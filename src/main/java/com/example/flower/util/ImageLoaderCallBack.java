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
	 * @param imageUri
	 * @param view
	 * @param failReason
	 */
	public abstract void Failed(String imageUri, View view,
			FailReason failReason);
	
	/**
	 * 开始
	 * @param imageUri
	 * @param view
	 */
	public abstract void Started(String imageUri, View view);
	
	/**
	 * 取消
	 * @param imageUri
	 * @param view
	 */
	public abstract void Cancelled(String imageUri, View view);
}
