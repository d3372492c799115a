/*
 * Answers whether the device has a connected network by asking the system ConnectivityManager for
 * its active network; a missing service or network counts as offline.
 */
package com.dorvevia.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DorveviaConnectivityManager {

    /**
     * True when the device has an active network that is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the service there is nothing to ask.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
