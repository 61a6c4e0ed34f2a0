package de.dorrito.Mall91.providers

import android.app.Application

import de.dorrito.Mall91.core.network.api.BaseUrlHolder

import javax.inject.Inject
import javax.inject.Provider

/**
 * Each call builds a new holder; the holder reads the setting on every call anyway.
 */
class BaseUrlHolderProvider @Inject constructor(

    private val application: Application
) : Provider<BaseUrlHolder> {

    override fun get(): BaseUrlHolder {
        return BaseUrlHolder(application)
    }
}
