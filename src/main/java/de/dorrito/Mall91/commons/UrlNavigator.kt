/*
 * Contract for opening a link either inside the app or in an outside viewer.
 */
package de.dorrito.Mall91.commons

import de.dorrito.Mall91.core.activity.BaseActivity
import de.dorrito.Mall91.db.entity.PageTab

interface UrlNavigator {

    fun openExternalLink(url: String?)

    fun openContentPageOrExternalUrl(activity: BaseActivity, tab: PageTab)

}
