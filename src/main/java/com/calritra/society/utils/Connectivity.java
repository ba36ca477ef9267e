/*
 * Gets the active network's type name from the system ConnectivityManager in a single chained
 * call.
 */
package com.calritra.society.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class Connectivity {

    /**
     * The active network's type name, such as "WIFI" or "MOBILE"; call it only while connected.
     */
    public static String getNetworkType(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getTypeName();
    }
}
