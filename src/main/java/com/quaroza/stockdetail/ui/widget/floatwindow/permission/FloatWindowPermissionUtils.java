/*
 * Opens a system settings page where the user can grant this app permission to draw overlay
 * windows, and reports whether that permission is held. The public path builds the standard
 * overlay-permission intent for this package and keeps it only if some activity resolves it. It
 * then starts that intent through Navigations, logging any launch failure instead of throwing. The
 * private builders target vendor security-center screens for several Android ROMs and use RomUtils
 * for version numbers. They follow one pattern: try one or more components in turn, return the
 * first that resolves, or log and return null.
 */
package com.quaroza.stockdetail.ui.widget.floatwindow.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.provider.Settings;
import android.util.Log;

import base.stock.tools.L;

import com.quaroza.kernel.navigations.Navigations;

import java.lang.reflect.Method;

/**
 * ============================================================================
 * // 浮窗权限相关工具类
 * // 适用于rom适配
 * <p>
 * ============================================================================
 */
public class FloatWindowPermissionUtils {
    private static final String TAG = "PermissionUtils";

    /**
     * The grant result is not reported here; it has to be read again through
     * checkFloatWindowPermission. When no settings activity can handle the request, nothing is
     * started and the only trace is the log line.
     */
    public static void applyFloatWindowPermission(Context context) {
        Intent intent = commonPermissionIntent(context);
        if(intent != null) {
            try {
                // Launch errors are caught and logged at debug level, so a missing or blocked
                // settings screen cannot crash the caller.
                Navigations.startActivity(context, intent);
            } catch(Exception e) {
                L.d(TAG, e);
            }
        }
    }

    public static boolean checkFloatWindowPermission(Context context) {
        // Settings.canDrawOverlays exists from API level 23, so this needs a device at that level
        // or higher.
        return Settings.canDrawOverlays(context);
    }

    /**
     * 用于判断权限
     */
    private static boolean checkOp(Context context, int op) {
        // AppOpsManager.checkOp(int, int, String) is looked up by reflection. If the lookup or the
        // call fails for any reason, the error is logged and the result is false, so a failure
        // reads as permission denied. Binder.getCallingUid returns this process's own uid when it
        // is not serving an incoming binder call.
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class clazz = AppOpsManager.class;
            Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            return AppOpsManager.MODE_ALLOWED == (int) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
        } catch (Exception e) {
            L.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * 通用的悬浮窗权限申请页
     */
    private static Intent commonPermissionIntent(Context context) {
        // Standard system page for this app's overlay permission. The package: URI scopes it to
        // this package, and NEW_TASK lets it start from a non-activity context.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        if(isIntentAvailable(intent, context)) {
            return intent;
        }
        L.e(TAG, "找不到悬浮窗权申请页");
        return null;
    }


    /**
     * Picks the Huawei screen by EMUI version. Exactly 3.1 opens the add-view monitor. Anything
     * else opens notification management, including the 4.0 that getEmuiVersion returns when the
     * version is unknown. If that screen does not resolve, it falls back to the permission
     * manager, then to a settings tab, and returns null only when none resolves.
     */
    private static Intent huaweiPermissionIntent(Context context) {
        Intent intent = new Intent();

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(RomUtils.getEmuiVersion() == 3.1) {
            intent.setClassName("com.huawei.systemmanager","com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        } else {
            intent.setClassName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
        }
        if(!isIntentAvailable(intent, context)) {
            //华为privacy permission设置页面
            intent.setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            if(!isIntentAvailable(intent, context)) {
                //安全中心应用程序权限
                intent.setClassName("com.Android.settings", "com.android.settings.permission.TabItem");
                if(!isIntentAvailable(intent, context)) {
                    return null;
                }
            }
        }
        return intent;
    }

    private static Intent miuiPermissionIntent(Context context) {
        // getMiuiVersion strips the first character of the version name, so V8 gives 8 and selects
        // the V8 builder. A -1 for an unreadable version, or any value outside 5 to 8, is logged
        // and yields null.
        int rom = RomUtils.getMiuiVersion();
        if(rom == 5) {
            return miuiPermissionIntent_V5(context);
        } else if(rom == 6) {
            return miuiPermissionIntent_V6(context);
        } else if(rom == 7) {
            return miuiPermissionIntent_V7(context);
        } else if (rom == 8){
            return miuiPermissionIntent_V8(context);
        } else {
            L.e(TAG, "this is a special MIUI rom version, its version code " + rom);
            return null;
        }
    }

    private static Intent miuiPermissionIntent_V5(Context context) {
        // MIUI 5 uses the generic application details screen, addressed by a package-scheme URI,
        // rather than a vendor permission editor.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if(isIntentAvailable(intent, context)) {
            return intent;
        }
        L.e(TAG, "找不到悬浮窗权申请页");
        return null;
    }

    private static Intent miuiPermissionIntent_V6(Context context) {
        // The security-center permission editor reads the target app from the extra_pkgname extra.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        if(isIntentAvailable(intent, context)) {
            return intent;
        }
        L.e(TAG, "找不到悬浮窗权申请页");
        return null;
    }

    private static Intent miuiPermissionIntent_V7(Context context) {
        // MIUI 7 reuses the MIUI 6 editor component unchanged.
        return miuiPermissionIntent_V6(context);
    }

    private static Intent miuiPermissionIntent_V8(Context context) {
        // First tries the explicit PermissionsEditorActivity. If that component does not resolve,
        // the second attempt keeps the action but only restricts it to the security-center
        // package, letting the resolver choose the activity.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        if(isIntentAvailable(intent, context)) {
            return intent;
        }
        intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setPackage("com.miui.securitycenter");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(isIntentAvailable(intent, context)) {
            return intent;
        }
        L.e(TAG, "找不到悬浮窗权申请页");
        return null;
    }

    private static Intent oppoPermissionIntent(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // One fixed ColorOS floating-window list screen is tried, with no fallback component.
        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        if(isIntentAvailable(intent, context)) {
            return intent;
        }
        L.e(TAG, "找不到悬浮窗权申请页");
        return null;
    }

    private static Intent meizuPermissionIntent(Context context) {
        // Meizu's security screen takes the target app in the packageName extra, not in
        // extra_pkgname as on MIUI.
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("packageName", context.getPackageName());
        if(isIntentAvailable(intent, context)) {
            return intent;
        }
        L.e(TAG, "找不到悬浮窗权申请页");
        return null;
    }

    private static Intent qihooPermissionIntent(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tries the stock settings overlay activity first and falls back to the 360 mobile-safe
        // entry activity, reusing the same intent object.
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        if(!isIntentAvailable(intent, context)) {
            intent.setClassName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
            if(!isIntentAvailable(intent, context)) {
                L.e(TAG, "找不到悬浮窗权申请页");
                return null;
            }
        }
        return intent;
    }

    /**
     * 是否能响应
     */
    private static boolean isIntentAvailable(Intent intent, Context context) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which is what
        // startActivity needs for an implicit intent. A true result therefore means the intent can
        // be launched as built.
        return context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

}
