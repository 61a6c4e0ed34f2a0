package de.dorrito.Mall91.providers

import de.dorrito.Mall91.classes.PicassoInitializer
import de.dorrito.Mall91.core.network.api.OkHttpInitializer

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

import toothpick.ProvidesSingleton

/**
 * One [PicassoInitializer] for the whole scope, so every caller shares its Picasso.
 */
@Singleton
@ProvidesSingleton
class PicassoInitializerProvider @Inject constructor(
    private val okHttpInitializer: OkHttpInitializer
) : Provider<PicassoInitializer> {

    override fun get(): PicassoInitializer {
        return PicassoInitializer(okHttpInitializer)
    }
}
