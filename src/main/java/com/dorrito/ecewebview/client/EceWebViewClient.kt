package com.dorrito.ecewebview.client

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import com.dorrito.ecewebview.management.EceWebViewManagementSystemListener
import com.dorrito.ecewebview.management.PntCookieManager
import com.dorrito.userservicecredentials.ServiceCredentials
import com.veldazo.deviceanalyzer.DeviceInfo
import java.net.MalformedURLException
import java.net.URL
import javax.inject.Inject
import timber.log.Timber

/**
 * [EceWebViewClient] is a [WebViewClientCompat] implementation that allows for PNT usage within WebViews
 * It should take note of ...
 *  - Whether or not a certain URL the webView navigates to should ...
 *       - Be loaded from the web, or
 *       - Load a link in an external app (such as Google Chrome and Gmail)
 *
 *  There is a flag to ensure the [WebView] hide the EventCrafter headers and footers
 *  Should the ECE integration expect an initial redirect, i.e. the base URL to change from the one we get final navigation from,
 *  then set [allowInitialRedirect] to true
 */
class EceWebViewClient @Inject constructor(
    private val deviceInfo: DeviceInfo,
    private val application: Application,
    private val pntCookieManager: PntCookieManager,
) : WebViewClientCompat() {

    companion object {
        private const val NOT_EMPTY = "THIS_SHOULD_NOT_BE_EMPTY"
        private const val WEBSITE_WWW_DOT = "www."
        private const val TEL = "tel:"
        private const val MAILTO = "mailto:"
        private const val MAIL_TYPE = "message/rfc822"
        private const val COOKIE = "Cookie=2;"
        private const val EMPTY = ""
    }

    /**
     * When [WebView.loadUrl] is called, the web page may redirect to a new URL to display its content.
     * If this happens and this flag has been set to true,
     * the [EceWebViewClient] will take the first URL redirect as its new base URL.
     */
    var allowInitialRedirect: Boolean = false

    /**
     * EventCrafter - so that you don't see the ECE header and footer and can host embedded Forms, Paywalls and Event details pages
     */
    var hideHeaderFooter: Boolean = false

    private lateinit var managementSystem: EceWebViewManagementSystemListener

    /**
     * [firstUrl] will be the first URL the WebView navigates to.
     * The [key] is the base URL of it, used to decide which links are loaded in the [WebView]
     * and which are launched in external apps.
     */
    private var key: String = NOT_EMPTY
    private var firstUrl: String = EMPTY
    private var firstRun: Boolean = true

    /**
     * Handle 401 Unauthorised responses by authenticating with the service credentials, if they are enabled
     * and the host is the site this web view was opened for; otherwise the request is cancelled
     *
     * @param view The WebView that is initiating the callback.
     * @param handler The handler object that takes the credentials.
     * @param host The host requiring authentication.
     * @param realm The realm for which authentication is required.
     */
    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler,
        host: String?,
        realm: String?,
    ) {
        if (ServiceCredentials.UseServiceCredentials && isPermittedToNavigateToLocally("https://$host")) {
            handler.proceed(
                ServiceCredentials.Username,
                ServiceCredentials.Password
            )
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
        }
    }


    /**
     * Notify the host application that a page has stared loading
     *
     * @param view The WebView that is initiating the callback.
     * @param url The url to be loaded
     * @param favicon Favicon for a page
     */
    override fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?,
    ) {
        super.onPageStarted(view, url, favicon)

        // Hide headers and footers while loading the page
        if (url != null) hideHeaderFooter(url)

        managementSystem.onPageStarted()
    }


    /**
     * Set a cookie to hide headers and footers if enabled
     */
    private fun hideHeaderFooter(url: String) {
        if (hideHeaderFooter) pntCookieManager.setCookies(url, COOKIE)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        managementSystem.onPageFinished()
    }

    /**
     * Report web resource loading error to the host application.
     * These errors usually indicate inability to connect to the server.
     * Note that unlike the deprecated version of the callback, the new
     * version will be called for any resource (iframe, image, etc), not
     * just for the main page.
     *
     * @param view The WebView that initiated the callback.
     * @param request The originating request.
     * @param error Information about the error occurred.
     */
    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceErrorCompat,
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onReceivedError(view, request, error)
        }

        Timber.e("WebView error - onReceivedError: %s", error.toString())
    }

    /**
     * Report web resource loading server or proxy errors to the host
     * application. These errors usually indicate error conditions from
     * the server other than not being able to connect (for which
     * [onReceivedError] is called). Note that unlike the
     * deprecated version of the callback, the new version will be
     * called for any resource (iframe, image, etc).
     *
     *
     * The errorResponse parameter contains information about the failing
     * request. It is possible that the response's status code only signals
     * a failure if it is 400 or above (Bad Request).
     *
     * @param view The WebView that initiated the callback.
     * @param request The originating request.
     * @param errorResponse Received response from the server, representing the error.
     */
    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse,
    ) {
        super.onReceivedHttpError(view, request, errorResponse)

        Timber.e("WebView error - onReceivedHttpError: %s", errorResponse.toString())
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
        Timber.e("WebView error - onReceivedSslError: %s", error.toString())
    }


    /**
     * Give the host application a chance to take control when a URL is about
     * to be loaded in the current WebView.
     *
     * @param view The WebView that is initiating the callback.
     * @param url The url to be loaded.
     * @return True if the host application wants to leave the current WebView and respond to the new url.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

        // Should check if it is currently at its first run and if it is - apply the decision
        // whether or not the [key] should be the base URL of this first URL loaded by the webView
        if (allowInitialRedirect && firstRun) checkIfItWasInitialRedirect(url)

        when {

            // A tel url calls the phone
            url.startsWith(TEL) -> openPhone(url)

            // A mail url calls the email intent (which may trigger a warning if the default mail app is not setup)
            url.startsWith(MAILTO) -> openEmail(url)

            // If there is no internet connection, notify the host application
            !deviceInfo.isNetworkConnected() -> managementSystem.onNoInternetAccess()

            // If it is permitted to load this URL locally, do so
            isPermittedToNavigateToLocally(url) -> {
                hideHeaderFooter(url)
                view.loadUrl(url)
            }

            else -> openLinkExternally(url)
        }
        return true
    }

    fun setPermittedNavigationKey(firstUrl: String) {
        this.firstUrl = firstUrl
        key = getBaseUrl(firstUrl)
    }

    fun onBindManagementSystem(managementSystem: EceWebViewManagementSystemListener) {
        this.managementSystem = managementSystem
    }


    // region HELPER METHODS

    private fun openLinkExternally(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startExternalActivity(intent)
    }

    /**
     * mailto
     * Open an external mail app for the address of the mailto link
     */
    private fun openEmail(url: String) {
        val profile = MailTo.parse(url)
        val intent = Intent(Intent.ACTION_SEND)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(profile.to))
        intent.type = MAIL_TYPE
        startExternalActivity(intent)
    }

    /**
     * tel
     * Open the dialer for the phone number of the tel link
     */
    private fun openPhone(url: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startExternalActivity(intent)
    }

    /**
     * Starts the app for the link; when no installed app handles it, the link does nothing
     */
    private fun startExternalActivity(intent: Intent) {
        try {
            application.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
        }
    }

    /**
     * If the host of the url is the base url or one of its subdomains - return true as it means it should be loaded normally (not externally)
     */
    internal fun isPermittedToNavigateToLocally(url: String): Boolean {
        val host = Uri.parse(url).host?.removePrefix(WEBSITE_WWW_DOT) ?: return false
        if (key.isEmpty() || host.isEmpty()) return false
        return host.equals(key, ignoreCase = true) || host.endsWith(".$key", ignoreCase = true)
    }


    /**
     * Ends the first run and takes the base url of this url as the new key if it differs
     */
    private fun checkIfItWasInitialRedirect(url: String) {
        val possibleRedirectUrl = getBaseUrl(url)
        firstRun = false
        if (possibleRedirectUrl != key) {
            key = possibleRedirectUrl
        }
    }

    /**
     * Host of the url without the "www." prefix, or empty if the url is malformed
     */
    private fun getBaseUrl(urlUnformatted: String): String {

        try {
            val possibleRedirectUrl = URL(urlUnformatted).host
            if (possibleRedirectUrl.contains(WEBSITE_WWW_DOT)) {

                // remove the "www." part of the host:
                return possibleRedirectUrl.replace(WEBSITE_WWW_DOT, "")
            }
            return possibleRedirectUrl
        } catch (e: MalformedURLException) {
            Timber.e(e)
        }
        return EMPTY
    }

    //endregion
}
