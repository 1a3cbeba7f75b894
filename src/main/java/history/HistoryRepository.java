/*
 * Passes the history DAO through unchanged; the view model and the delete dialog reach queries
 * through its dao field.
 */
package history;

/**
 * Where the history view model reaches the stored entries.
 */
public final class HistoryRepository {

    public final HistoryDao dao;

    public HistoryRepository(HistoryDao dao) {
        this.dao = dao;
    }

}
