package de.dorrito.Mall91.model

import android.content.Context

import com.google.gson.Gson

import de.dorrito.Mall91.util.Util

import java.io.Serializable

/**
 * The contents that ship with the app in assets/app_contents.json: per language the
 * opening-hours page and the alert shown when there is no connection.
 */
class AppContents {
    var language: List<Language> = emptyList()

    /**
     * One language's entry.
     */
    class Language {
        var openingHoursUrl: String? = null
        var alert: List<Alert> = emptyList()
    }

    /**
     * A notice with its title and message.
     */
    class Alert {
        var title: String? = null
        var message: String? = null
    }

    /**
     * A page with a title and an HTML body, shown by DetailFragment.
     */
    class Page_ : Serializable {
        var title: String? = null
        var body: String? = null
    }

    companion object {
        private const val FILE_NAME = "app_contents.json"

        /**
         * Reads and parses assets/app_contents.json on each call.
         * @param context [Context] - Context whose assets hold the file
         * @param util [Util] - Reads the asset's text
         */
        fun getAppContentsFromLocalFile(context: Context, util: Util): AppContents {
            return Gson().fromJson(util.readAssetFile(context, FILE_NAME), AppContents::class.java)
        }
    }
}
