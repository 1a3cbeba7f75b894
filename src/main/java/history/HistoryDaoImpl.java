/*
 * Implements the history DAO by hand on a RoomDatabase. getAll wraps a table query in LiveData
 * that Room's invalidation tracker reruns after any change to history. delete runs the key-matched
 * delete statement inside a transaction. The statement helpers are created once per DAO and reuse
 * their compiled statements, and BarcodeDatabase keeps a single DAO per database.
 */
package history;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The history's statements on the database; the callers run them in their own transactions.
 */
public final class HistoryDaoImpl implements HistoryDao {

    public final RoomDatabase database;
    public final ScanHistoryInsertAdapter insertAdapter;
    public final EntryDeleteAdapter deleteAdapter;
    public final SharedSQLiteStatement clearStatement;

    public HistoryDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new ScanHistoryInsertAdapter(database);
        deleteAdapter = new EntryDeleteAdapter(database);
        clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `history`";
            }
        };
    }

    public void beforeInsert() {
        // Room's assertNotSuspendingTransaction fails when a suspending transaction is active;
        // this runs that check.
        database.assertNotSuspendingTransaction();
    }

    @Override
    public LiveData<List<ScanHistoryEntry>> getAll() {
        // The callable reruns each time the history table is invalidated while the LiveData has
        // active observers; false means the query runs outside a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"history"}, false, () -> {
            // Sorting the date text gives time order because dates are stored zero-padded as
            // yyyy-MM-dd HH:mm:ss; the cursor closes when the block exits, even on error.
            try (Cursor cursor = database.query("SELECT * FROM `history` ORDER BY `date` DESC", null)) {
                // getCount sizes the list up front, so it never grows while rows are read.
                List<ScanHistoryEntry> entries = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // Columns are found by name, so their order in the table does not matter; a
                    // missing column throws IllegalArgumentException.
                    entries.add(new ScanHistoryEntry(
                            cursor.getString(cursor.getColumnIndexOrThrow("text")),
                            cursor.getString(cursor.getColumnIndexOrThrow("title")),
                            cursor.getString(cursor.getColumnIndexOrThrow("format")),
                            cursor.getString(cursor.getColumnIndexOrThrow("content")),
                            cursor.getString(cursor.getColumnIndexOrThrow("date"))));
                }
                return entries;
            }
        });
    }

    @Override
    public void delete(ScanHistoryEntry entry) {
        database.beginTransaction();
        try {
            // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // delete back.
            deleteAdapter.handle(entry);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}
