package barcode.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

import access.PermissionStatus;
import actions.PermissionRequestListener;
import decode.DecodedBarcode;
import decode.Symbology;
import dialog.ConfirmDeleteDialog;
import dialog.ResultDialog;
import history.EntryDeleteAdapter;
import history.HistoryDao;
import history.HistoryDaoImpl;
import history.HistoryViewModel;
import history.ScanHistoryEntry;
import io.fennovo.barcode.HistoryActivity;
import io.fennovo.barcode.R;
import perms.PermissionRequests;
import sqlite.WrappedDatabase;
import sqlite.WrappedStatement;
import storage.AppDatabase;

public final class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    public final HistoryActivity activity;

    public HistoryItemClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // barcodeFormat receives the entry's date and barcodeTime its format. The id 0 branch
        // parses barcodeTime with Symbology.valueOf, so it must be a constant name, or valueOf
        // throws.
        activity.barcodeText = activity.adapter.items.get(position).text;
        activity.barcodeFormat = activity.adapter.items.get(position).date;
        activity.barcodeTime = activity.adapter.items.get(position).format;

        // id picks the action: 0 shows the result dialog, 1 opens ConfirmDeleteDialog behind the
        // storage permission, and 2 deletes the entry directly.
        if (id == 0) {
            DecodedBarcode rawResult = new DecodedBarcode(activity.barcodeText, null, null, Symbology.valueOf(activity.barcodeTime));
            new ResultDialog(
                    activity,
                    rawResult,
                    DialogInterface::dismiss).show();
        } else if (id == 1) {
            if (PermissionStatus.check(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                new ConfirmDeleteDialog(activity, activity.barcodeText, activity.barcodeFormat, activity.barcodeTime).show();
            } else if (Build.VERSION.SDK_INT >= 23
                    && activity.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                androidx.appcompat.app.b_2.a_2 builder =
                        new androidx.appcompat.app.b_2.a_2(activity);
                AlertController.b_2 params = builder.a;
                params.d = params.a.getText(R.string.permission_camera_title);
                Context context = params.a;
                params.f = context.getText(R.string.permission_storage_message);
                params.g = context.getText(R.string.dialog_ok);
                // Request code 1 matches the code used for the direct request in the else branch.
                params.h = new PermissionRequestListener(1, activity);
                params.i = context.getText(R.string.dialog_cancel);
                params.j = new DismissClickListener();
                builder.a().show();
            } else {
                int permissionRequestId = 1;
                PermissionRequests.request(permissionRequestId, activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        } else if (id == 2) {
            HistoryViewModel viewModel = activity.viewModel;
            ScanHistoryEntry item = activity.adapter.items.get(position);
            HistoryDao repository = viewModel.repository.dao;
            HistoryDaoImpl repositoryImpl = (HistoryDaoImpl) repository;
            AppDatabase db = repositoryImpl.database;
            db.assertNotMainThread();
            // The statement is released in the inner finally, before endTransaction.
            // setTransactionSuccessful runs only if the delete did not throw, so a failing delete
            // ends the transaction without committing.
            db.beginTransaction();
            try {
                EntryDeleteAdapter dao = repositoryImpl.deleteAdapter;
                WrappedStatement stmt = dao.acquire();
                try {
                    dao.bind(stmt, item);
                    stmt.delegate.executeUpdateDelete();
                } finally {
                    dao.release(stmt);
                }
                WrappedDatabase wdb = (WrappedDatabase) db.openHelper.getWritableDatabase();
                wdb.delegate.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

}
