/*
 * Confirms deletion of one history entry and, on yes, deletes it directly through the activity's
 * view model DAO on the main thread.
 */
package dialog;

import androidx.appcompat.app.AlertDialog;

import barcode.ui.DismissClickListener;
import history.ScanHistoryEntry;
import io.fennovo.barcode.HistoryActivity;
import io.fennovo.barcode.R;

/**
 * Asks before one history entry is deleted; yes deletes the entry with this text, date and format.
 */
public final class ConfirmDeleteDialog extends AlertDialog {

    public ConfirmDeleteDialog(HistoryActivity activity, String text, String date, String format) {
        super(activity);
        setTitle(R.string.delete_entry);
        setMessage(text);
        setButton(BUTTON_POSITIVE, activity.getText(android.R.string.yes), (dialog, which) ->
                activity.viewModel.repository.dao.delete(new ScanHistoryEntry(text, null, format, null, date)));
        setButton(BUTTON_NEGATIVE, activity.getText(R.string.dialog_cancel), new DismissClickListener());
    }

}
