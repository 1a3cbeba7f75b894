/*
 * Dialog button listener for MainActivity: action 0 asks the system for the camera permission with
 * request code 1, which comes back to the activity's permission result callback, and any other
 * value finishes the activity.
 */
package barcode.ui;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import io.fennovo.barcode.MainActivity;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final MainActivity activity;

    public PermissionDialogListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                int permissionRequestId = 1;
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.CAMERA
                }, permissionRequestId);
                break;
            }
            default: {
                activity.finish();
                break;
            }
        }
    }

}
