/*
 * Persists the logged-in user to the preferences file named by ConstData.SHARED_NAME and rebuilds
 * a User from it. SetUserInfo writes all seven keys, SetCityInfo only the two city keys, and
 * CleanUserInfo resets them to the same defaults getUserInfo falls back on, so a cleared store
 * reads back like one never written. Every writer uses commit, which writes synchronously before
 * returning.
 */
package com.example.flower.global;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.example.flower.bean.User;

public class UserData extends Activity {

	/**
	 * 保存信息
	 * 
	 * @param user
	 * @param context
	 */
	public static void SetUserInfo(User user,Context context) {
		SharedPreferences shared_user = context.getSharedPreferences(
				ConstData.SHARED_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = shared_user.edit();
		editor.putString("U", user.getUserId());
		editor.putString("P", user.getPwd());
		editor.putString("phone", user.getPhone());
		editor.putString("openId", user.getOpenId());
		editor.putInt("is_login", user.getIsLogin());
		editor.putString("cityName", user.getCityName());
		editor.putString("cityCode", user.getCityCode());
		editor.commit();
	}
	
	/**
	 * 保存地区信息
	 * 
	 * @param user
	 * @param context
	 */
	public static void SetCityInfo(User user,Context context) {
		// Leaves the login and identity keys untouched, so changing the city does not affect the
		// login state.
		SharedPreferences shared_user = context.getSharedPreferences(
				ConstData.SHARED_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = shared_user.edit();
		editor.putString("cityName", user.getCityName());
		editor.putString("cityCode", user.getCityCode());
		editor.commit();
	}

	/**
	 * 获取保存信息
	 * 
	 * @param context
	 * @return
	 */
	public static User getUserInfo(Context context) {
		SharedPreferences shared_user = context.getSharedPreferences(
				ConstData.SHARED_NAME, MODE_PRIVATE);
		// Each missing key yields an empty string, or 0 for is_login.
		User user = new User();
		user.setUserId(shared_user.getString("U", ""));
		user.setPwd(shared_user.getString("P", ""));
		user.setPhone(shared_user.getString("phone", ""));
		user.setIsLogin(shared_user.getInt("is_login",0));
		user.setOpenId(shared_user.getString("openId",""));
		user.setCityName(shared_user.getString("cityName",""));
		user.setCityCode(shared_user.getString("cityCode",""));
		return user;
	}	
	
	/**
	 * 清除本地保存信息
	 * 
	 * @param context
	 */
	public static void CleanUserInfo(Context context) {
		SharedPreferences shared_user = context.getSharedPreferences(
				ConstData.SHARED_NAME, MODE_PRIVATE);
		// Only the user keys are reset; CarCount in the same file keeps its value.
		SharedPreferences.Editor editor = shared_user.edit();
		editor.putString("U", "");
		editor.putString("P", "");
		editor.putString("phone", "");
		editor.putInt("is_login", 0);
		editor.putString("openId", "");
		editor.putString("cityName", "");
		editor.putString("cityCode", "");
		editor.commit();
	}
}
