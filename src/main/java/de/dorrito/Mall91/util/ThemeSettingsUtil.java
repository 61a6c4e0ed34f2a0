package de.dorrito.Mall91.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the theme the server sent (colours "#RRGGBB" and font file names, by the server's keys)
 * for AppTheme.
 */
public class ThemeSettingsUtil {

    private static final String PREFERENCES_NAME = "theme_settings";

    /**
     * Replaces the stored theme with themeSettings.
     */
    public void saveThemeSettings(Context context, Map<String, String> themeSettings) {
        SharedPreferences.Editor editor = getPreferences(context).edit().clear();
        for (Map.Entry<String, String> entry : themeSettings.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /**
     * @return the stored theme, empty when none was saved
     */
    public Map<String, String> getThemeSettings(Context context) {
        Map<String, String> themeSettings = new HashMap<>();
        for (Map.Entry<String, ?> entry : getPreferences(context).getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                themeSettings.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return themeSettings;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
