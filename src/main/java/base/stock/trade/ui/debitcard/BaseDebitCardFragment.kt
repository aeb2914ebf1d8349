/*
 * Base class for debit-card pages. The host activity shows its share icon only when
 * isSharingSupported returns true.
 */
package base.stock.trade.ui.debitcard

import com.quaroza.stock.ui.BaseLoaderFragment

open class BaseDebitCardFragment : BaseLoaderFragment() {
    private var isSharingSupported = false //默认为false

    open fun isSharingSupported(): Boolean {
        return isSharingSupported
    }


}
