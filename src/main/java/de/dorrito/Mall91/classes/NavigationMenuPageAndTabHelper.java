package de.dorrito.Mall91.classes;

import android.content.Context;

import de.dorrito.Mall91.db.CenterDB;
import de.dorrito.Mall91.db.entity.DataPage;
import de.dorrito.Mall91.db.entity.PageTab;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Looks up the page tabs and data pages kept in CenterDB for the menus. A tab or page matches a
 * key on its German key or on its altKey (the key in its own language), within the current
 * language. Room queries block, so every method must be called on a worker thread.
 */
public class NavigationMenuPageAndTabHelper {
    private static NavigationMenuPageAndTabHelper instance;

    private final CenterDB centerDB;

    private volatile String language;

    private NavigationMenuPageAndTabHelper(Context context, LocaleManager localeManager) {
        centerDB = CenterDB.getInstance(context.getApplicationContext());
        language = localeManager.getLanguage();
    }

    /**
     * The one instance. It keeps the language it was made with until updatePageKeys runs.
     */
    public static synchronized NavigationMenuPageAndTabHelper getInstance(Context context, LocaleManager localeManager) {
        if (instance == null) {
            instance = new NavigationMenuPageAndTabHelper(context, localeManager);
        }
        return instance;
    }

    /**
     * Re-reads the language, so later look-ups use the tabs and pages stored for it.
     */
    public void updatePageKeys(LocaleManager localeManager) {
        language = localeManager.getLanguage();
    }

    /**
     * The first tab whose key or altKey is key, or null.
     */
    public PageTab getPageTabByKeyAndAltKey(String key) {
        return centerDB.pageTabDao().getByKeyAndAltKey(language, key, key);
    }

    /**
     * The first tab of the given view type whose key or altKey is key, or null.
     */
    public PageTab getPageTabByKeyAndAltKey(String key, String viewType) {
        return centerDB.pageTabDao().getByKeyAndAltKey(language, key, key, viewType);
    }

    /**
     * The tabs of the given view type whose parent is the tab with key (by its German key or its
     * altKey); an empty list when there are none.
     */
    public List<PageTab> getChildPageTabByKeyAndAltKey(String key, String viewType) {
        return centerDB.pageTabDao().getChildren(language, key, getAltKey(key), viewType);
    }

    /**
     * The first data page whose key or altKey is key, or null.
     */
    public DataPage getDataPageByKeyAndAltKey(String key) {
        return centerDB.dataPageDao().getByKeyAndAltKey(language, key, key);
    }

    /**
     * The altKey of the tab, else of the data page, whose German key is key; key itself when
     * neither exists or has an altKey.
     */
    public String getAltKey(String key) {
        // A null altKey argument never matches in SQL, so only the key column is compared.
        PageTab tab = centerDB.pageTabDao().getByKeyAndAltKey(language, key, null);
        if (tab != null && !StringUtils.isEmpty(tab.altKey)) {
            return tab.altKey;
        }
        DataPage dataPage = centerDB.dataPageDao().getByKeyAndAltKey(language, key, null);
        if (dataPage != null && !StringUtils.isEmpty(dataPage.altKey)) {
            return dataPage.altKey;
        }
        return key;
    }
}
