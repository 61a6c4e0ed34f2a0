package com.veldazo.deviceanalyzer

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

class DeviceInfo(private val application: Application) {

    /**
     * Function to check that the device is connected to the internet or not.
     * @return [Boolean] - Is network Connected or not.
     */
    fun isNetworkConnected(): Boolean {
        val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // True if either the mobile or the Wi-Fi network reports CONNECTED; any other state, such
        // as CONNECTING, counts as not connected, as does a network type the device lacks.
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.state == NetworkInfo.State.CONNECTED ||
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.state == NetworkInfo.State.CONNECTED
    }
}
