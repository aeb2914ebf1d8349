/*
 * Decides whether and how to show a startup popup material on an activity, choosing by the
 * material's type between a compliance dialog, a picture dialog, or an IPO dialog that first
 * fetches IPO info asynchronously. When the activity implements the host listener, the listener
 * can block showing, and it is told when a dialog becomes active or is dropped. Each of the three
 * recognised types marks the material through the model, even when the IPO path ends up returning
 * false. The result is true when a dialog was shown or is still being prepared.
 */
package com.quaroza.portfolio

import androidx.fragment.app.FragmentActivity
import com.quaroza.common.FragmentHostDialogListener
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.material.data.StreamPopupMaterialType
import com.quaroza.material.model.StreamPopUpIpoInfoModel
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.stock.ui.dialogs.MaterialDialogs

object PortfolioDialogsKt {

    /**
     * 显示启动弹窗（合规、图片、IPO），返回是否已显示
     */
    @JvmStatic
    fun showStartupMaterialDialog(activity: FragmentActivity, material: StreamPopupMaterial): Boolean {
        val fragmentHostDialogListener = activity as? FragmentHostDialogListener
        // A host that implements the listener can refuse here; activities without the listener are
        // never blocked by this check.
        if (fragmentHostDialogListener != null && !fragmentHostDialogListener.allowFragmentShowDialog()) {
            return false
        }
        val materialInfo = material.materialInfo
        when (materialInfo.materialType) {
            StreamPopupMaterialType.DialogCompliance.materialType -> {
                PortfolioDialogs.showComplianceDialog(activity, material, fragmentHostDialogListener)
                fragmentHostDialogListener?.notifyHostMyDialogStatus(true)
                StreamPopupMaterialModel.markMaterial(material)
                return true
            }
            StreamPopupMaterialType.DialogStartUp.materialType -> {
                StreamPopupMaterialModel.markMaterial(material)
                fragmentHostDialogListener?.notifyHostMyDialogStatus(true)
                MaterialDialogs.showPicDialog(activity, material, fragmentHostDialogListener)
                return true
            }
            StreamPopupMaterialType.DialogIpo.materialType -> {
                fragmentHostDialogListener?.notifyHostMyDialogStatus(true)
                StreamPopupMaterialModel.markMaterial(material)
                if (!materialInfo.symbols.isEmpty()) {
                    val isTradeUp = KernelService.getAndroidService().isTradeUp
                    if (!isTradeUp) {
                        val ipoInfo = StreamPopUpIpoInfoModel.getIpoInfo(materialInfo.symbols)
                        // The IPO lookup result is delivered through a lifecycle-bound scheduler;
                        // a null or empty list clears the busy status set above instead of showing
                        // the dialog.
                        ipoInfo.scheduleUIResumed(activity.lifecycle).whenComplete { ipoInfoList, throwable ->
                            if (ipoInfoList != null && !ipoInfoList.isEmpty()) {
                                PortfolioDialogs.showIpoDialog(activity, material, ipoInfoList, fragmentHostDialogListener)
                            } else {
                                fragmentHostDialogListener?.notifyHostMyDialogStatus(false)
                            }
                        }
                        // Returns true before the lookup finishes, so callers treat the dialog as
                        // pending even though it may never appear.
                        return true
                    }
                }
                // Reached when the material has no symbols or isTradeUp is set; the busy status is
                // cleared but the material stays marked.
                fragmentHostDialogListener?.notifyHostMyDialogStatus(false)
                return false
            }
            else -> return false
        }
    }
}
