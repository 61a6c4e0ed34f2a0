package de.dorrito.Mall91.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A page of HTML text, such as the legal notes or data protection, looked up by key like PageTab.
 */
@Entity
public class DataPage implements Serializable {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String key;
    public String altKey;
    public String language;
    public String title;
    public String body;

    public DataPage() {
    }
}
