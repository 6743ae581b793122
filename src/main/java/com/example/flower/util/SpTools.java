/*
 * Static helpers that read and write String and long values in the one private SharedPreferences
 * file named by ConstData.SHARED_NAME.
 */
package com.example.flower.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.flower.global.ConstData;

public class SpTools {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(ConstData.SHARED_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // commit writes synchronously, so the value is stored before this method returns.
        sp(context).edit().putString(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).commit();
    }
}
