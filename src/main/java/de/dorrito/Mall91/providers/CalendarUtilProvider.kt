/*
 * Supplies CalendarUtil to the injector; unlike the singleton-annotated providers, it carries no
 * scope annotation.
 */
package de.dorrito.Mall91.providers

import de.dorrito.Mall91.util.CalendarUtil

import javax.inject.Inject
import javax.inject.Provider

/**
 * Each call builds a new [CalendarUtil].
 */
class CalendarUtilProvider @Inject constructor() : Provider<CalendarUtil> {

    override fun get(): CalendarUtil {
        return CalendarUtil()
    }
}
