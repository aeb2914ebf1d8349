/*
 * Immutable value for one runtime permission result: its name, whether it is granted, and whether
 * the system would show a rationale before asking again. The static helpers work on whole lists of
 * these values. isGrant and isShowRequestUI reduce a list to an all-granted flag and an
 * all-can-ask-again flag. getNotGrantedText and showAuth turn the permissions that are denied and
 * cannot be asked again into user-facing text and a settings dialog. send serializes the list to
 * JSON with Gson and broadcasts it under Event.AUTH_SYSTEM_PERMISSION together with the
 * all-granted flag; PermissionsAuth's receiver decodes that broadcast.
 */
package base.stock.tools.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import base.stock.R;
import base.stock.consts.Event;
import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.ChoiceDialogUtil;
import base.stock.tools.view.Toasts;

import java.util.List;

public class Permission {
    // name of the permission
    public final String name;
    // indicates if the permission has been granted
    public final boolean granted;
    // indicate should show request permission rationale UI or not.
    public final boolean shouldShowRequestPermissionRationale;

    public String getName() {
        return name;
    }

    public boolean isGranted() {
        return granted;
    }

    public boolean isShouldShowRequestPermissionRationale() {
        return shouldShowRequestPermissionRationale;
    }

    /**
     * Used when no rationale information exists, so the rationale flag defaults to false.
     */
    Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    /**
     * Two values are equal only when all three fields match; name is dereferenced here and in
     * hashCode, so a value with a null name throws NullPointerException in either.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        if (shouldShowRequestPermissionRationale != that.shouldShowRequestPermissionRationale)
            return false;
        return name.equals(that.name);

    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, so equal values always hash alike.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    /**
     * Logical AND over every entry: one denied entry makes the result false, and an empty list
     * yields true.
     */
    private static boolean isGrant(List<Permission> permissions) {
        boolean allGranted = true;
        for (Permission p : permissions) {
            allGranted = allGranted && p.granted;
        }
        return allGranted;
    }

    /**
     * True only when every entry may still be asked through the system dialog, and an empty list
     * yields true. For example, [CAMERA with rationale true, RECORD_AUDIO with rationale false]
     * gives false.
     */
    static boolean isShowRequestUI(List<Permission> permissions) {
        boolean showUI = true;
        for (Permission p : permissions) {
            showUI = showUI && p.shouldShowRequestPermissionRationale;
        }
        return showUI;
    }

    /**
     * Header text followed by the blocked permissions' labels, one per line.
     */
    private static String genAuthMessage(List<Permission> permissions){
        return ResourceUtil.getString(R.string.common_following_permissions_needed_for_tradingn)
                + getNotGrantedText(permissions, "\n");
    }

    /**
     * Lists only entries that are denied and have the rationale flag false, which are those the
     * dialog path cannot ask again. stack is the separator between labels. For example, with
     * CAMERA and RECORD_AUDIO both blocked and "," as separator, the result is the camera label, a
     * comma and the mic label.
     */
    public static String getNotGrantedText(List<Permission> permissions, String stack){
        StringBuilder msg = new StringBuilder();
        for (Permission p : permissions){
            // The separator is chosen before this entry's label is appended, so the first label
            // gets none. A blocked permission with no mapped label still gets the separator but
            // adds no text.
            boolean needStackSymbol = msg.length() > 0;
            if (!p.granted && !p.shouldShowRequestPermissionRationale) {
                if (needStackSymbol){
                    msg.append(stack);
                }
                // Both phone permissions map to the same label, so if both are blocked the label
                // appears twice.
                if (TextUtils.equals(p.getName(), Manifest.permission.CALL_PHONE) ||
                        TextUtils.equals(p.getName(), Manifest.permission.READ_PHONE_STATE)) {
                    msg.append(ResourceUtil.getString(R.string.common_tel));
                } else if (TextUtils.equals(p.getName(), Manifest.permission.CAMERA)) {
                    msg.append(ResourceUtil.getString(R.string.common_camera_1));
                } else if (TextUtils.equals(p.getName(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    msg.append(ResourceUtil.getString(R.string.common_storage));
                } else if (TextUtils.equals(p.getName(), Manifest.permission.READ_CONTACTS)) {
                    msg.append(ResourceUtil.getString(R.string.common_contacts));
                } else if (TextUtils.equals(p.getName(), Manifest.permission.RECORD_AUDIO)) {
                    msg.append(ResourceUtil.getString(R.string.common_mic));
                } else if (TextUtils.equals(p.getName(), Manifest.permission.READ_MEDIA_IMAGES)) {
                    msg.append(ResourceUtil.getString(R.string.permission_read_photo));
                } else if (TextUtils.equals(p.getName(), Manifest.permission.READ_MEDIA_VIDEO)) {
                    msg.append(ResourceUtil.getString(R.string.permission_read_video));
                } else if (TextUtils.equals(p.getName(), Manifest.permission.READ_CALENDAR)) {
                    msg.append(ResourceUtil.getString(R.string.permission_read_calendar));
                } else if (TextUtils.equals(p.getName(), Manifest.permission.WRITE_CALENDAR)) {
                    msg.append(ResourceUtil.getString(R.string.permission_write_calendar));
                } else if (TextUtils.equals(p.getName(), Manifest.permission.POST_NOTIFICATIONS)) {
                    msg.append(ResourceUtil.getString(R.string.common_turn_on_notification_permission));
                }
            }
        }
        return msg.toString();
    }

    static void showAuth(final Activity context, final List<Permission> permissions){
        ChoiceDialogUtil.showTwoButton(context,
                ResourceUtil.getString(R.string.common_application_permission),
                genAuthMessage(permissions),
                ResourceUtil.getString(R.string.common_to_authorize),
                ResourceUtil.getString(R.string.common_decline),
                false, new ChoiceDialogUtil.OnClickListener() {
                    @Override
                    public void onClickPositive(DialogInterface dialog) {
                        // When goAuth returns false, a toast names the blocked permissions,
                        // separated by commas.
                        if (!PermissionSystemAuth.goAuth(context)){
                            Toasts.show(String.format(ResourceUtil.getString(R.string.common_give_s_permission_to_use), getNotGrantedText(permissions, ",")));
                        }
                    }

                    @Override
                    public void onClickNegative(DialogInterface dialog) {
                        super.onClickNegative(dialog);
                        // Declining only informs the user; no callback or broadcast follows.
                        Toasts.show(R.string.common_sorry_the_function_is_currently);
                    }
                });
    }

    /**
     * Broadcasts the full list as JSON; success is true only if every entry is granted, so an
     * empty list reports true.
     */
    public static void send(List<Permission> permissions){
        String json = GsonHelper.toJson(permissions);
        boolean success = isGrant(permissions);
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.AUTH_SYSTEM_PERMISSION, success, json));
    }
}
