package perms;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public final class PermissionRequests {

    private PermissionRequests() {
    }

    /**
     * Asks for the permissions; the answer reaches the activity's onRequestPermissionsResult with
     * this request code.
     */
    public static void request(int requestCode, Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

}
