package com.dorrito.ecewebview.management

/**
 * What the web view clients and [com.dorrito.ecewebview.EceWebView] report to the management system.
 */
interface EceWebViewManagementSystemListener {

    fun onPageStarted()

    fun onPageFinished()

    fun onEnableZoom()

    fun onDisableZoom()

    fun onEnableDomStorage()

    fun onDisableDomStorage()

    fun onCanGoBack(): Boolean

    fun onAllowInitialRedirect()

    fun loadEventDetailsSettings()

    fun onNoInternetAccess()

    fun isPermittedOrigin(url: String): Boolean
}
