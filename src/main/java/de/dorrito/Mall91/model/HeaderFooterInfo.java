package de.dorrito.Mall91.model;

import de.dorrito.Mall91.db.entity.DataPage;
import de.dorrito.Mall91.db.entity.PageTab;

import java.util.List;

/**
 * The centre's header and footer: its info, the page tabs of the menus, and the data pages.
 */
public class HeaderFooterInfo {
    private CentreInfo centreInfo;
    private List<PageTab> pageTabs;
    private List<DataPage> dataPages;

    public CentreInfo getCentreInfo() {
        return centreInfo;
    }

    public List<PageTab> getPageTabs() {
        return pageTabs;
    }

    public List<DataPage> getDataPages() {
        return dataPages;
    }
}
