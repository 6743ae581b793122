/*
 * Holds app-wide constants: the preferences file name, server endpoints built by appending paths
 * to HTTP_URL, image base URLs, paging size and user-facing error texts.
 */
package com.example.flower.global;

import android.os.Environment;

public class ConstData {
	public static final String SHARED_NAME = "flower";
	
	/**
	 *服务器地址
	 * */
	public static final String HTTP_URL = "http://api.example/wx/";
	public static final String VERSION_URL = HTTP_URL+"interface/getBaseVersion.do";
	
	public static final String SMALL_IMG_NAME = "small_";
	/**
	 * Computed once when the class loads, from the external storage root plus a flower folder with
	 * a trailing slash, so it does not follow later storage changes.
	 */
	public static final String SAVE_URL = Environment.getExternalStorageDirectory().getAbsolutePath()+"/flower/";
	public static final String APP_URL = HTTP_URL+"wx_notice.do";
	
	//错误信息
	public static final String errorNet = "未知的网络";
	public static final String errorUnKown = "未知的错误";
	
	/**
	 * 分页显示
	 * */
	public final static int PAGE_SIZE=10;
	/**
	 * app信息
	 * */
	public final static String PACKAGE="com.example.flower";
	public final static String APP_ID="YOUR_APP_ID";
	public final static String API_KEY="YOUR_API_KEY";
	public final static String MCH_ID="YOUR_MCH_ID";
	

	/**
	 * 特惠商品的图片文件
	 */
	public static final String shop_path = "http://images.example/commonImage/";
	
	/**
	 * 鲜花的图片文件
	 */
	public static final String goods_path ="http://storage.example/flower/";
	
	
}
