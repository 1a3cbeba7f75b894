/*
 * Supplies Room with the statement and bindings that delete one history row by its composite key.
 */
package history;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Deletes the entry with the given entry's text, format and date.
 */
public final class EntryDeleteAdapter extends EntityDeletionOrUpdateAdapter<ScanHistoryEntry> {

    public EntryDeleteAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // These three columns form the table's primary key, so at most one row matches.
        return "DELETE FROM `history` WHERE `text` = ? AND `format` = ? AND `date` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, ScanHistoryEntry entry) {
        // Indexes are 1-based and follow the order of the ? marks in createQuery.
        statement.bindString(1, entry.text);
        statement.bindString(2, entry.format);
        statement.bindString(3, entry.date);
    }

}
