/*
 * Gives activities a shared way to show fragments in R.id.content_frame while skipping navigation
 * to the key shown last. Every navigation builds a key from the fragment's class name plus the
 * given name. That key passes through preventNavigationToTheMostRecentFragment and serves as both
 * the transaction tag and the back-stack entry name. currentFragment holds the last key navigated
 * to, and popFragment resets it from the top back-stack entry so the check stays in step after
 * going back.
 */
package de.dorrito.Mall91.core.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import de.dorrito.Mall91.R
import de.dorrito.Mall91.commons.UrlNavigator
import de.dorrito.Mall91.core.di.ToothpickActivity
import de.dorrito.Mall91.fragment.BaseFragment

import javax.inject.Inject

/**
 * Abstract class that other activities extend.
 */
abstract class BaseActivity : ToothpickActivity() {

    /**
     * The application scope binds this interface to a shared UrlNavigatorImpl.
     */
    @Inject
    lateinit var urlNavigator: UrlNavigator

    /**
     * The current displayed fragment in the activity
     */
    private var currentFragment = EMPTY_STACK_FRAGMENT_ID

    /**
     * Replaces the current fragment with the new fragment
     *
     * @param fragment      fragment
     * @param name          name
     * @param addToBackStack addToBackStack
     */
    fun replaceFragment(fragment: Fragment, name: String, addToBackStack: Boolean = true) {
        // For example, ContentFragment with the name "Imprint" gives the key
        // "ContentFragmentImprint", so two fragments of one class differ only by name.
        val full = fragment.javaClass.simpleName + name
        preventNavigationToTheMostRecentFragment(full) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.content_frame, fragment, full)
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(full)
            }
            fragmentTransaction.commit()
        }
    }

    fun onNavigateToMenuItem(fragment: Fragment, name: String, addToBackStack: Boolean = true) {
        val full = fragment.javaClass.simpleName + name
        // Key stays unchanged until this block returns: from "A" to "B", the outer check passes,
        // then replaceFragment's inner check still sees "A" and runs, and both calls set "B".
        preventNavigationToTheMostRecentFragment(full) {
            this.emptyFragmentBackStack()
            this.replaceFragment(fragment, name, addToBackStack)
        }
    }

    private fun emptyFragmentBackStack() {
        // A null name with INCLUSIVE pops every entry; the pop is queued, not run at once.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Fragment will be added to the current one
     *
     * @param fragment      fragment
     * @param name          name
     * @param addToBackStack addToBackStack
     */
    fun pushFragment(fragment: BaseFragment, name: String, addToBackStack: Boolean = true) {
        val full = fragment.javaClass.simpleName + name
        preventNavigationToTheMostRecentFragment(full) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // Enter and exit animations for this push, then the pair played when the entry is
            // popped.
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
            // add keeps the previous fragment beneath the new one, unlike replaceFragment.
            fragmentTransaction.add(R.id.content_frame, fragment, full)
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(full)
            }
            fragmentTransaction.commit()
        }
    }

    /**
     * Repeating the same key twice in a row does nothing; a different class or a different name
     * counts as a new key.
     */
    private fun preventNavigationToTheMostRecentFragment(full: String, navigationLogic: () -> Unit) {
        if (currentFragment != full) {
            navigationLogic()
            currentFragment = full
        }
    }

    /**
     * @return true if a fragment was popped from the back stack
     */
    fun popFragment(): Boolean {
        // Runs the pop at once, so the count read next already reflects it.
        val isPop = supportFragmentManager.popBackStackImmediate()
        val count = supportFragmentManager.backStackEntryCount
        if (isPop) {
            // Entry names are the keys given to addToBackStack, so the top entry's name becomes
            // the current key; with no entries left it returns to the sentinel.
            currentFragment = if (count != 0) supportFragmentManager.getBackStackEntryAt(count - 1).name!! else EMPTY_STACK_FRAGMENT_ID
        }
        return isPop
    }

    abstract val defaultFragment: Fragment

    companion object {
        private const val EMPTY_STACK_FRAGMENT_ID = "EMPTY_STACK_FRAGMENT_ID"
    }
}
