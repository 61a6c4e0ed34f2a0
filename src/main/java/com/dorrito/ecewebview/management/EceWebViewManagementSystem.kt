/*
 * Connects a view reached through EceWebViewListener with the two web clients: commands such as
 * loading, JavaScript and back go to the view, and client callbacks come back here and go on to
 * the view. The order of calls matters: onBindView first, then onInitWebViewDefaultSettings, then
 * loading. onLoad and onSetBaseUrl set the web view client's permitted navigation key, which
 * decides both which links stay in the web view and which origins the chrome client grants
 * permissions to.
 */
package com.dorrito.ecewebview.management

import com.dorrito.ecewebview.EceWebViewListener
import com.dorrito.ecewebview.client.EceWebViewChromeClient
import com.dorrito.ecewebview.client.EceWebViewClient
import javax.inject.Inject

/**
 * [EceWebViewManagementSystem] is the logical layer of the ECE WebView
 *  - onBindView is how the [EceWebViewListener] links to the view
 *  - Next we run [onInitWebViewDefaultSettings] to initialise default settings
 */
class EceWebViewManagementSystem @Inject constructor(
    private val eceWebViewClient: EceWebViewClient,
    private val eceWebViewChromeClient: EceWebViewChromeClient,
) : EceWebViewManagementSystemListener {

    companion object{
        private const val USER_AGENT_SUFFIX = " ECEApp"
    }

    private lateinit var view: EceWebViewListener


    // region BINDING
    fun onBindView(view: EceWebViewListener) {
        this.view = view
    }
    // endregion

    // region INITIALISATION
    fun onInitWebViewDefaultSettings() {
        view.wvSetUserAgentSuffix(USER_AGENT_SUFFIX)

        // Binding comes before handing the client to the view so that its lateinit listener is set
        // before any page callback can reach it.
        eceWebViewClient.onBindManagementSystem(this)
        view.wvSetWebViewClient(eceWebViewClient)

        eceWebViewChromeClient.onBindManagementSystem(this)
        view.wvSetWebViewChromeClient(eceWebViewChromeClient)
    }

    // endregion

    // region LOAD CONTENT
    fun onLoad(url: String){
        eceWebViewClient.setPermittedNavigationKey(url)
        view.wvLoadUrl(url)
    }
    fun onLoad(baseUrl: String, data: String, mimeType: String, encoding: String, failUrl: String?){
        // This overload leaves the permitted navigation key untouched, so links keep being judged
        // by the key from an earlier onLoad or onSetBaseUrl.
        view.wvLoad(baseUrl, data, mimeType, encoding, failUrl)
    }
    fun onSetBaseUrl(url: String) = eceWebViewClient.setPermittedNavigationKey(url)
    // endregion

    // region INTERACTIONS

    fun onEnableJavaScript() = view.wvEnableJavaScript()
    fun onDisableJavaScript() = view.wvDisableJavaScript()

    // backstack
    fun onBack() = view.wvBack()

    // endregion

    //  region Triggers


    override fun onPageStarted() = view.wvStartProgressIndicator()

    override fun onPageFinished() {
        view.wvStopProgressIndicator()
    }

    override fun onEnableZoom() = view.wvEnableZoom()
    override fun onDisableZoom() = view.wvDisableZoom()

    override fun onEnableDomStorage() =  view.wvEnableDomStorage()
    override fun onDisableDomStorage() =  view.wvDisableDomStorage()
    override fun onCanGoBack() = view.wvCanGoBack()
    override fun onAllowInitialRedirect() {
        eceWebViewClient.allowInitialRedirect = true
    }

    override fun loadEventDetailsSettings() {

        view.wvLoadWithOverviewMode(false)
        view.wvSetUseWideViewPort(true)

    }

    override fun onNoInternetAccess() = view.noInternetAccess()

    override fun isPermittedOrigin(url: String) = eceWebViewClient.isPermittedToNavigateToLocally(url)

    // endregion

    // region Header footer logic

    fun hideHeaderFooter() {
        eceWebViewClient.hideHeaderFooter = true
    }

    // endregion

}
