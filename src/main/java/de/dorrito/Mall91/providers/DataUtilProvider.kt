package de.dorrito.Mall91.providers

import de.dorrito.Mall91.util.DataUtil

import javax.inject.Inject
import javax.inject.Provider

/**
 * Each call builds a new [DataUtil].
 */
class DataUtilProvider @Inject constructor() : Provider<DataUtil> {

    override fun get(): DataUtil {
        return DataUtil()
    }
}
