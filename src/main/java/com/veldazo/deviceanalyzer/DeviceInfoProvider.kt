/*
 * A javax.inject Provider that builds a new DeviceInfo on the injected application on every get
 * call.
 */
package com.veldazo.deviceanalyzer

import android.app.Application

import javax.inject.Inject
import javax.inject.Provider

/**
 * Builds a [DeviceInfo] on the application.
 */
class DeviceInfoProvider @Inject constructor(
    private val application: Application
) : Provider<DeviceInfo> {

    override fun get(): DeviceInfo {
        return DeviceInfo(application)
    }
}
