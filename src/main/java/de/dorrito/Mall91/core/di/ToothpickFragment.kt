/*
 * Gives each fragment a Toothpick scope chained application, then host activity, then fragment,
 * injects the fragment when attached and closes only the fragment's scope in onDestroy.
 */
package de.dorrito.Mall91.core.di

import android.app.Activity
import android.content.Context
import android.os.Build

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import toothpick.Scope
import toothpick.Toothpick
import toothpick.ktp.KTP

open class ToothpickFragment: Fragment() {
    lateinit var scope: Scope

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.let {
            onAttachToActivity(it)
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        // Only below API 23 does this overload inject; on newer versions, injection comes from the
        // Context overload.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            onAttachToActivity(activity as FragmentActivity)
        }
    }

    private fun onAttachToActivity(activity: FragmentActivity) {
        // openSubScope reuses an existing child scope of the same name, such as the one a host
        // ToothpickActivity opened.
        scope = KTP.openScope(activity.application)
            .openSubScope(activity)
            .openSubScope(this)
        scope.inject(this)
    }

    override fun onDestroy() {
        Toothpick.closeScope(this)
        super.onDestroy()
    }

}
