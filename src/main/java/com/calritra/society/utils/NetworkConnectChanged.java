/*
 * Tells whether the device has a connected active network. The three methods give the same answer
 * through the same check.
 */
package com.calritra.society.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectChanged {

    public static class NetUtils {

        /**
         * True when the active network is connected.
         */
        public static boolean isNetworkConnected(Context context) {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, and that counts
            // as not connected.
            return info != null && info.isConnected();
        }

        public static boolean isConnected(Context context) {
            return isNetworkConnected(context);
        }

        public static boolean isNetworkAvailable(Context context) {
            return isNetworkConnected(context);
        }
    }
}
