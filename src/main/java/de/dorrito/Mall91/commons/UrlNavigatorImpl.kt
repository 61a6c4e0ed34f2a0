/*
 * Opens links for the app, choosing between an in-app content page and an outside app.
 * openContentPageOrExternalUrl checks the tab's URL against the base URL and either pushes a
 * ContentFragment or falls through to openExternalLink.
 */
package de.dorrito.Mall91.commons

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil

import de.dorrito.Mall91.R
import de.dorrito.Mall91.core.activity.BaseActivity
import de.dorrito.Mall91.db.entity.PageTab
import de.dorrito.Mall91.fragment.ContentFragment

import javax.inject.Inject
import javax.inject.Singleton

import timber.log.Timber

@Singleton
class UrlNavigatorImpl @Inject constructor(private val application: Application) : UrlNavigator {

    override fun openExternalLink(url: String?) {
        if (URLUtil.isValidUrl(url)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // NEW_TASK is needed because the intent is started from the application context, not
            // from an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            application.startActivity(intent)
        } else {
            // A null or invalid URL is only logged, and nothing is thrown to the caller.
            Timber.e(RuntimeException("The url: $url is invalid, cannot open it"))
        }
    }

    override fun openContentPageOrExternalUrl(activity: BaseActivity, tab: PageTab) {
        // A plain substring check, so any URL containing the base_url string, anywhere in it,
        // opens in the app.
        if (tab.url.contains(activity.resources.getString(R.string.base_url))) {
            activity.pushFragment(ContentFragment.newInstance(tab), tab.title)
        } else {
            openExternalLink(tab.url)
        }
    }

}
