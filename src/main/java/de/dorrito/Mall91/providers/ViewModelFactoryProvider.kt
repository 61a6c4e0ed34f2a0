/*
 * Toothpick provider that builds a new ViewModelFactory around the injected Application on every
 * get call.
 */
package de.dorrito.Mall91.providers

import android.app.Application

import de.dorrito.Mall91.viewmodel.ViewModelFactory

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class ViewModelFactoryProvider @Inject constructor(

    private val application: Application
) : Provider<ViewModelFactory> {

    override fun get(): ViewModelFactory {
        return ViewModelFactory(application)
    }
}
