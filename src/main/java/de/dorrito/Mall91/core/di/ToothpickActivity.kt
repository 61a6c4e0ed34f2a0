/*
 * Gives each activity a Toothpick scope nested under the application scope, injects the activity
 * into it in onCreate and closes that scope in onDestroy.
 */
package de.dorrito.Mall91.core.di

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import toothpick.Scope
import toothpick.Toothpick
import toothpick.ktp.KTP

open class ToothpickActivity: AppCompatActivity() {

    lateinit var scope: Scope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scope = KTP.openScope(application).openSubScope(this)
        scope.inject(this)
    }

    override fun onDestroy() {
        Toothpick.closeScope(this)
        super.onDestroy()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Relies on onCreate having set scope; otherwise the lateinit access throws.
        scope.release()
    }
}
