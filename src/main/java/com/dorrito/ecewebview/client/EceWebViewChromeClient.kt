/*
 * Grants or denies web page requests for device resources by asking the bound management listener
 * whether the request's origin is permitted; on a match every requested resource is granted,
 * otherwise the whole request is denied.
 */
package com.dorrito.ecewebview.client

import android.os.Build
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import com.dorrito.ecewebview.management.EceWebViewManagementSystemListener
import javax.inject.Inject

class EceWebViewChromeClient @Inject constructor() : WebChromeClient() {

    /**
     * Set by onBindManagementSystem, which must run before any permission request arrives, or
     * reading this lateinit field throws.
     */
    private lateinit var eceWebViewManagementSystem: EceWebViewManagementSystemListener

    override fun onPermissionRequest(request: PermissionRequest) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only pages of the site this web view was opened for get the resources they ask for.
            if (eceWebViewManagementSystem.isPermittedOrigin(request.origin.toString())) {
                request.grant(request.resources)
            } else {
                request.deny()
            }
        }
    }

    fun onBindManagementSystem(eceWebViewManagementSystem: EceWebViewManagementSystemListener) {
        this.eceWebViewManagementSystem = eceWebViewManagementSystem
    }
}
