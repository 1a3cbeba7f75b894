/*
 * Handles button clicks chosen by kind. Kind 0 closes the Wi-Fi screen, kind 1 opens the system
 * Wi-Fi settings, and any other value deletes the whole scan history and marks the history screen
 * empty. target must be a WiFiActivity for kinds 0 and 1 and a HistoryActivity otherwise, or the
 * cast throws ClassCastException.
 */
package barcode.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import history.HistoryDao;
import history.HistoryDaoImpl;
import io.fennovo.barcode.HistoryActivity;
import io.fennovo.barcode.WiFiActivity;

public final class ClickActionListener implements View.OnClickListener {

    public final int kind;
    public final AppCompatActivity target;

    public ClickActionListener(AppCompatActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                WiFiActivity activity = (WiFiActivity) target;
                activity.finish();
                break;
            }
            case 1: {
                WiFiActivity activity = (WiFiActivity) target;
                activity.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                break;
            }
            default: {
                HistoryActivity historyActivity = (HistoryActivity) target;
                HistoryDao historyRepository = historyActivity.viewModel.repository.dao;
                HistoryDaoImpl repositoryImpl = (HistoryDaoImpl) historyRepository;
                RoomDatabase db = repositoryImpl.database;
                // assertNotMainThread throws on the main thread unless the database allows
                // main-thread queries. Click callbacks run on the main thread, so this path
                // depends on that setting.
                db.assertNotMainThread();
                SharedSQLiteStatement clearStatement = repositoryImpl.clearStatement;
                SupportSQLiteStatement query = clearStatement.acquire();
                db.beginTransaction();
                try {
                    query.executeUpdateDelete();
                    db.setTransactionSuccessful();
                } finally {
                    // The transaction ends before the shared statement is released, and the
                    // release still happens when the delete throws. Without
                    // setTransactionSuccessful, the end rolls back.
                    db.endTransaction();
                    clearStatement.release(query);
                }

                historyActivity.empty = true;
                historyActivity.invalidateOptionsMenu();
                break;
            }
        }
    }

}
