/*
 * Headless retained fragment that makes the platform permission calls for PermissionsAuth. It
 * checks grant state and policy revocation through its activity and asks the system under one
 * request code. It turns the system answer into Permission values and sends them with
 * Permission.send. setRetainInstance keeps the same instance across configuration changes, so the
 * answer reaches it.
 */
package base.stock.tools.permissions;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionsFragment extends Fragment {

    /**
     * Answers carrying any other code are ignored in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 42;
    private static final String TAG = "PermissionsFragment";
    /**
     * Static, so setLogging affects every instance at once.
     */
    private static boolean mLogging;

    public static void setLogging(boolean logging) {
        mLogging = logging;
    }

    void log(String message) {
        if (mLogging) {
            Log.d(TAG, message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    void requestPermissions(String[] permissions) {
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        // Sampled right after the answer, when the platform reports false for a permission denied
        // with "don't ask again", as well as for a granted one.
        boolean[] shouldShowRequestPermissionRationales = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            shouldShowRequestPermissionRationales[i] = shouldShowRequestPermissionRationale(permissions[i]);
        }
        onRequestPermissionsResult(permissions, grantResults, shouldShowRequestPermissionRationales);
    }

    /**
     * The three arrays are index-aligned. An empty permissions array, as in an interrupted
     * request, yields an empty list that Permission.send reports as success.
     */
    void onRequestPermissionsResult(String permissions[], int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
        List<Permission> result = new ArrayList<>();
        for (int i = 0, size = permissions.length; i < size; i++) {
            log("onRequestPermissionsResult  " + permissions[i]);
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            result.add(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale[i]));
        }
        Permission.send(result);
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isGranted(String permission) {
        // Needs the fragment to be attached; PermissionsAuth runs pending transactions before it
        // calls this.
        return getActivity().checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    boolean isRevoked(String permission) {
        // Asks the package manager whether a device policy blocks this permission for the app's
        // own package.
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }
}
