package de.dorrito.Mall91.model;

import java.io.Serializable;

/**
 * An emergency notice; while active it is shown once content has loaded.
 */
public class DarkSiteInfo implements Serializable {
    public boolean isActive;
    public String title;
    public String message;
}
