/*
 * Two static helpers: one checks whether external storage is mounted, the other returns an
 * installed package's versionName.
 */
package com.example.flower.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public class Base {

    public static boolean isSdCardIsExsit() {
        // A read-only mount reports MEDIA_MOUNTED_READ_ONLY and so gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return the installed versionName of the package, "0" when it is not installed
     */
    public static String queryVerName(Context context, String packageName) {
        try {
            // versionName may itself be null when the package declares none.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
