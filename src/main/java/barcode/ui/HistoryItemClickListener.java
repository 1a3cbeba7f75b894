/*
 * Acts on a tapped history entry. It copies the entry's text, date and format into the activity,
 * then branches on the id argument. Id 0 rebuilds a Result from the stored text and format and
 * shows it in a BarcodeResultDialog. Id 1 shows a delete confirmation once the storage permission
 * is held, asking for the permission first when it is not. Id 2 deletes the entry from the
 * database inside a transaction. Any other id only updates the activity fields.
 */
package barcode.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import actions.PermissionRequestListener;
import barcode.viewmodel.HistoryViewModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import dialog.BarcodeResultDialog;
import dialog.ConfirmDeleteDialog;
import history.EntryDeleteAdapter;
import history.HistoryDao;
import history.HistoryDaoImpl;
import history.ScanHistoryEntry;
import io.fennovo.barcode.HistoryActivity;
import io.fennovo.barcode.R;

public final class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    public final HistoryActivity activity;

    public HistoryItemClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // barcodeTime holds the entry's date and barcodeFormat its format. The id 0 branch
        // parses barcodeFormat with BarcodeFormat.valueOf, so it must be a constant name, or valueOf
        // throws.
        activity.barcodeText = activity.adapter.items.get(position).text;
        activity.barcodeTime = activity.adapter.items.get(position).date;
        activity.barcodeFormat = activity.adapter.items.get(position).format;

        if (id == 0) {
            // The rebuilt Result carries only text and format, with no raw bytes or result points.
            Result rawResult = new Result(activity.barcodeText, null, null, BarcodeFormat.valueOf(activity.barcodeFormat));
            new BarcodeResultDialog(
                    activity,
                    rawResult,
                    DialogInterface::dismiss).show();
        } else if (id == 1) {
            // If the permission is held, the confirm dialog opens. Otherwise, on API 23 and later,
            // when a rationale should be shown, an explanation dialog appears whose OK button goes
            // through PermissionRequestListener. In every other case the permission is requested
            // directly with request code 1. The version check comes first because the activity's
            // rationale method exists only from API 23.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                new ConfirmDeleteDialog(activity, activity.barcodeText, activity.barcodeTime, activity.barcodeFormat).show();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && activity.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(activity);
                builder.setTitle(R.string.permission_camera_title);
                Context context = builder.getContext();
                builder.setMessage(context.getText(R.string.permission_storage_message));
                builder.setPositiveButton(context.getText(R.string.dialog_ok), new PermissionRequestListener(1, activity));
                builder.setNegativeButton(context.getText(R.string.dialog_cancel), new DismissClickListener());
                builder.create().show();
            } else {
                int permissionRequestId = 1;
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestId);
            }
        } else if (id == 2) {
            HistoryViewModel viewModel = activity.viewModel;
            ScanHistoryEntry item = activity.adapter.items.get(position);
            HistoryDao repository = viewModel.repository.dao;
            HistoryDaoImpl repositoryImpl = (HistoryDaoImpl) repository;
            RoomDatabase db = repositoryImpl.database;
            // This is the same main-thread assertion as when clearing the history: it throws on
            // the UI thread unless the database allows main-thread queries.
            db.assertNotMainThread();
            db.beginTransaction();
            try {
                EntryDeleteAdapter dao = repositoryImpl.deleteAdapter;
                SupportSQLiteStatement stmt = dao.acquire();
                // The inner finally releases the statement even if bind or the delete throws, and
                // the outer finally ends the transaction. setTransactionSuccessful is reached only
                // after a successful delete; otherwise the end rolls back.
                try {
                    dao.bind(stmt, item);
                    stmt.executeUpdateDelete();
                } finally {
                    dao.release(stmt);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

}
