package de.dorrito.Mall91.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The app's stored settings: the server's translations, whether content has loaded, and flags by
 * key.
 */
public class SettingsUtil {

    private static final String PREFERENCES_NAME = "settings";
    private static final String TRANSLATION_PREFIX = "translation_";
    private static final String KEY_IS_CONTENT_LOADED = "is_content_loaded";

    /**
     * @return the stored translation of key, or defaultValue when there is none
     */
    public String getTranslation(Context context, String key, String defaultValue) {
        String value = getPreferences(context).getString(TRANSLATION_PREFIX + key, null);
        return StringUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Stores each translation by its key; translations not in the map stay as they are.
     */
    public void saveTranslations(Context context, Map<String, String> translations) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        for (Map.Entry<String, String> entry : translations.entrySet()) {
            editor.putString(TRANSLATION_PREFIX + entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public void setIsContentLoaded(Context context, boolean isContentLoaded) {
        getPreferences(context).edit().putBoolean(KEY_IS_CONTENT_LOADED, isContentLoaded).apply();
    }

    public boolean getIsContentLoaded(Context context) {
        return getPreferences(context).getBoolean(KEY_IS_CONTENT_LOADED, false);
    }

    public boolean getBooleanValueByKey(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public void setBooleanValueByKey(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
