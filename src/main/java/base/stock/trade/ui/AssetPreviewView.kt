/*
 * Declares the contract for views that preview one account's assets, and supplies shared text
 * helpers for them. Implementations handle visibility, data updates and a progress indicator.
 * getAccountName builds the heading shown for an account, and the setText extensions fill an
 * upper/lower TextView pair like those in AssetPreviewItemsHolder.
 */
package base.stock.trade.ui

import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil

import com.quaroza.kernel.data.account.IStatus
import android.widget.TextView
import com.quaroza.kernel.data.account.Status2

interface AssetPreviewView<T> {
    fun setVisible(visible: Boolean)
    fun updateViews(status: IStatus, asset: T, isCurrentAccount: Boolean)
    fun visibleProgressBar(visible: Boolean)

    /**
     * Virtual accounts use their stored virtual name. Other accounts start from the status name,
     * then the account's name, then a generic live-account label, and then an FA marker and an ID
     * suffix may be appended. For example, the name "Main" on an FA account with English selected
     * and suffix "123" gives "Main FA(ID:123)".
     */
    fun getAccountName(status: IStatus): String {
        return if (status.isVirtual) {
            VirtualAccountModel.getVirtualAccountName(status.accountId)
        } else {
            var name = status.name
            if (name.isNullOrEmpty()) {
                val account = status.account
                if (account != null) {
                    name = account.name ?: ResourceUtil.getString(R.string.common_live_account)
                } else {
                    name = ResourceUtil.getString(R.string.common_live_account)
                }
            }
            if (status.isFA) name += if (LanguageUtil.isEnglish()) " FA" else "FA"
            var numberId = status.accountNameSuffixId
            if (status.isIbFd) {
                // IB FD accounts show the IB username as the ID when one is present
                status.let {
                    if (it is Status2 && it.accountExtraInfo?.ibUsername?.isNotEmpty() == true) {
                        numberId = it.accountExtraInfo?.ibUsername
                    }
                }
            }
            if (!numberId.isNullOrEmpty()) {
                name += "(ID:${numberId})"
            }
            name ?: ""
        }
    }
}


/**
 * Each side uses its CharSequence when one is given, and otherwise the string resource. Only the
 * lower text can be recolored, and a color of 0 leaves it unchanged.
 */
internal fun Pair<TextView, TextView>.setText(firstText: CharSequence? = null, secondText: CharSequence? = null, firstTextRes: Int = 0, secondTextRes: Int = 0, color: Int = 0) {
    first.setText(firstText ?: ResourceUtil.getString(firstTextRes))
    second.setText(secondText ?: ResourceUtil.getString(secondTextRes))
    if (color != 0) {
        second.setTextColor(color)
    }
}

/** The value goes below its title; a zero color keeps the current one. */
internal fun Pair<TextView, TextView>.setText(format: CharSequence?, title: Int, color: Int = 0) =
    setText(null, format, title, color = color)
