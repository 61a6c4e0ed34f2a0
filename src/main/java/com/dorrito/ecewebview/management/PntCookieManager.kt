package com.dorrito.ecewebview.management

import android.app.Application
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import javax.inject.Inject

/**
 * [PntCookieManager] expects an application level instance
 */
class PntCookieManager @Inject constructor(private val application: Application) {

    /**
     * Set a cookie for an URL and persist it
     */
    fun setCookies(url: String, cookie: String) = with(CookieManager.getInstance()) {
        setCookie(url, cookie)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) flush()
        else CookieSyncManager.createInstance(application.applicationContext).sync()
    }
}
