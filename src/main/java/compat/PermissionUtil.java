package compat;

import androidx.fragment.app.FragmentActivity;

/**
 * Thin wrapper over Context.checkSelfPermission.
 */
public class PermissionUtil {

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the app. */
    public static int checkPermission(FragmentActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }
}
