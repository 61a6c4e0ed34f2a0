package de.dorrito.Mall91.db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A page of the centre's site shown in a web view. key is the German key the code looks tabs up
 * by, altKey the key in the tab's own language; parentKey names the tab this one is a child of.
 */
@Entity
public class PageTab implements Serializable {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String key;
    public String altKey;
    public String parentKey;
    public String viewType;
    public String language;
    public String title;
    public String url;

    public PageTab() {
    }

    @Ignore
    public PageTab(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
