/*
 * Drives the scan history screen under Robolectric against the real database. start inserts
 * entries directly through the DAO's insert adapter, then builds the activity and waits until the
 * list shows one row per entry, because the list is filled by background refreshes; awaitRows is
 * used the same way after each delete. The tests check row order and content, the result dialog
 * shown on a tap, deleting by long press with its storage permission flow, the per-row delete
 * button, delete-all through a snackbar, and the up arrow. After each test the database singleton
 * is closed and cleared, so the next test starts empty.
 */
package io.fennovo.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import dialog.BarcodeResultDialog;
import dialog.ConfirmDeleteDialog;
import history.HistoryDaoImpl;
import history.ScanHistoryEntry;
import io.fennovo.barcode.database.BarcodeDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * This is the permission that the long-press delete needs before it shows the confirm dialog.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The two dates are one day apart, so newest-first order puts newer at row 0.
     */
    private final ScanHistoryEntry older = new ScanHistoryEntry("hello", "Text", "QR_CODE", "hello", "2026-01-01 10:00:00");
    private final ScanHistoryEntry newer = new ScanHistoryEntry("tel:+49123", "Phone number", "CODE_128", "+49123", "2026-01-02 10:00:00");

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        TestSupport.closeDatabase();
    }

    private HistoryActivity start(ScanHistoryEntry... entries) throws InterruptedException {
        // Rows are inserted before the activity is built, so its first load already contains them.
        HistoryDaoImpl dao = (HistoryDaoImpl) BarcodeDatabase.getInstance(app).historyDao();
        for (ScanHistoryEntry entry : entries) {
            dao.insertAdapter.insert(entry);
        }
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // With no entries, this waits for the empty text instead of rows.
        awaitRows(activity, entries.length);
        return activity;
    }

    /** Waits until the list shows the given number of rows, or the empty views when there are none. */
    private static void awaitRows(HistoryActivity activity, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerViewBarcode);
        View emptyText = activity.findViewById(R.id.textViewEmptyHistory);
        // Polls because the list changes only after Room delivers its data asynchronously;
        // TestSupport.await fails the test if the condition never becomes true.
        TestSupport.await(() -> rows == 0
                ? emptyText.getVisibility() == View.VISIBLE
                : list.getVisibility() == View.VISIBLE && list.getChildCount() == rows);
    }

    private static View row(HistoryActivity activity, int position) {
        // Position 0 is the top row; with both entries loaded, that is the newer one.
        return ((RecyclerView) activity.findViewById(R.id.recyclerViewBarcode)).getChildAt(position);
    }

    private static boolean deleteAllShown(HistoryActivity activity) {
        // Idles the main looper first, so any pending menu rebuild has run before the item is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbarHistory)).getMenu().findItem(R.id.menu_delete_all).isVisible();
    }

    private int storedEntries() {
        // Counts rows in the history table directly, apart from whatever the list shows.
        try (Cursor cursor = BarcodeDatabase.getInstance(app).query("SELECT * FROM history", null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void emptyHistoryShowsTheEmptyViewsAndNoDeleteAll() throws InterruptedException {
        HistoryActivity activity = start();
        // An empty history shows the scan animation and hides the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scanAnimation).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerViewBarcode).getVisibility());
        assertFalse(deleteAllShown(activity));
    }

    @Test
    public void entriesAreListedNewestFirstAndATapShowsTheirResult() throws InterruptedException {
        HistoryActivity activity = start(older, newer);
        assertEquals(View.GONE, activity.findViewById(R.id.textViewEmptyHistory).getVisibility());
        // The delete-all menu item is shown only while entries exist.
        assertTrue(deleteAllShown(activity));
        View first = row(activity, 0);
        assertEquals("tel:+49123", ((TextView) first.findViewById(R.id.textViewHistoryText)).getText().toString());
        assertEquals("Phone number", ((TextView) first.findViewById(R.id.textViewHistoryType)).getText().toString());
        assertEquals("CODE_128", ((TextView) first.findViewById(R.id.textViewHistoryFormat)).getText().toString());
        assertEquals("2026-01-02 10:00:00", ((TextView) first.findViewById(R.id.textViewHistoryDate)).getText().toString());

        first.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BarcodeResultDialog);
        // The dialog message is the parsed text, then a blank line, then the format.
        assertEquals("+49123\n\nCODE_128", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void longPressWithStoragePermissionConfirmsThenDeletesThatEntry() throws InterruptedException {
        // With storage already granted, the long press goes straight to the confirm dialog.
        shadowOf(app).grantPermissions(STORAGE);
        HistoryActivity activity = start(older, newer);
        // Row 1 is the older entry; after confirming, only the newer one remains, both in the
        // adapter and in the table.
        row(activity, 1).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDeleteDialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitRows(activity, 1);
        assertEquals("tel:+49123", activity.adapter.items.get(0).text);
        assertEquals(1, storedEntries());
    }

    @Test
    public void longPressWithoutStoragePermissionAsksForItFirst() throws InterruptedException {
        HistoryActivity activity = start(older);
        row(activity, 0).performLongClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 1 is what onRequestPermissionsResult matches to resume this delete.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // Delivering a grant by hand opens the confirm dialog, just as a long press does when the
        // permission is already held.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDeleteDialog);

        // When a rationale is required, the long press first shows an explanation dialog and
        // requests nothing yet, so the last request stays the same object.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        row(activity, 0).performLongClick();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(rationale instanceof ConfirmDeleteDialog);
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the rationale's OK button, so that a new permission request is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        assertArrayEquals(new String[]{STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void deleteButtonDeletesTheEntryAtOnce() throws InterruptedException {
        HistoryActivity activity = start(older, newer);
        // The row button deletes without a dialog; removing row 0, the newer entry, leaves
        // "hello".
        row(activity, 0).findViewById(R.id.buttonHistoryDelete).performClick();
        awaitRows(activity, 1);
        assertEquals("hello", activity.adapter.items.get(0).text);
    }

    @Test
    public void deleteAllClearsTheHistoryThroughTheSnackbar() throws InterruptedException {
        HistoryActivity activity = start(older, newer);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete_all));
        // Selecting delete-all only shows a snackbar, so the table still holds both entries until
        // its action is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, storedEntries());
        TextView action = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(app.getText(android.R.string.yes), action.getText());
        action.performClick();
        // The table is empty right after the click, but the list still has to be awaited because
        // its update arrives asynchronously.
        assertEquals(0, storedEntries());
        awaitRows(activity, 0);
        assertTrue(activity.empty);
        assertFalse(deleteAllShown(activity));
    }

    @Test
    public void upArrowGoesBack() throws InterruptedException {
        HistoryActivity activity = start();
        // android.R.id.home is the up arrow, and handling it finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
