/*
 * Room queries for the ContentPage table: read all rows, clear the table, and bulk insert, where a
 * row with an existing key replaces the old row.
 */
package de.dorrito.Mall91.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import de.dorrito.Mall91.db.entity.ContentPage;

import java.util.List;

@Dao
public interface ContentPageDao {
    @Query("SELECT * FROM ContentPage")
    List<ContentPage> getAll();

    @Query("DELETE FROM ContentPage")
    void deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ContentPage> contentPages);
}
