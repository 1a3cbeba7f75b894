/*
 * Turns a dialog button press into a runtime request for write access to external storage, so the
 * answer reaches the activity's permission callback under the stored request code.
 */
package actions;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * The OK of the storage permission's rationale: asks for the permission with its request code.
 */
public final class PermissionRequestListener implements DialogInterface.OnClickListener {

    public final int requestCode;
    public final Activity activity;

    public PermissionRequestListener(int requestCode, Activity activity) {
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button wired to this listener makes the same
        // request.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
    }

}
