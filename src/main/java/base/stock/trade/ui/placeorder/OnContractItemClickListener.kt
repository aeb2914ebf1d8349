/*
 * Callback for a click on an item that carries an IBContract.
 */
package base.stock.trade.ui.placeorder

import com.quaroza.kernel.data.IBContract

interface OnContractItemClickListener {
    fun onContractItemClick(contract: IBContract)
}
