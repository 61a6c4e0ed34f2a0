/*
 * Supplies HttpsTrustManager to the injector; it has no singleton annotation, and its constructor
 * takes no dependencies.
 */
package de.dorrito.Mall91.providers

import de.dorrito.Mall91.fcm.HttpsTrustManager

import javax.inject.Inject
import javax.inject.Provider

/**
 * Each call builds a new [HttpsTrustManager].
 */
class HttpTrustManagerProvider @Inject constructor() : Provider<HttpsTrustManager> {

    override fun get(): HttpsTrustManager {
        return HttpsTrustManager()
    }
}
