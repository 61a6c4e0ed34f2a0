/*
 * Creates view models by asking Toothpick for them instead of calling their constructors.
 */
package de.dorrito.Mall91.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import toothpick.Toothpick

class ViewModelFactory(
    private val application: Application
) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only application-scope bindings apply here, not those of activity or fragment
        // sub-scopes.
        val scope = Toothpick.openScope(application)
        return scope.getInstance(modelClass) as T
    }
}
