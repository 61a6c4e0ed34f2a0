package de.dorrito.Mall91.providers.usecase

import android.app.Application

import de.dorrito.Mall91.core.network.api.WebServiceApi
import de.dorrito.Mall91.usecases.GetBaseApi

import javax.inject.Inject
import javax.inject.Provider

/**
 * Each call builds a new use case on the shared WebServiceApi.
 */
class GetBaseApiProvider @Inject constructor(

    private val application: Application,
    private val webServiceApi: WebServiceApi
) : Provider<GetBaseApi> {

    override fun get(): GetBaseApi {
        return GetBaseApi(application, webServiceApi)
    }
}
