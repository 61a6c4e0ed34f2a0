// Small stand-in for toothpick-ktp, which the registry does not serve; written from the app's calls
// and handing on to toothpick-runtime.
package toothpick.ktp.binding

import toothpick.config.Module

/**
 * Builds a [Module] whose bindings the block declares with toothpick.config.Module's own bind().
 */
fun module(bindings: Module.() -> Unit): Module = Module().apply(bindings)
