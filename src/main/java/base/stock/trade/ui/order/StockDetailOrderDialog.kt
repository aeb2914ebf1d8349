/*
 * Builds the sheet from an order, its quote and its contract info, which newInstance stores as
 * JSON strings in the fragment arguments and onCreateDialog parses back. onCreateDialog lays the
 * content out in code: a title row, then one label and value row per order field, wrapped in a
 * bottom sheet. Callers open it through show, which skips a destroyed manager.
 */
package base.stock.trade.ui.order

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.RobustDialogFragment
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.Order
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.ui.dialogs.BottomSheetDialogBuilder

/**
 * Bottom sheet of one order from the stock detail order list: the stock's name and the order's
 * type, status, quantity, price, average fill price, validity and trading hours; tapping the title
 * opens the full order detail page.
 */
class StockDetailOrderDialog : RobustDialogFragment() {

    companion object {
        private const val TAG = "StockDetailOrderDialog"
        private const val ARGS_ORDER = "order"
        private const val ARGS_STOCK_MARKET = "stock_market"
        private const val ARGS_CONTRACT_INFO = "contract_info"

        /**
         * Storing the values as JSON strings in the arguments lets the dialog rebuild from its
         * Bundle when the fragment is recreated.
         */
        fun newInstance(order: Order, stockMarket: StockMarket?, contractInfo: ContractInfo?) =
            StockDetailOrderDialog().apply {
                arguments = Bundle().apply {
                    putString(ARGS_ORDER, GsonHelper.toJson(order))
                    putString(ARGS_STOCK_MARKET, GsonHelper.toJson(stockMarket))
                    putString(ARGS_CONTRACT_INFO, GsonHelper.toJson(contractInfo))
                }
            }
    }

    fun show(manager: FragmentManager) {
        // Once the manager is destroyed the dialog is not shown at all.
        if (!manager.isDestroyed) show(manager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // The order must parse, and !! throws if it is missing or unreadable. The quote and the
        // contract info may come back null and are handled below.
        val order = GsonHelper.fromJson(args.getString(ARGS_ORDER, ""), Order::class.java)!!
        val stockMarket = GsonHelper.fromJson(args.getString(ARGS_STOCK_MARKET, ""), StockMarket::class.java)
        val contractInfo = ContractInfo.fromJson(args.getString(ARGS_CONTRACT_INFO))
        val context = requireContext()
        val padding = DensityUtil.dp2px(16f)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        content.addView(TextView(context).apply {
            text = ResourceUtil.getString(R.string.common_order_details) + "  " +
                    (stockMarket?.nameCN ?: order.symbol)
            setPadding(0, 0, 0, padding)
            setOnClickListener {
                // The detail page gets the order as JSON again, and the sheet closes so it does
                // not stay under the new page.
                IOrderNavigations.startOrderDetail(it.context, GsonHelper.toJson(order))
                dismiss()
            }
        })
        // Rows appear in this list's order. Every value is read from the order once, when the
        // dialog is created, so the sheet does not follow later changes to the order.
        listOf(
            R.string.common_order_type to order.getTypeText(),
            R.string.mobile_comm_common_status to order.statusString,
            R.string.common_quantity to order.getQuantityString(),
            R.string.common_price to order.getTotalPriceString(contractInfo),
            R.string.common_avg_price to order.getAvgFillPriceString(),
            R.string.mobile_comm_common_time_in_force to order.getTimeInForceString(),
            R.string.common_trading_hours to order.getTradingHourString(),
        ).forEach { (label, value) ->
            content.addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                // The label gets width 0 and weight 1, so it takes all the space the value leaves.
                // The value sits at the right edge through gravity END.
                addView(TextView(context).apply { setText(label) },
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                addView(TextView(context).apply { text = value; gravity = Gravity.END })
            })
        }
        return BottomSheetDialogBuilder.newBottomSheet(context, content)
    }
}
