/*
 * Wraps an Android WebView and a progress indicator, inflated from a layout binding, inside a
 * FrameLayout that the host screen uses as one view. Most public methods only forward to an
 * injected EceWebViewManagementSystem, which acts back on this view through the EceWebViewListener
 * methods prefixed "wv" that it implements by touching the WebView directly. The view is set up in
 * a fixed order: inflate and inject, register itself with the management system, then let that
 * system apply defaults. Network loss reaches the host through an optional
 * WebViewUserInteractionListener.
 */
package com.dorrito.ecewebview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.widget.FrameLayout
import com.dorrito.ecewebview.client.EceWebViewChromeClient
import com.dorrito.ecewebview.client.EceWebViewClient
import com.dorrito.ecewebview.databinding.EceWebViewBinding
import com.dorrito.ecewebview.management.EceWebViewManagementSystem
import com.veldazo.deviceanalyzer.DeviceInfo
import com.veldazo.deviceanalyzer.DeviceInfoProvider
import javax.inject.Inject
import toothpick.ktp.KTP
import toothpick.ktp.binding.module

class EceWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), EceWebViewListener {

    /**
     * Filled by Toothpick in initView; any public call before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var managementSystem: EceWebViewManagementSystem

    /**
     * Set first in initView; every wv* callback reads it, so the management system must not call
     * back before inflation.
     */
    private lateinit var binding: EceWebViewBinding

    /**
     * Stays null until setInteractionListener is called, and until then noInternetAccess is
     * silently dropped.
     */
    private var interactionListener: WebViewUserInteractionListener? = null

    /**
     * The order matters because initView creates both binding and managementSystem, and the
     * management system must know this view before it can push default settings through the wv*
     * callbacks.
     */
    init {
        initView()
        bindManagementSystem()
        initWebViewDefaultSettings()
    }

    fun load(url: String) {
        managementSystem.onLoad(url)
    }

    fun load(baseUrl: String, data: String, mimeType: String, encoding: String, failUrl: String?) {
        managementSystem.onLoad(baseUrl, data, mimeType, encoding, failUrl)
    }

    fun setBaseUrl(baseUrl: String) {
        managementSystem.onSetBaseUrl(baseUrl)
    }

    fun enableJavaScript() {
        managementSystem.onEnableJavaScript()
    }

    fun disableJavaScript() {
        managementSystem.onDisableJavaScript()
    }

    fun back() {
        managementSystem.onBack()
    }

    fun enableZoom() {
        managementSystem.onEnableZoom()
    }

    fun disableZoom() {
        managementSystem.onDisableZoom()
    }

    fun setInteractionListener(interactionListener: WebViewUserInteractionListener) {
        this.interactionListener = interactionListener
    }

    fun enableDomStorage() {
        managementSystem.onEnableDomStorage()
    }

    fun allowInitialRedirect() {
        managementSystem.onAllowInitialRedirect()
    }

    fun canGoBack(): Boolean {
        return managementSystem.onCanGoBack()
    }

    fun loadEventDetailSettings() {
        managementSystem.loadEventDetailsSettings()
    }

    /**
     * Bypasses the management system and sets everything on the WebView directly. Zoom works by
     * gesture with the on-screen buttons hidden. clearCache(true) also removes disk-cached files,
     * and clearHistory leaves canGoBack false until the next navigation.
     */
    fun loadSettingsForDetailFragment() {
        val webSettings = binding.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowContentAccess = true
        webSettings.allowFileAccess = true
        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.setSupportZoom(true)
        binding.webView.clearCache(true)
        binding.webView.clearHistory()
    }

    fun hideHeaderFooter(){
        managementSystem.hideHeaderFooter()
    }

    private fun initView() {
        binding = EceWebViewBinding.inflate(LayoutInflater.from(context), this, true)
        // The scope is keyed by the application context, so every instance of this view opens the
        // same scope. DeviceInfo is bound to a provider class, so requests for it are served by
        // DeviceInfoProvider.
        KTP.openScope(context.applicationContext)
            .installModules(
                module {
                    bind(DeviceInfo::class.java).toProvider(
                        DeviceInfoProvider::class.java
                    )
                }
            ).inject(this)
    }

    private fun bindManagementSystem() {
        managementSystem.onBindView(this)
    }

    private fun initWebViewDefaultSettings() {
        managementSystem.onInitWebViewDefaultSettings()
    }

    override fun wvSetUserAgentSuffix(userAgentSuffix: String) {
        // Appends to the current string instead of replacing it, so "UA" plus " X" gives "UA X",
        // and a second call gives "UA X X".
        binding.webView.settings.userAgentString += userAgentSuffix
    }

    override fun wvSetWebViewClient(eceWebViewClient: EceWebViewClient) {
        binding.webView.webViewClient = eceWebViewClient
    }

    override fun wvSetWebViewChromeClient(eceWebViewChromeClient: EceWebViewChromeClient) {
        binding.webView.webChromeClient = eceWebViewChromeClient
    }

    override fun wvLoadUrl(url: String) {
        binding.webView.loadUrl(url)
    }

    override fun wvLoad(
        baseUrl: String,
        data: String,
        mimeType: String,
        encoding: String,
        failUrl: String?
    ) {
        // The arguments pass through unchanged; failUrl may be null.
        binding.webView.loadDataWithBaseURL(
            baseUrl,
            data,
            mimeType,
            encoding,
            failUrl
        )
    }

    override fun wvEnableJavaScript() {
        binding.webView.settings.javaScriptEnabled = true
    }

    override fun wvDisableJavaScript() {
        binding.webView.settings.javaScriptEnabled = false
    }

    override fun wvBack() {
        binding.webView.goBack()
    }

    override fun noInternetAccess() {
        // Does nothing when no listener is set.
        interactionListener?.onNoInternetAccess()

    }

    override fun wvStartProgressIndicator() {
        binding.progressIndicator.visibility = View.VISIBLE
    }

    override fun wvStopProgressIndicator() {
        // GONE also frees the indicator's space in the layout, unlike INVISIBLE.
        binding.progressIndicator.visibility = View.GONE
    }

    override fun wvEnableZoom() {
        // Changes only builtInZoomControls; supportZoom and displayZoomControls keep whatever was
        // set earlier.
        binding.webView.settings.builtInZoomControls = true
    }

    override fun wvDisableZoom() {
        binding.webView.settings.builtInZoomControls = false
    }

    override fun wvEnableDomStorage() {
        binding.webView.settings.domStorageEnabled = true
    }

    override fun wvDisableDomStorage() {
        binding.webView.settings.domStorageEnabled = false
    }

    override fun wvCanGoBack(): Boolean {
        return binding.webView.canGoBack()
    }

    override fun wvLoadWithOverviewMode(overviewMode: Boolean) {
        // With overview mode on, the page is zoomed out to fit the screen width, which matters
        // mostly together with useWideViewPort.
        binding.webView.settings.loadWithOverviewMode = overviewMode

    }

    override fun wvSetUseWideViewPort(useWideViewPort: Boolean) {
        binding.webView.settings.useWideViewPort = useWideViewPort
    }
}
