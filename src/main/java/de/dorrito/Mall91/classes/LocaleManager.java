package de.dorrito.Mall91.classes;

import java.util.Locale;

/**
 * The language the app asks the content server for.
 */
public class LocaleManager {

    private static final String LANGUAGE_GERMAN = "de";
    private static final String LANGUAGE_ENGLISH = "en";

    /**
     * @return "en" on an English device, "de" for every other language
     */
    public String getLanguage() {
        if (LANGUAGE_ENGLISH.equals(Locale.getDefault().getLanguage())) {
            return LANGUAGE_ENGLISH;
        }
        return LANGUAGE_GERMAN;
    }
}
