/*
 * Room queries for DataPage rows of one language: one page by key or altKey, plus list, delete and
 * bulk insert.
 */
package de.dorrito.Mall91.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import de.dorrito.Mall91.db.entity.DataPage;

import java.util.List;

@Dao
public interface DataPageDao {
    /**
     * When several rows match either key, the one with the lowest id wins. Room returns null when
     * no row matches.
     */
    @Query("SELECT * FROM DataPage WHERE language = :language AND (`key` = :key OR altKey = :altKey) ORDER BY id LIMIT 1")
    DataPage getByKeyAndAltKey(String language, String key, String altKey);

    @Query("SELECT * FROM DataPage WHERE language = :language")
    List<DataPage> getAll(String language);

    @Query("DELETE FROM DataPage WHERE language = :language")
    void deleteAll(String language);

    @Insert
    void insertAll(List<DataPage> dataPages);
}
