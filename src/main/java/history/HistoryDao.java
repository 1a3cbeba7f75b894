/*
 * Declares the history queries: a live list of all entries and the deletion of a single entry.
 */
package history;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface HistoryDao {

    /**
     * The stored entries, newest first, updated whenever the history changes.
     */
    LiveData<List<ScanHistoryEntry>> getAll();

    /**
     * Matches the entry by text, format and date; its other fields may be null.
     */
    void delete(ScanHistoryEntry entry);

}
