/*
 * Shows a trade-details table for one contract in a RecyclerView. It has a header row, one row per
 * trade, and an optional end footer. The header and content holders give their columns the same
 * widths, computed from the screen width, so the columns line up when they scroll together.
 * `getItemViewType` picks the holder type from the position and `hasMore`. `onBindViewHolder` then
 * sends each holder its data. Both row holders hide the realized-PnL column when the cost
 * algorithm for `segType` reports it unsupported.
 */
package com.quaroza.stock.pnl

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.data.SegType
import base.stock.tiger.trade.data.omnibus.OmnibusTradeDetail
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrInvisible
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.dialog.CommonDialog

import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.loadmore.EndFooterView
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.table.TableAdapter
import com.quaroza.stock.ui.widget.UpDownTextView

class PnlTradeDetailsAdapter(recyclerView: RecyclerView, val context: BaseStockActivity, val contract: IBContract) :
        TableAdapter<OmnibusTradeDetail, RecyclerView.ViewHolder>(recyclerView), PinnedSectionRecyclerView.Adapter {

    /**
     * The name column takes 30% of the screen width and each other column 23%. For example, a 1080
     * px screen gives 324 px and 248 px, since 248.4 is truncated.
     */
    private val itemWidthName = (AndroidUtil.getScreenWidth() * 0.3).toInt()
    private val itemWidthOther = (AndroidUtil.getScreenWidth() * 0.23).toInt()
    val segType = SegType.fromContract(contract)

    /**
     * One footer view is created per adapter and is reused each time a footer holder is built.
     */
    private var endFooterView = EndFooterView(context)
    /**
     * Controls whether the last position is shown as the end footer instead of a trade row.
     */
    var hasMore = true

    // 1: header, 2: content row, 3: no-more footer
    override fun getItemViewType(position: Int) = when {
        position == 0 -> 1
        // Position 0 is always the header, so `data[0]` is never bound as a trade. When `hasMore`
        // is false, the last data index becomes the footer.
        !hasMore && position == data.size - 1 -> 3
        else -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> HeaderViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_pnl_records_detail_header))
            3 -> NoMoreViewHolder(endFooterView)
            else -> ContentViewHolder(ViewUtil.newInstance(parent, R.layout.list_item_pnl_records_detail_content))
        }
    }

    /**
     * Content rows index `data` with the adapter position directly. The footer holder binds
     * nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> holder.bindData()
            is ContentViewHolder -> holder.bindData(data[position])
        }
    }

    /**
     * Keeps the view's existing layout params if it has them. Otherwise it creates params with
     * wrap-content width and match-parent height. Only the width is then overwritten, and the
     * params are assigned back so the new width is applied.
     */
    private fun setViewWidth(view: View, width: Int) {
        val params = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        params.width = width
        view.layoutParams = params
    }

    /**
     * No row in this table is pinned as a section header.
     */
    override fun isPinnedSectionItem(position: Int): Boolean {
        return false
    }

    private inner class HeaderViewHolder(itemView: View) : TableRowViewHolder(itemView, 0, itemView.findViewById(R.id.scrollable_columns)) {

        val nameSymbolWrapper: View = itemView.findViewById(R.id.name_code_wrapper)
        val nameSymbolTv: TextView = itemView.findViewById(R.id.header_name_symbol)
        val nameCodeUpDownIv: ImageView = itemView.findViewById(R.id.name_code_up_down_icon)
        val operationCashFlowTv: TextView = itemView.findViewById(R.id.operation_cash_flow)
        val qtyPriceTv: TextView = itemView.findViewById(R.id.qty_price)
        val amountFeeTv: TextView = itemView.findViewById(R.id.amount_fee)
        val filledTimeTv: TextView = itemView.findViewById(R.id.filled_time)
        val realizedPnlTv: TextView = itemView.findViewById(R.id.realized_pnl)

        init {
            setViewWidth(nameSymbolWrapper, itemWidthName)
            setViewWidth(operationCashFlowTv, itemWidthOther)
            setViewWidth(qtyPriceTv, itemWidthOther)
            setViewWidth(amountFeeTv, itemWidthOther)
            // The filled-time column is 1.2 times the other columns. On the 1080 px example, 248 *
            // 1.2 = 297.6, which truncates to 297 px.
            setViewWidth(filledTimeTv, (itemWidthOther * 1.2).toInt())
            setViewWidth(realizedPnlTv, itemWidthOther)

            // The hide decision is made once, when the holder is created, using the adapter's
            // `segType`. The content holder makes the same check so header and rows stay matched.
            if (PositionSettingsModel.getCostAlgo(segType).unsupportedUnrealPnl()) {
                gone(realizedPnlTv)
            }

            // Tapping the amount/fee header opens a dialog about what the fees include. It has a
            // single dismiss button with no action.
            amountFeeTv.setOnClickListener {
                CommonDialog.Builder(context).setContent(R.string.mobile_comm_common_fees_include_all)
                        .setPositiveButton(R.string.common_got_it_1, null)
                        .show()
            }
        }


        /**
         * The header has no per-position data. Its text comes from the layout.
         */
        fun bindData() {
        }

    }

    private inner class NoMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private inner class ContentViewHolder(itemView: View) : TableRowViewHolder(itemView, 0, itemView.findViewById(R.id.scrollable_columns)) {

        val nameSymbolWrapperView = itemView.findViewById<LinearLayout>(R.id.name_and_symbol_wrapper)
        val nameTv = itemView.findViewById<TextView>(R.id.name)
        val optionNameRightTv = itemView.findViewById<TextView>(R.id.option_name_right)
        val symbolTv = itemView.findViewById<TextView>(R.id.symbol)
        val operationCashFlowTv: UpDownTextView = itemView.findViewById(R.id.operation_cash_flow)
        val qtyPriceTv: UpDownTextView = itemView.findViewById(R.id.qty_price)
        val amountFeeTv: UpDownTextView = itemView.findViewById(R.id.amount_fee)
        val filledTimeTv: UpDownTextView = itemView.findViewById(R.id.filled_time)
        val realizedPnlTv: TextView = itemView.findViewById(R.id.realized_pnl)
        val shareIv: ImageView = itemView.findViewById(R.id.share)

        init {
            setViewWidth(nameSymbolWrapperView, itemWidthName)
            setViewWidth(operationCashFlowTv, itemWidthOther)
            setViewWidth(qtyPriceTv, itemWidthOther)
            setViewWidth(amountFeeTv, itemWidthOther)
            setViewWidth(filledTimeTv, (itemWidthOther * 1.2).toInt())
            setViewWidth(realizedPnlTv, itemWidthOther)
            // Long names are cut to one line with a trailing ellipsis, so the suffix label next to
            // them keeps its place.
            nameTv.isSingleLine = true
            nameTv.ellipsize = TextUtils.TruncateAt.END

            if (PositionSettingsModel.getCostAlgo(segType).unsupportedUnrealPnl()) {
                gone(realizedPnlTv)
            }
        }

        fun bindData(data: OmnibusTradeDetail) {
            nameTv.text = data.getShowName(contract.isUs)
            symbolTv.text = data.showSymbol

            // Option or warrant rows add their right after the name. Multi-leg rows add the combo
            // description. Both reserve 50 dp of right padding on the name for that suffix.
            if (data.isOptionOrWI()) {
                visible(optionNameRightTv)
                optionNameRightTv.text = " ${data.right}"
                nameTv.setPadding(0, 0, DensityUtil.dp2px(50f), 0)
            } else if(data.isMLEG()) {
                visible(optionNameRightTv)
                optionNameRightTv.text = " ${data.getComboTypeDesc()}"
                nameTv.setPadding(0, 0, DensityUtil.dp2px(50f), 0)
            } else {
                // Holders are recycled, so the suffix is hidden and the padding cleared here.
                // Without this, a plain row could keep the last option row's state.
                gone(optionNameRightTv)
                nameTv.setPadding(0, 0, 0, 0)
            }

            // A stock RI trade shows a fixed label in the theme's primary text colour. All other
            // trades show their order orientation.
            val operationText: CharSequence = if (data.isStockRI()) StringUtil.getColorIntTextSpannable(context.getString(R
                    .string.mobile_comm_common_aip), ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)) else
                data.getOrderOrientation()
            // Multi-leg rows always show "--" as the operation. The cash flow is still shown
            // underneath.
            operationCashFlowTv.setUpText(if (data.isMLEG()) "--" else operationText)
            operationCashFlowTv.setDownText(data.getCashFlowStr())
            qtyPriceTv.setUpText(data.getQty())
            qtyPriceTv.setDownText(data.getFilledPrice(contract))
            amountFeeTv.setUpText(NumberUtil.formatNumber(data.amount, 2))
            // A null `commissionAndFees` is formatted as 0.0.
            amountFeeTv.setDownText(NumberUtil.formatNumber(data.commissionAndFees ?: 0.0, 2))
            filledTimeTv.setUpText(data.getFilledDate())
            filledTimeTv.setDownText(data.getFilledTime())
            realizedPnlTv.text = data.getPnl()
            // `canShare` must be exactly true, so null counts as false. The feature flag must also
            // be off. A hidden icon stays invisible rather than gone, so the row layout does not
            // shift.
            visibleOrInvisible(shareIv, (data.canShare == true) && FeaturesConfigModel.isFalse("ShareLogoEntryHide"))
            // The listener is set again on every bind. It captures this row's `data`, so a
            // recycled holder shares the trade it currently shows.
            shareIv.setOnClickListener {
                val order = data.makeOrder(contract.region)
                // The order is tagged with its source before the share dialog opens.
                order.from = "from_position_trade_details"
                ITradeNavigations.showHoldingShareDialog(context, order,
                        true)

                // The account-type label depends on `isUsingOmnibus()`. It is sent as the event
                // name and is also appended to the event detail string.
                val value = if (TigerAccountModel.isUsingOmnibus()) "综合账户" else "环球账户"
                TrackUtils.onAppBehavior(value, "个股盈亏-交易明细-分享-$value")
            }
        }
    }
}
