/*
 * Room queries for PageTab rows of one language: a single tab by key or altKey, optionally
 * narrowed to a viewType, the children of a tab, and list, delete and insert for the whole
 * language.
 */
package de.dorrito.Mall91.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import de.dorrito.Mall91.db.entity.PageTab;

import java.util.List;

@Dao
public interface PageTabDao {
    @Query("SELECT * FROM PageTab WHERE language = :language AND (`key` = :key OR altKey = :altKey) ORDER BY id LIMIT 1")
    PageTab getByKeyAndAltKey(String language, String key, String altKey);

    /**
     * Adds a viewType match to the three-argument form. As there, the lowest-id match is returned,
     * or null when none matches.
     */
    @Query("SELECT * FROM PageTab WHERE language = :language AND (`key` = :key OR altKey = :altKey) AND viewType = :viewType ORDER BY id LIMIT 1")
    PageTab getByKeyAndAltKey(String language, String key, String altKey, String viewType);

    /**
     * Children are matched on parentKey against either key, so a child filed under the key or the
     * altKey is found. Rows come back in id order.
     */
    @Query("SELECT * FROM PageTab WHERE language = :language AND (parentKey = :key OR parentKey = :altKey) AND viewType = :viewType ORDER BY id")
    List<PageTab> getChildren(String language, String key, String altKey, String viewType);

    @Query("SELECT * FROM PageTab WHERE language = :language")
    List<PageTab> getAll(String language);

    @Query("DELETE FROM PageTab WHERE language = :language")
    void deleteAll(String language);

    /**
     * No conflict strategy is given, so Room aborts on a duplicate primary key. New rows left at
     * id 0 get generated ids.
     */
    @Insert
    void insertAll(List<PageTab> pageTabs);
}
