/*
 * Defines the calls that EceWebView implements and hands to its management system through
 * onBindView, so that system can change WebView settings, clients, loading, navigation and the
 * progress indicator without holding the WebView itself.
 */
package com.dorrito.ecewebview

import com.dorrito.ecewebview.client.EceWebViewChromeClient
import com.dorrito.ecewebview.client.EceWebViewClient

interface EceWebViewListener {

    fun wvSetUserAgentSuffix(userAgentSuffix: String)

    fun wvSetWebViewClient(eceWebViewClient: EceWebViewClient)

    fun wvSetWebViewChromeClient(eceWebViewChromeClient: EceWebViewChromeClient)

    fun wvStartProgressIndicator()

    fun wvStopProgressIndicator()

    fun wvEnableZoom()

    fun wvDisableZoom()

    fun wvEnableDomStorage()

    fun wvDisableDomStorage()

    fun wvEnableJavaScript()

    fun wvDisableJavaScript()

    fun wvBack()

    fun wvCanGoBack(): Boolean

    /**
     * Unlike the wv* calls, this reports a condition to the host; it does not act on the WebView.
     */
    fun noInternetAccess()

    fun wvLoadUrl(url: String)

    fun wvLoad(
        baseUrl: String,
        data: String,
        mimeType: String,
        encoding: String,
        failUrl: String?
    )

    fun wvLoadWithOverviewMode(overviewMode: Boolean)

    fun wvSetUseWideViewPort(useWideViewPort: Boolean)
}
