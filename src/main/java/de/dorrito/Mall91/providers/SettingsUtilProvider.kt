package de.dorrito.Mall91.providers

import de.dorrito.Mall91.util.SettingsUtil

import javax.inject.Inject
import javax.inject.Provider

/**
 * Each call builds a new [SettingsUtil]; the settings themselves live in SharedPreferences.
 */
class SettingsUtilProvider @Inject constructor() : Provider<SettingsUtil> {

    override fun get(): SettingsUtil {
        return SettingsUtil()
    }
}
