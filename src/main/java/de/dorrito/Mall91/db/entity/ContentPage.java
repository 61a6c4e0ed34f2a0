package de.dorrito.Mall91.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import java.io.Serializable;

/**
 * A content page (AGB, legal, imprint, data protection) shown as HTML in the detail view.
 */
@Entity(primaryKeys = {"key"})
public class ContentPage implements Serializable {
    public String parentKey;
    @NonNull
    public String key = "";
    public String title;
    public String content;

    public ContentPage() {
    }

    @Ignore
    public ContentPage(String parentKey, @NonNull String key, String title, String content) {
        this.parentKey = parentKey;
        this.key = key;
        this.title = title;
        this.content = content;
    }

    @NonNull
    public String getKey() {
        return key;
    }
}
