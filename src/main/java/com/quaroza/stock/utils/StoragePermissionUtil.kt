/*
 * Permission helpers built on PermissionsAuth. For storage, a missing WRITE_EXTERNAL_STORAGE grant
 * first shows an explanatory dialog, and the system request starts only from its confirm button.
 * When the grant is already present, the callback gets onGrant(true) with an empty list at once.
 * For notifications nothing is requested; the callback only reports the current grant state.
 */
package com.quaroza.stock.utils

import android.Manifest
import android.content.DialogInterface
import android.text.Html
import androidx.appcompat.app.AppCompatActivity
import base.stock.tools.ResourceUtil
import base.stock.tools.permissions.PermissionsAuth
import com.quaroza.common.ui.R
import com.quaroza.kernel.ui.MessageDialogs

object StoragePermissionUtil {

    fun requestStoragePermission(
        activity: AppCompatActivity,
        permissionsCallBack: PermissionsAuth.PermissionsCallBack,
        onClickNegative: DialogInterface.OnClickListener?
    ) {
        val permissionsUtil = PermissionsAuth(activity)
        if (!permissionsUtil.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The dialog body is parsed with Html.fromHtml so markup in the string resource
            // renders. Cancel goes to onClickNegative, which may be null, and then
            // permissionsCallBack is not invoked from here.
            MessageDialogs.showMessage(activity, false,
                ResourceUtil.getString(R.string.common_permission_to_apply_for),
                Html.fromHtml(ResourceUtil.getString(R.string.common_cdata__brstrongstorage_permissionstrong)),
                ResourceUtil.getString(R.string.mobile_comm_common_confirm),
                ResourceUtil.getString(R.string.mobile_comm_common_cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    PermissionsAuth.requestStorage(activity, permissionsCallBack)
                }, onClickNegative)
        } else {
            permissionsCallBack.onGrant(true, ArrayList())
        }
    }

    fun requestNotificationPermission(
        activity: AppCompatActivity,
        permissionsCallBack: PermissionsAuth.PermissionsCallBack,
        onClickNegative: DialogInterface.OnClickListener?,
    ) {
        val permissionsUtil = PermissionsAuth(activity)
        // 不主动拉起系统通知权限申请, 只回调当前授权状态
        if (!permissionsUtil.isGranted(Manifest.permission.POST_NOTIFICATIONS)) {
            permissionsCallBack.onGrant(false, ArrayList())
        } else {
            permissionsCallBack.onGrant(true, ArrayList())
        }
    }
}
