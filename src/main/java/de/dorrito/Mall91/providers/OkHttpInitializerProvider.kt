package de.dorrito.Mall91.providers

import de.dorrito.Mall91.core.network.api.OkHttpInitializer

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

import toothpick.ProvidesSingleton

/**
 * One [OkHttpInitializer] for the whole scope, so every caller shares its client.
 */
@Singleton
@ProvidesSingleton
class OkHttpInitializerProvider @Inject constructor() : Provider<OkHttpInitializer> {

    override fun get(): OkHttpInitializer {
        return OkHttpInitializer()
    }
}
