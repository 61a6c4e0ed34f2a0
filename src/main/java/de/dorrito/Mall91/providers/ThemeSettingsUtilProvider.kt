package de.dorrito.Mall91.providers

import de.dorrito.Mall91.util.ThemeSettingsUtil

import javax.inject.Inject
import javax.inject.Provider

/**
 * Each call builds a new [ThemeSettingsUtil]; the theme itself lives in SharedPreferences.
 */
class ThemeSettingsUtilProvider @Inject constructor() : Provider<ThemeSettingsUtil> {

    override fun get(): ThemeSettingsUtil {
        return ThemeSettingsUtil()
    }
}
