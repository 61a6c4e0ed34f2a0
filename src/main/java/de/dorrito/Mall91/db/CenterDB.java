/*
 * Room database with three tables: page tabs, data pages and content pages. getInstance builds one
 * process-wide instance on first use and returns it after that. Callers take a DAO from that
 * instance and run their queries through it. Room's generated subclass supplies the three DAO
 * getters.
 */
package de.dorrito.Mall91.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import de.dorrito.Mall91.db.dao.ContentPageDao;
import de.dorrito.Mall91.db.dao.DataPageDao;
import de.dorrito.Mall91.db.dao.PageTabDao;
import de.dorrito.Mall91.db.entity.ContentPage;
import de.dorrito.Mall91.db.entity.DataPage;
import de.dorrito.Mall91.db.entity.PageTab;

/**
 * The centre's page tabs, data pages and content pages, kept for the menus. Queried on worker
 * threads.
 */
@Database(entities = {PageTab.class, DataPage.class, ContentPage.class}, version = 1, exportSchema = false)
public abstract class CenterDB extends RoomDatabase {
    private static volatile CenterDB instance;

    public abstract PageTabDao pageTabDao();

    public abstract DataPageDao dataPageDao();

    public abstract ContentPageDao contentPageDao();

    public static CenterDB getInstance(Context context) {
        if (instance == null) {
            synchronized (CenterDB.class) {
                if (instance == null) {
                    // The volatile field and the second null check inside the lock mean only one
                    // thread builds the database when two race. The application context keeps the
                    // database from holding on to an activity.
                    instance = Room.databaseBuilder(context.getApplicationContext(), CenterDB.class, "center.db").build();
                }
            }
        }
        return instance;
    }
}
