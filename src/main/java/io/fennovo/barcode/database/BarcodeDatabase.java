/*
 * Holds the process-wide Room database for scan history and hands out its single hand-written
 * history DAO; both are created lazily on first request.
 */
package io.fennovo.barcode.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import history.HistoryDao;
import history.HistoryDaoImpl;
import history.ScanHistoryEntry;

/**
 * The app's one database. Its callers run the history's statements on the main thread, so it
 * allows them there.
 */
@Database(entities = ScanHistoryEntry.class, version = 1, exportSchema = false)
public abstract class BarcodeDatabase extends RoomDatabase {

    private static BarcodeDatabase instance;

    private HistoryDao historyDao;

    /**
     * synchronized, so concurrent first calls build a single database; the application context
     * keeps the singleton from holding an activity alive.
     */
    public static synchronized BarcodeDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), BarcodeDatabase.class, "barcode_history.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    /**
     * Creates one HistoryDaoImpl per database, so its compiled statements are reused; synchronized
     * for the same reason as getInstance.
     */
    public synchronized HistoryDao historyDao() {
        if (historyDao == null) {
            historyDao = new HistoryDaoImpl(this);
        }
        return historyDao;
    }

}
