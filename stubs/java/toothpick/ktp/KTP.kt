// Small stand-in for toothpick-ktp, which the registry does not serve; written from the app's calls
// and handing on to toothpick-runtime.
package toothpick.ktp

import toothpick.Scope
import toothpick.Toothpick

/**
 * Kotlin entry point to Toothpick's scopes.
 */
object KTP {

    /**
     * Opens (or returns the open) scope named [name].
     */
    fun openScope(name: Any): Scope = Toothpick.openScope(name)
}
