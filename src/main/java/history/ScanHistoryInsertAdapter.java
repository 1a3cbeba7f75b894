/*
 * Gives Room the insert statement for history rows and binds an entry's five fields to it.
 */
package history;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Stores an entry; an entry with the same text, format and date is replaced.
 */
public final class ScanHistoryInsertAdapter extends EntityInsertionAdapter<ScanHistoryEntry> {

    public ScanHistoryInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `history` (`text`,`title`,`format`,`content`,`date`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, ScanHistoryEntry entry) {
        // The order must match the column list in createQuery.
        String[] values = {entry.text, entry.title, entry.format, entry.content, entry.date};
        for (int i = 0; i < values.length; i++) {
            // Title and content may be null, and bindString does not accept null, so each value is
            // bound as NULL or as a string.
            if (values[i] == null) {
                statement.bindNull(i + 1);
            } else {
                statement.bindString(i + 1, values[i]);
            }
        }
    }

}
