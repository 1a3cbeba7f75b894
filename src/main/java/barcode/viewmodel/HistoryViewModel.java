/*
 * Gives the history screen its scan list as LiveData, built once per view model over the history
 * DAO of the shared database.
 */
package barcode.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import history.HistoryRepository;
import history.ScanHistoryEntry;
import io.fennovo.barcode.database.BarcodeDatabase;

import java.util.List;

public final class HistoryViewModel extends AndroidViewModel {

    public final HistoryRepository repository;
    public final LiveData<List<ScanHistoryEntry>> barcodes;

    public HistoryViewModel(Application application) {
        super(application);
        repository = new HistoryRepository(BarcodeDatabase.getInstance(application).historyDao());
        // Read once here, so every observer shares one query that refreshes when the history table
        // changes, and the list outlives configuration changes along with the view model.
        barcodes = repository.dao.getAll();
    }

}
