package access;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class PermissionStatus {

    private PermissionStatus() {
    }

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int check(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

}
