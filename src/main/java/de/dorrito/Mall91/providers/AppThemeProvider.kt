package de.dorrito.Mall91.providers

import android.app.Application

import de.dorrito.Mall91.classes.AppTheme
import de.dorrito.Mall91.util.ThemeSettingsUtil

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

import toothpick.ProvidesSingleton

/**
 * One [AppTheme] for the whole scope, so its observers hear every change.
 */
@Singleton
@ProvidesSingleton
class AppThemeProvider @Inject constructor(
    private val application: Application,
    private val themeSettingsUtil: ThemeSettingsUtil
) : Provider<AppTheme> {

    override fun get(): AppTheme {
        return AppTheme(application, themeSettingsUtil)
    }
}
