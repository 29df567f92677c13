/*
 * Reports whether the device can reach a network, as a small integer, by reading the active
 * network from the system connectivity service of the entry activity that ApplicationContext
 * holds.
 */
package com.dalvano.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

    /**
     * 0 when no network is connected, 1 on Wi-Fi, 2 on a mobile network.
     */
    public static int getReachabilityStatus() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationContext.getEntryActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, also counts as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
