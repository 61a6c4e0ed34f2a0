/*
 * Sets up the process-wide Toothpick scope that the rest of the app resolves its shared objects
 * from. The runtime calls attachBaseContext first, which records the instance and installs
 * MultiDex. It then calls onCreate, which turns on crash logging, opens a scope keyed on this
 * application, installs one module of bindings and injects the application itself. The scope field
 * is assigned only in onCreate, so anything reading it must run after that, and onTrimMemory
 * releases it again.
 */
package de.dorrito.Mall91

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.veldazo.crashlogging.CrashLogging

import de.dorrito.Mall91.classes.AppTheme
import de.dorrito.Mall91.classes.LocaleManager
import de.dorrito.Mall91.classes.PicassoInitializer
import de.dorrito.Mall91.commons.UrlNavigator
import de.dorrito.Mall91.commons.UrlNavigatorImpl
import de.dorrito.Mall91.core.network.api.BaseUrlHolder
import de.dorrito.Mall91.core.network.api.OkHttpInitializer
import de.dorrito.Mall91.core.network.api.WebServiceApi
import de.dorrito.Mall91.fcm.HttpsTrustManager
import de.dorrito.Mall91.providers.AppThemeProvider
import de.dorrito.Mall91.providers.BaseUrlHolderProvider
import de.dorrito.Mall91.providers.CalendarUtilProvider
import de.dorrito.Mall91.providers.DataUtilProvider
import de.dorrito.Mall91.providers.HttpTrustManagerProvider
import de.dorrito.Mall91.providers.LocaleManagerProvider
import de.dorrito.Mall91.providers.OkHttpInitializerProvider
import de.dorrito.Mall91.providers.PicassoInitializerProvider
import de.dorrito.Mall91.providers.SettingsUtilProvider
import de.dorrito.Mall91.providers.ThemeSettingsUtilProvider
import de.dorrito.Mall91.providers.UtilProvider
import de.dorrito.Mall91.providers.ViewModelFactoryProvider
import de.dorrito.Mall91.providers.WebServiceApiProvider
import de.dorrito.Mall91.providers.usecase.GetBaseApiProvider
import de.dorrito.Mall91.providers.usecase.GetContentPagesProvider
import de.dorrito.Mall91.usecases.GetBaseApi
import de.dorrito.Mall91.usecases.GetContentPages
import de.dorrito.Mall91.util.CalendarUtil
import de.dorrito.Mall91.util.DataUtil
import de.dorrito.Mall91.util.SettingsUtil
import de.dorrito.Mall91.util.ThemeSettingsUtil
import de.dorrito.Mall91.util.Util
import de.dorrito.Mall91.viewmodel.ViewModelFactory

import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.binding.module

/**
 * Custom application that sets up the Toothpick scope
 */
class MyApplication : MultiDexApplication() {
    /**
     * Initialize scope
     */
    lateinit var scope: Scope

    /**
     * Stays null until attachBaseContext runs, so callers must handle null before the base context
     * is attached.
     */
    companion object {
        /**
         * Reference to the application itself
         */
        @JvmStatic
        var instance: MyApplication? = null
    }

    /**
     * Override for attachBaseContext to install multi dex
     * @param base [Context] - Base context
     */
    override fun attachBaseContext(base: Context) {
        // super must run first so the base context is attached before MultiDex.install works on
        // this application.
        super.attachBaseContext(base)
        instance = this
        MultiDex.install(this)
    }

    /**
     * Override for onCreate called when application was created
     */
    override fun onCreate() {
        super.onCreate()

        // Called before the scope is built, so logging is already active while the bindings are
        // installed.
        CrashLogging.activateLogging(true, "de.dorrito.ECEsgpa")

        // The scope is keyed on this application object, and the module is installed before inject
        // so every dependency resolved there has a binding to come from.
        scope = KTP.openScope(this)
                .installModules(module {
                    // Supplies this exact Application instance, which is what UrlNavigatorImpl's
                    // constructor receives.
                    bind(Application::class.java).toInstance(this@MyApplication)
                    // Each toProvider binding hands creation of its type to the named provider
                    // class, so how and how often an instance is built is decided there.
                    bind(HttpsTrustManager::class.java).toProvider(HttpTrustManagerProvider::class.java)
                    bind(SettingsUtil::class.java).toProvider(SettingsUtilProvider::class.java)
                    bind(AppTheme::class.java).toProvider(AppThemeProvider::class.java)
                    bind(LocaleManager::class.java).toProvider(LocaleManagerProvider::class.java)
                    bind(PicassoInitializer::class.java).toProvider(PicassoInitializerProvider::class.java)
                    bind(OkHttpInitializer::class.java).toProvider(OkHttpInitializerProvider::class.java)
                    bind(CalendarUtil::class.java).toProvider(CalendarUtilProvider::class.java)
                    bind(DataUtil::class.java).toProvider(DataUtilProvider::class.java)
                    bind(ThemeSettingsUtil::class.java).toProvider(ThemeSettingsUtilProvider::class.java)
                    bind(Util::class.java).toProvider(UtilProvider::class.java)
                    bind(ViewModelFactory::class.java).toProvider(ViewModelFactoryProvider::class.java)
                    bind(GetBaseApi::class.java).toProvider(GetBaseApiProvider::class.java)
                    bind(GetContentPages::class.java).toProvider(GetContentPagesProvider::class.java)
                    bind(WebServiceApi::class.java).toProvider(WebServiceApiProvider::class.java)
                    bind(BaseUrlHolder::class.java).toProvider(BaseUrlHolderProvider::class.java)
                    // The only binding marked singleton in this module, so every class asking this
                    // scope for UrlNavigator shares one UrlNavigatorImpl.
                    bind(UrlNavigator::class.java).to(UrlNavigatorImpl::class.java).singleton()
                })
        // Runs last, after the module is installed, so the application's own @Inject members can
        // be filled from these bindings.
        scope.inject(this)
    }

    /**
     * Override for onTrimMemory to release the scope
     * @param level [Int] - The current trim level
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Runs for every trim level the system reports, with no check of its value.
        scope.release()

    }
}
