/*
 * Reports offline when there is no active network, or when the active network is not available or
 * not connected.
 */
package com.syrorex.webapp;

import android.content.Context;
import android.net.ConnectivityManager;

public class DetectConnection {

    public static boolean isOffline(Context context){

        ConnectivityManager con_manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (con_manager.getActiveNetworkInfo() == null
                || !con_manager.getActiveNetworkInfo().isAvailable()
                || !con_manager.getActiveNetworkInfo().isConnected()) {
            return true;
        }else
        {
            return false;
        }
    }
}
