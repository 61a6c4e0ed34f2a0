/*
 * Supplies LocaleManager to the injector; with no constructor parameters and no singleton
 * annotation, it depends on nothing.
 */
package de.dorrito.Mall91.providers

import de.dorrito.Mall91.classes.LocaleManager

import javax.inject.Inject
import javax.inject.Provider

/**
 * Each call builds a new [LocaleManager].
 */
class LocaleManagerProvider @Inject constructor() : Provider<LocaleManager> {

    override fun get(): LocaleManager {
        return LocaleManager()
    }
}
