package de.dorrito.Mall91.providers

import android.app.Application

import androidx.core.content.ContextCompat

import de.dorrito.Mall91.core.network.api.BaseUrlHolder
import de.dorrito.Mall91.core.network.api.OkHttpInitializer
import de.dorrito.Mall91.core.network.api.WebServiceApi

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import toothpick.ProvidesSingleton

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * Builds the one WebServiceApi of the app on OkHttpInitializer's client, at BaseUrlHolder's
 * address as it is when first asked for. Callbacks run on the main thread.
 */
@Singleton
@ProvidesSingleton
class WebServiceApiProvider @Inject constructor(

    private val application: Application,
    private val baseUrlHolder: BaseUrlHolder,
    private val okHttpInitializer: OkHttpInitializer
) : Provider<WebServiceApi> {

    override fun get(): WebServiceApi {
        return Retrofit.Builder()
                .baseUrl(baseUrlHolder.baseUrl)
                .client(okHttpInitializer.httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                // Retrofit does not take Robolectric for Android, so name the main thread here.
                .callbackExecutor(ContextCompat.getMainExecutor(application))
                .build()
                .create(WebServiceApi::class.java)
    }
}
