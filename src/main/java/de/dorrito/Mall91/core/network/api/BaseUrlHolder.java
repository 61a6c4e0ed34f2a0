package de.dorrito.Mall91.core.network.api;

import android.app.Application;
import android.content.Context;

import de.dorrito.Mall91.R;

/**
 * The content server's address. It is a setting: the "api_base_url" preference of the "settings"
 * file when present, otherwise the shipped R.string.api_base_url. Runs on this machine write the
 * preference before the app starts.
 */
public class BaseUrlHolder {

    private static final String PREFERENCES_NAME = "settings";
    private static final String KEY_API_BASE_URL = "api_base_url";

    private final Application application;

    public BaseUrlHolder(Application application) {
        this.application = application;
    }

    /**
     * @return the address WebServiceApi's paths are relative to, ending in "/"
     */
    public String getBaseUrl() {
        return application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(KEY_API_BASE_URL, application.getString(R.string.api_base_url));
    }
}
