/*
 * Shows an order's details as label/value pairs in a two-column grid inside a bottom sheet, and on
 * confirm asks ElmeRioModel to cancel the order. showDialog runs TradeDialogs.verifyTrade first
 * and only then creates the fragment, sets its order and shows it. The order is saved as JSON and
 * restored in onCreate, so a recreated fragment has it before any view code runs. onCreateView
 * builds the adapter, and onActivityCreated later fills it from the content getter, so the order
 * must be set by then.
 */
package base.stock.trade.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.tiger.trade.data.trade.TradeResult
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.toJson
import base.stock.tools.visibleOrGone
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quaroza.kernel.data.trade.AdditionalOrderType
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.order.activity.OrderDetailActivity
import com.quaroza.stock.ui.dialogs.BottomSheetDialogBuilder

/**
 * Bundle key under which the order's JSON is saved and looked up again on restore.
 */
private const val CANCEL_ORDER: String = "cancel order"

class QuickCancelOrderDialogFragment: BottomSheetDialogFragment() {
    companion object {
        @JvmStatic
        fun showDialog(context: Activity, fragmentManager: FragmentManager,
                       order: Order) {
            // The fragment is only built inside the verification callback, and the order is
            // assigned before show() so the lifecycle callbacks that read it find it set.
            TradeDialogs.verifyTrade(context) { 
                QuickCancelOrderDialogFragment().let {
                    it.order = order
                    it.show(fragmentManager, "quick cancel dialog")
                }
            }
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: Adapter
    /**
     * Set either by showDialog or by onCreate from saved state; reading it before either happens
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var order: Order
    
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A fragment recreated by the framework does not go through showDialog, so the saved JSON
        // is the only way its order comes back.
        outState.putString(CANCEL_ORDER, order.toJson())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null && savedInstanceState.containsKey(CANCEL_ORDER)) {
            // The !! throws if the saved string cannot be parsed back into an Order.
            order = Order.fromJson(savedInstanceState.getString(CANCEL_ORDER))!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_quick_cancel_order, container,
                false)
        view.findViewById<View>(R.id.image_action_fullscreen).gone()
        with(view.findViewById<View>(R.id.btn_confirm)) {
            setOnClickListener {
                // The cancel request is started and the sheet closes straight away; this click
                // handler does not wait for the result.
                cancelOrder(order)
                dismiss()
            }
        }
        with(view.findViewById<View>(R.id.btn_cancel)) {
            setOnClickListener {
                dismiss()
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "撤单-关闭", false)
            }
        }
        recyclerView = view.findViewById(R.id.recycler_view)
        adapter = Adapter(requireContext())
        recyclerView.adapter = adapter
        // With two columns, items fill row by row, so even positions land in the left column and
        // odd positions in the right; ViewHolder.bind relies on this.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
    
    private fun cancelOrder(order: Order) {
        ElmeRioModel.cancelOrder(order)
    }

    private fun onCancelOrderComplete(result: TradeResult) {
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.TRADE_ORDER_CANCEL, result.successful,
                if (result.successful) result.message else result.error))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onCreateView has already run by now, so the adapter exists; the rows are appended to its
        // list.
        adapter.data.addAll(content)
        adapter.notifyDataSetChanged()
    }

    /**
     * Recomputed from the current order on every read, in the order trade direction, type,
     * optional trigger price, type-specific prices, quantity and open time.
     */
    private val content: List<Pair<CharSequence, CharSequence>>
        get() {
            val list = arrayListOf<Pair<CharSequence, CharSequence>>()
            // 提交方向, 类型, 触发价格, 委托数量, 委托时间
            list.add(R.string.common_trade_direction, order.orientation!!.displayString)
            list.add(R.string.common_order_type, order.getTypeText())
            if (order.isCondition) {
                list.add(R.string.common_trigger_price, order.conditionPriceStringWithNoOperator)
            }
            // Ordinary orders show prices by order type, while additional orders show a
            // take-profit or stop-loss price by their additional type; other types add no price
            // row.
            if (!order.isAdditional) {
                when(order.getType()) {
                    OrderType.LMT, OrderType.LIMIT_GREY -> {
                        // 限价委托
                        list.add(R.string.mobile_comm_common_lmt, order.getLimitPriceString())
                    }
                    OrderType.STP -> {
                        // 市价止损
                        list.add(R.string.common_stoploss_price, order.getStopPriceText())
                    }
                    OrderType.STP_LMT -> {
                        // 止损限价
                        list.add(R.string.common_stoploss_price, order.getStopPriceText())
                        list.add(R.string.mobile_comm_common_lmt, order.getLimitPriceString())
                    }
                    OrderType.TRAIL_PERCENT -> {
                        list.add(R.string.common_trailing_, order.getTrailText())
                    }
                    OrderType.TRAIL_DIFF -> {
                        list.add(R.string.common_diff_price, order.getTrailText())
                    }
                    else -> {

                    }
                }
            } else {
                when(order.addiOrderType) {
                    AdditionalOrderType.PROFIT -> {
                        list.add(R.string.mobile_comm_common_take_profit, order.getLimitPriceString())
                    }
                    AdditionalOrderType.LOSS -> {
                        list.add(R.string.common_stoploss_price, order.getStopPriceText())
                    }
                    else -> {

                    }
                }
            }
            // For a partly filled order, the row shows remaining over total: total 100 and filled
            // 30 give "70/100".
            if (order.filledQuantity != 0L) {
                list.add(R.string.common_cancellable_orders_commissioned_quantit, "${order.totalQuantity - order.filledQuantity}/${order.totalQuantity}")
            } else {
                list.add(R.string.common_commissioned_quantity, order.totalQuantityWithUnit)
            }
            list.add(R.string.common_commissioned_time, OrderDetailActivity.getOrderOpenTimeString(order.openTime, order.region))
            return list
        }

    /**
     * ArrayList's own add(index, element) needs a Pair as its second argument, so calls that pass
     * a CharSequence resolve here, turning the string resource id into the label.
     */
    private fun ArrayList<Pair<CharSequence, CharSequence>>.add(resId: Int, content: CharSequence) {
        add(ResourceUtil.getString(resId) to content)
    }

    /**
     * The sheet is built by BottomSheetDialogBuilder with the BottomDialog style instead of the
     * default bottom sheet dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialogBuilder.newBottomSheet(requireContext(), null, R.style.BottomDialog, true)
    }

    class Adapter(private val context: Context)
        : RecyclerView.Adapter<ViewHolder>() {
        
        /**
         * Starts empty and is filled once, from onActivityCreated.
         */
        val data = arrayListOf<Pair<CharSequence, CharSequence>>()
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.recycler_item_quick_cancel_order, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val o = data[position]
            holder.bind(o, position)
        }

    }
    
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val spaceLeft = itemView.findViewById<Space>(R.id.space_left)
        private val spaceRight = itemView.findViewById<Space>(R.id.space_right)
        private val textLeft = itemView.findViewById<TextView>(R.id.text_left)
        private val textRight = itemView.findViewById<TextView>(R.id.text_right)
        
        fun bind(data: Pair<CharSequence, CharSequence>, position: Int) {
            // The column comes from position parity. Position 0 gives 0, which shows the right
            // spacer and hides the left one. Position 1 gives 1, which shows the left spacer. This
            // puts the gap between the two columns.
            val row = position % 2
            spaceLeft.visibleOrGone(row != 0)
            spaceRight.visibleOrGone(row == 0)
            textLeft.text = data.first
            textRight.text = data.second
        }
    }
}
