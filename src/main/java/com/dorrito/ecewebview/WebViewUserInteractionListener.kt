package com.dorrito.ecewebview

/**
 * Told by [EceWebView] about events the hosting screen should react to.
 */
interface WebViewUserInteractionListener {

    /**
     * A page was requested while the device has no connection.
     */
    fun onNoInternetAccess()
}
