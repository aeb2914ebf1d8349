/*
 * Runs a runtime permission request for an Activity through a headless PermissionsFragment that is
 * attached once per activity under TAG. request splits the names into already granted, revoked by
 * policy, and still to ask, then sends the last group to the fragment in one system request. The
 * answer arrives as an Event.AUTH_SYSTEM_PERMISSION broadcast, either from the fragment or sent
 * directly when nothing needs asking. The receiver from registerEvent merges that answer with
 * mPresetResults. It then either calls the callback or, when some permission is denied for good,
 * opens the settings dialog. Callers chain request and then subscribe, and each receiver handles a
 * single broadcast.
 */
package base.stock.tools.permissions;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PermissionsAuth {

    private static final String TAG = "PermissionsAuth";
    /**
     * Null when the activity was finishing or the fragment could not be attached; every path
     * checks it before use.
     */
    private PermissionsFragment mRxPermissionsFragment;
    // Results known before the system dialog, merged into the reported list.
    private List<Permission> mPresetResults = new ArrayList<>();
    /**
     * True when the last request that reached the system dialog also held a policy-revoked
     * permission. It forces the reported success to false and blocks the ask-again path.
     */
    private boolean mPresetRevoked;

    public static void setLogging(boolean logging) {
        PermissionsFragment.setLogging(logging);
    }

    /**
     * Constructor
     *
     * @param activity The activity
     */
    public PermissionsAuth(Activity activity) {
        // A finishing activity gets no fragment, so request does nothing and subscribe reports
        // (false, null) at once.
        if (!activity.isFinishing()) {
            mRxPermissionsFragment = getRxPermissionsFragment(activity);
        }
    }

    /**
     * Gets the PermissionsFragment if it exists or creates a new one; null if that fails
     */
    private PermissionsFragment getRxPermissionsFragment(Activity activity) {
        // An existing fragment is reused by tag, so several PermissionsAuth instances on one
        // activity share it.
        PermissionsFragment rxPermissionsFragment = findRxPermissionsFragment(activity);
        boolean isNewInstance = rxPermissionsFragment == null;
        if (isNewInstance) {
            try {
                rxPermissionsFragment = new PermissionsFragment();
                FragmentManager fragmentManager = activity.getFragmentManager();
                fragmentManager
                        .beginTransaction()
                        .add(rxPermissionsFragment, TAG)
                        .commit();
                // Runs the add right away so the fragment is attached and getActivity() works in
                // the isGranted checks that follow in the same call.
                fragmentManager.executePendingTransactions();
            } catch (Exception e){
                // Any exception from the transaction is logged and leaves this instance without a
                // fragment.
                L.e(e);
                return null;
            }
        }
        return rxPermissionsFragment;
    }

    private PermissionsFragment findRxPermissionsFragment(Activity activity) {
        return (PermissionsFragment) activity.getFragmentManager().findFragmentByTag(TAG);
    }

    public PermissionsAuth request(String... permissions){
        if (mRxPermissionsFragment == null){
            return this;
        }
        requestImplementation(permissions);
        return this;
    }

    private void requestImplementation(String... permissions) {
        // The receiver is registered before any result can be broadcast, including the direct send
        // in the else branch below.
        registerEvent();

        List<String> list = new ArrayList<>();
        List<Permission> result = new ArrayList<>();
        boolean revokedFound = false;
        for (String permission : permissions) {
            if (mRxPermissionsFragment != null) {
                mRxPermissionsFragment.log("Requesting permission " + permission);
            }
            // Each name is checked in order: granted, then revoked, then queued. For example, with
            // CAMERA granted and RECORD_AUDIO not, result holds CAMERA as granted and list holds
            // RECORD_AUDIO.
            if (isGranted(permission)) {
                // Already granted
                result.add(new Permission(permission, true, false));
                continue;
            }

            if (isRevoked(permission)) {
                // Revoked by a policy, return false
                result.add(new Permission(permission, false, false));
                revokedFound = true;
                continue;
            }

            // Duplicate names are collapsed only in the queued list; a name passed twice that is
            // already granted appears twice in result.
            if (!list.contains(permission)) {
                // Add the permission to the list only if it's not already added.
                list.add(permission);
            }
        }

        if (!list.isEmpty()) {
            // Saved so the receiver can put these entries in front of the entries that come back
            // from the dialog.
            mPresetResults = result;
            mPresetRevoked = revokedFound;
            String[] unrequestedPermissions = list.toArray(new String[list.size()]);
            // Request permissions at once.
            requestPermissionsFromFragment(unrequestedPermissions);
        } else {
            // Nothing left to request, report the results.
            mPresetResults = new ArrayList<>();
            // Any revoked entry makes this broadcast report failure, and because its rationale
            // flag is false the receiver opens the settings dialog. An empty argument list reports
            // success.
            Permission.send(result);
        }
    }

    /**
     * Requests permissions to the user through the underlying fragment.
     *
     * @param permissions permission names list (e.g. Manifest.permission.CAMERA)
     */
    private void requestPermissionsFromFragment(String[] permissions) {
        if (mRxPermissionsFragment != null) {
            mRxPermissionsFragment.log("requestPermissionsFromFragment " + TextUtils.join(", ", permissions));
            mRxPermissionsFragment.requestPermissions(permissions);
        }
    }

    /**
     * Returns true if the permission is already granted.
     *
     * @param permission permission name (e.g. Manifest.permission.CAMERA)
     * @return true if the permission has already been granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isGranted(String permission) {
        // Storage permissions are treated as granted from Android 13 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission))) {
            // On those versions requestStorage finishes without a system dialog, and requestCamera
            // asks only for CAMERA.
            return true;
        }
        // isEqualOrGreaterThanMarshmallow is always true, so the answer rests on the fragment's
        // check; without a fragment it is false.
        return !isEqualOrGreaterThanMarshmallow()
                || mRxPermissionsFragment != null && mRxPermissionsFragment.isGranted(permission);
    }

    /**
     * Returns true if the permission has been revoked by a policy.
     *
     * @param permission permission name (e.g. Manifest.permission.CAMERA)
     * @return true if the permission has been revoked by a policy.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isRevoked(String permission) {
        // Likewise rests on the fragment; without one the permission is never treated as revoked.
        return isEqualOrGreaterThanMarshmallow()
                && mRxPermissionsFragment != null && mRxPermissionsFragment.isRevoked(permission);
    }

    private void registerEvent() {
        // Each request registers a new receiver, which removes itself after its first broadcast.
        BroadcastUtil.registerReceiver(Event.AUTH_SYSTEM_PERMISSION, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    boolean success = IntentUtil.isSuccessWithoutError(intent);
                    List<Permission> permissions = (List<Permission>) GsonHelper.fromJson(
                            IntentUtil.extractMsg(intent),
                            new TypeToken<List<Permission>>(){}.getType());
                    // Pre-granted entries carry no rationale flag, so only the dialog's entries
                    // decide whether every one can still be asked again.
                    boolean showRequestUI = Permission.isShowRequestUI(permissions) && !mPresetRevoked;
                    // Preset entries come first in the merged list. For example, preset [CAMERA
                    // granted] and a dialog answer [RECORD_AUDIO denied, rationale true] give
                    // [CAMERA, RECORD_AUDIO] with success false and showRequestUI true, so the
                    // callback gets onGrant(false, merged).
                    if (!mPresetResults.isEmpty()) {
                        List<Permission> merged = new ArrayList<>(mPresetResults);
                        if (permissions != null) {
                            merged.addAll(permissions);
                        }
                        permissions = merged;
                        // Granted presets leave success as the broadcast reported it; only a
                        // revoked preset turns it false.
                        success = success && !mPresetRevoked;
                    }
                    // The callback runs when everything is granted or every dialog entry can still
                    // be asked. Otherwise only the settings dialog appears, and a callback not yet
                    // set is skipped.
                    if (success || showRequestUI){
                        if (callBack != null){
                            callBack.onGrant(success, permissions);
                        }
                    } else {
                        if (mRxPermissionsFragment != null) {
                            Permission.showAuth(mRxPermissionsFragment.getActivity(), permissions);
                        }
                    }
                } catch (Exception e) {
                }
                // Placed after the try block, so the receiver handles exactly one broadcast even
                // when decoding throws.
                BroadcastUtil.unregisterReceiver(this);
            }
        });
    }

    /**
     * Returns true unconditionally, so isGranted and isRevoked always take the fragment checks.
     */
    private boolean isEqualOrGreaterThanMarshmallow() {
        return true;
    }

    /**
     * success is the all-granted flag after merging; permissions is the merged list, or null when
     * no fragment exists.
     */
    public interface PermissionsCallBack{
        void onGrant(boolean success, List<Permission> permissions);
    }

    private PermissionsCallBack callBack;

    /**
     * Stores the callback for the receiver. With no fragment, the callback is called at once with
     * (false, null), since no broadcast will come.
     */
    public PermissionsAuth subscribe(PermissionsCallBack callBack){
        this.callBack =  callBack;
        if (mRxPermissionsFragment == null && callBack != null){
            this.callBack.onGrant(false, null);
        }
        return this;
    }

    public static void requestStorage(Activity context, PermissionsCallBack callBack){
        new PermissionsAuth(context)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(callBack);
    }

    public static void requestCamera(Activity context, PermissionsCallBack callBack){
        // Asks for storage and camera together; on Android 13 and later the storage entries are
        // preset as granted.
        new PermissionsAuth(context)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(callBack);
    }

    public static void requestNotification(Activity context, PermissionsCallBack callBack){
        new PermissionsAuth(context)
                .request(Manifest.permission.POST_NOTIFICATIONS)
                .subscribe(callBack);
    }

    /**
     * On Android 13 and later, asks only for the media permissions selected; below that, falls
     * back to the storage request. With both flags false on Android 13 and later, the empty
     * request is reported as success.
     */
    public static void requestMediaReadPermissions(Activity context, boolean requestPhotos, boolean requestVideos, PermissionsCallBack callBack) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            List<String> list = new ArrayList<>();
            if (requestPhotos) list.add(Manifest.permission.READ_MEDIA_IMAGES);
            if (requestVideos) list.add(Manifest.permission.READ_MEDIA_VIDEO);
            new PermissionsAuth(context)
                    .request(list.toArray(new String[0]))
                    .subscribe(callBack);
        } else {
            requestStorage(context, callBack);
        }
    }
}
