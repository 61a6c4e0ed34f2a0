package de.dorrito.Mall91.classes;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import de.dorrito.Mall91.R;
import de.dorrito.Mall91.db.entity.ContentPage;
import de.dorrito.Mall91.db.entity.PageTab;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Works on the drawer's menu (the activity's NavigationView R.id.nav_view): ties menu items to the
 * page tab or content page they open, and adds, indents, shows and hides items.
 * Call on the UI thread, except mapNavMenuToPageTab and getMenuItem, which also work from a worker
 * thread.
 */
public class NavigationMenuHelper {

    private static final String INDENT = "    ";

    /**
     * The page tab or content page of each mapped item, by item id.
     */
    private final Map<Integer, Object> menuTags = new ConcurrentHashMap<>();

    /**
     * Ids of the items this helper added; resetGeneratedMenus removes them.
     */
    private final List<Integer> generatedMenuIds = new ArrayList<>();

    /**
     * Guards reading the menu from a worker thread against this helper adding or removing items.
     */
    private final Object menuLock = new Object();

    /**
     * The activity of the last call, whose menu resetGeneratedMenus works on.
     */
    private volatile Activity activity;

    /**
     * Removes the items added since the last reset, and their tags.
     */
    public void resetGeneratedMenus() {
        Menu menu = activity != null ? getMenu(activity) : null;
        synchronized (menuLock) {
            for (Integer id : generatedMenuIds) {
                MenuItem menuItem = menu != null ? menu.findItem(id) : null;
                if (menuItem != null) {
                    getMenuHolding(menu, menuItem).removeItem(id);
                }
                menuTags.remove(id);
            }
        }
        generatedMenuIds.clear();
    }

    public void indentNavMenu(Activity activity, int menuId) {
        indentNavMenu(getMenuItem(activity, menuId));
    }

    /**
     * Prefixes the item's title with spaces; an item already indented stays as it is.
     */
    public void indentNavMenu(MenuItem menuItem) {
        if (menuItem == null) {
            return;
        }
        String title = menuItem.getTitle() != null ? menuItem.getTitle().toString() : "";
        if (!title.startsWith(INDENT)) {
            menuItem.setTitle(INDENT + title);
        }
    }

    public void showHideNavMenu(Activity activity, int menuId, boolean visible) {
        MenuItem menuItem = getMenuItem(activity, menuId);
        if (menuItem != null) {
            menuItem.setVisible(visible);
        }
    }

    /**
     * Ties the item to pageTab and shows it. The tag is stored at once; showing the item is posted
     * to the UI thread, so this may be called from a worker thread.
     */
    public void mapNavMenuToPageTab(Activity activity, int menuId, PageTab pageTab) {
        this.activity = activity;
        setMenuTag(menuId, pageTab);
        activity.runOnUiThread(() -> showHideNavMenu(activity, menuId, true));
    }

    /**
     * @return the activity's drawer item with this id, or null; may be called from a worker thread
     */
    public MenuItem getMenuItem(Activity activity, int menuId) {
        Menu menu = getMenu(activity);
        if (menu == null) {
            return null;
        }
        synchronized (menuLock) {
            return menu.findItem(menuId);
        }
    }

    /**
     * @return the PageTab or ContentPage the item was mapped to, or null
     */
    public Object getMenuTag(MenuItem menuItem) {
        return menuItem != null ? menuTags.get(menuItem.getItemId()) : null;
    }

    /**
     * Adds an item titled after pageTab right after parentMenu (at the end of the menu when
     * parentMenu is null) and ties it to pageTab.
     */
    public MenuItem addAndMapNavSubMenuToPageTab(Activity activity, MenuItem parentMenu, PageTab pageTab) {
        return addAndMapNavSubMenu(activity, parentMenu, pageTab.title, pageTab);
    }

    /**
     * Adds an item titled after contentPage right after parentMenu (at the end of the menu when
     * parentMenu is null) and ties it to contentPage.
     */
    public MenuItem addAndMapNavSubMenuToContentPage(Activity activity, MenuItem parentMenu, ContentPage contentPage) {
        return addAndMapNavSubMenu(activity, parentMenu, contentPage.title, contentPage);
    }

    private MenuItem addAndMapNavSubMenu(Activity activity, MenuItem parentMenu, String title, Object tag) {
        Menu menu = getMenu(activity);
        if (menu == null) {
            return null;
        }
        int menuId = View.generateViewId();
        MenuItem menuItem;
        synchronized (menuLock) {
            if (parentMenu != null) {
                menu = getMenuHolding(menu, parentMenu);
            }
            // The menu sorts items by order, and an item goes after the items of the same order
            // already there. So the new item takes the order (and group) of its parent, or of the
            // last item, and lands after it and after the items added to it before.
            MenuItem anchor = parentMenu != null ? parentMenu
                    : menu.size() > 0 ? menu.getItem(menu.size() - 1) : null;
            int groupId = anchor != null ? anchor.getGroupId() : Menu.NONE;
            int order = anchor != null ? anchor.getOrder() : Menu.NONE;
            menuItem = menu.add(groupId, menuId, order, title);
        }
        generatedMenuIds.add(menuId);
        setMenuTag(menuId, tag);
        return menuItem;
    }

    /**
     * @return menu, or the sub menu of one of its items when that is where menuItem is
     */
    private Menu getMenuHolding(Menu menu, MenuItem menuItem) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item == menuItem) {
                return menu;
            }
            if (item.hasSubMenu() && item.getSubMenu().findItem(menuItem.getItemId()) != null) {
                return getMenuHolding(item.getSubMenu(), menuItem);
            }
        }
        return menu;
    }

    private void setMenuTag(int menuId, Object tag) {
        if (tag != null) {
            menuTags.put(menuId, tag);
        } else {
            menuTags.remove(menuId);
        }
    }

    /**
     * Remembers activity for resetGeneratedMenus and returns its drawer menu, or null.
     */
    private Menu getMenu(Activity activity) {
        this.activity = activity;
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        return navigationView != null ? navigationView.getMenu() : null;
    }
}
