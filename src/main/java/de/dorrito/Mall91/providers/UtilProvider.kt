package de.dorrito.Mall91.providers

import de.dorrito.Mall91.classes.PicassoInitializer
import de.dorrito.Mall91.util.Util

import javax.inject.Inject
import javax.inject.Provider

/**
 * Each call builds a new [Util] on the shared [PicassoInitializer].
 */
class UtilProvider @Inject constructor(
    private val picassoInitializer: PicassoInitializer
) : Provider<Util> {

    override fun get(): Util {
        return Util(picassoInitializer)
    }
}
