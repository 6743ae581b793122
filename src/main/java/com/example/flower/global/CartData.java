/*
 * Stores and reads the cart item count as the int key CarCount in the preferences file named by
 * ConstData.SHARED_NAME, which UserData also writes to.
 */
package com.example.flower.global;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class CartData extends Activity{
	/**
	 * 获取保存信息
	 * 
	 * @param context
	 * @return
	 */
	public static int getCarInfo(Context context) {
		SharedPreferences shared_goods = context.getSharedPreferences(
				ConstData.SHARED_NAME, MODE_PRIVATE);
		// Returns -1 when no count was ever saved, so callers can tell that apart from an empty
		// cart of 0.
		return shared_goods.getInt("CarCount", -1);
	}

	/**
	 * 保存信息
	 * 
	 * @param count
	 * @param context
	 */
	public static void SetCarInfo(int count, Context context) {
		SharedPreferences shared_user = context.getSharedPreferences(
				ConstData.SHARED_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = shared_user.edit();
		editor.putInt("CarCount",count);
		editor.commit();
	}

}
