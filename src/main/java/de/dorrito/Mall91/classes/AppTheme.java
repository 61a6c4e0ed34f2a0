package de.dorrito.Mall91.classes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import de.dorrito.Mall91.R;
import de.dorrito.Mall91.util.ThemeSettingsUtil;

import java.util.Collections;
import java.util.Map;
import java.util.Observable;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * The app's colours and fonts: the theme the server sent (kept by ThemeSettingsUtil), the app's own
 * colours and fonts where it sent none. Observers hear about every change initTheme finds.
 */
public class AppTheme extends Observable {

    private static final String KEY_COLOR_TITLE_BAR = "colorTitleBar";
    private static final String KEY_COLOR_ICONS = "colorIcons";
    private static final String KEY_COLOR_TEXT = "colorText";
    private static final String KEY_COLOR_BACKGROUND = "colorBackground";
    private static final String KEY_COLOR_HEADER = "colorHeader";
    private static final String KEY_HOME_SCREEN_ALTERNATE_TEXT_COLOR = "homeScreenAlternateTextColor";
    private static final String KEY_HOME_SCREEN_BUTTONS_COLOR = "homeScreenButtonsColor";
    private static final String KEY_HEADLINE_WEB_FONT = "headlineWebFont";
    private static final String KEY_BODY_WEB_FONT = "bodyWebFont";

    private static final String DEFAULT_HEADLINE_WEB_FONT = "Montserrat-Regular.ttf";
    private static final String DEFAULT_BODY_WEB_FONT = "OpenSans-Light.ttf";

    public int colorTitleBar;
    public int colorIcons;
    public int colorText;
    public int colorBackground;
    public int colorHeader;
    /**
     * colorText, and colorIcons for the checked state (the drawer's items).
     */
    public ColorStateList colorStateList;
    /**
     * Font file names under assets/fonts/, for Util.getFont.
     */
    public String headlineWebFont;
    public String bodyWebFont;

    private int homeScreenAlternateTextColor;
    private int homeScreenButtonsColor;

    private final Context context;
    private final ThemeSettingsUtil themeSettingsUtil;

    /**
     * Starts with the app's own colours and fonts; initTheme applies the stored theme.
     * @param context the application, also used when initTheme gets no context
     */
    public AppTheme(Context context, ThemeSettingsUtil themeSettingsUtil) {
        this.context = context;
        this.themeSettingsUtil = themeSettingsUtil;
        update(context, Collections.emptyMap());
    }

    /**
     * Reads the stored theme; when anything differs from the current values, takes it over and
     * notifies the observers.
     */
    public void initTheme(Context context) {
        // A detached fragment observing the theme passes a null context.
        Context themeContext = context != null ? context : this.context;
        if (update(themeContext, themeSettingsUtil.getThemeSettings(themeContext))) {
            setChanged();
            notifyObservers();
        }
    }

    public int getHomeScreenAlternateTextColor() {
        return homeScreenAlternateTextColor;
    }

    public int getHomeScreenButtonsColor() {
        return homeScreenButtonsColor;
    }

    /**
     * @return whether any value changed
     */
    private boolean update(Context context, Map<String, String> settings) {
        int newColorTitleBar = getColor(context, settings, KEY_COLOR_TITLE_BAR, R.color.color_title_bar);
        int newColorIcons = getColor(context, settings, KEY_COLOR_ICONS, R.color.color_icons);
        int newColorText = getColor(context, settings, KEY_COLOR_TEXT, R.color.color_text);
        int newColorBackground = getColor(context, settings, KEY_COLOR_BACKGROUND, R.color.color_background);
        int newColorHeader = getColor(context, settings, KEY_COLOR_HEADER, R.color.color_header);
        int newAlternateTextColor = getColor(context, settings, KEY_HOME_SCREEN_ALTERNATE_TEXT_COLOR, R.color.color_home_alternate_text);
        int newButtonsColor = getColor(context, settings, KEY_HOME_SCREEN_BUTTONS_COLOR, R.color.color_home_buttons);
        String newHeadlineWebFont = getString(settings, KEY_HEADLINE_WEB_FONT, DEFAULT_HEADLINE_WEB_FONT);
        String newBodyWebFont = getString(settings, KEY_BODY_WEB_FONT, DEFAULT_BODY_WEB_FONT);

        boolean changed = newColorTitleBar != colorTitleBar
                || newColorIcons != colorIcons
                || newColorText != colorText
                || newColorBackground != colorBackground
                || newColorHeader != colorHeader
                || newAlternateTextColor != homeScreenAlternateTextColor
                || newButtonsColor != homeScreenButtonsColor
                || !newHeadlineWebFont.equals(headlineWebFont)
                || !newBodyWebFont.equals(bodyWebFont);
        if (changed) {
            colorTitleBar = newColorTitleBar;
            colorIcons = newColorIcons;
            colorText = newColorText;
            colorBackground = newColorBackground;
            colorHeader = newColorHeader;
            homeScreenAlternateTextColor = newAlternateTextColor;
            homeScreenButtonsColor = newButtonsColor;
            headlineWebFont = newHeadlineWebFont;
            bodyWebFont = newBodyWebFont;
            colorStateList = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                    new int[]{colorIcons, colorText});
        }
        return changed;
    }

    /**
     * The stored "#RRGGBB" value of key, or the app colour defaultColorRes when there is none or it
     * does not parse.
     */
    private static int getColor(Context context, Map<String, String> settings, String key, int defaultColorRes) {
        String value = settings.get(key);
        if (!StringUtils.isEmpty(value)) {
            try {
                return Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                Timber.w("Theme value %s of %s is no colour", value, key);
            }
        }
        return ContextCompat.getColor(context, defaultColorRes);
    }

    private static String getString(Map<String, String> settings, String key, String defaultValue) {
        String value = settings.get(key);
        return StringUtils.isEmpty(value) ? defaultValue : value;
    }
}
