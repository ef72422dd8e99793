/*
 * Static helpers that read app and device facts: the app version, the default locale's country and
 * language, the package name, and the connection type as a number or as text.
 */
package com.brinedor.adlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class CommUtil {

    /**
     * Version name from the package manager; a package that can't be found yields an empty string.
     */
    public static String getAppVer(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Country of the default locale, which is empty when the locale has none.
     */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLangCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    // 0 for none, else the ConnectivityManager type + 1: 1 for TYPE_MOBILE, 2 for TYPE_WIFI.
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? 0 : info.getType() + 1;
    }

    /**
     * Maps the number from getNetworkType to a label by array index; any value past the array
     * gives "other", e.g. TYPE_ETHERNET 9 + 1 = 10.
     */
    public static String getNetworkTypeText(int type) {
        String[] texts = {"none", "mobile", "wifi"};
        return type < texts.length ? texts[type] : "other";
    }

    public static String getNetworkTypeText(Context context) {
        return getNetworkTypeText(getNetworkType(context));
    }
}
