package base.stock.tools.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import base.stock.tools.L;

/**
 * Sends the user to the system settings page of this app, where denied permissions can be granted.
 */
public class PermissionSystemAuth {

    /**
     * @return false when no settings page could be opened
     */
    public static boolean goAuth(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            L.exception(e);
            return false;
        }
    }
}
