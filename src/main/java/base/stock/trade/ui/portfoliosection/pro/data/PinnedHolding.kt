/*
 * A header/footer section that owns one PlainHolding child section holding the list, and keeps its
 * PinnedData totals in step with that list. setHolding stores the list, sums market value and P&L
 * converted into the pinned currency, sums bond positions, then sorts with holdingComparator.
 * Subclasses override setHolding and sort to regroup the same list, and the companion functions
 * convert a single holding's value or P&L into a target currency.
 */
package base.stock.trade.ui.portfoliosection.pro.data

import android.text.TextUtils

import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.trade.ui.position.CompareType
import base.stock.trade.ui.position.HoldingComparator

import com.quaroza.kernel.data.Holding
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter
import com.quaroza.stock.ui.recyclerview.section.HeaderFooterMultiSection

/**
 * Section whose holdings are kept in one sub PlainHolding
 *
 */
open class PinnedHolding(
    val segType: SegType,val secGroupType: String,

    val pinnedData: PinnedData,

    viewTypeHead: Int = 1,
    val viewType: Int = 0,
    val holdingComparator: HoldingComparator = HoldingComparator(segType, CompareType.Pnl),
    sectionName: String

) : HeaderFooterMultiSection<BaseSectionAdapter.BaseSection>(sectionName, viewTypeHead = viewTypeHead, viewTypeTail = 1024) {

    /**
     * Initialized before the init block runs, so it already exists when added as the child
     * section; subclasses reuse it for their flat layout.
     */
    protected val plainHolding: PlainHolding =
            PlainHolding(segType, secGroupType, pinnedData, viewType)

    init {
        addSection(plainHolding)
    }

    fun getHolding(): List<Holding>? = plainHolding.datas

    /**
     * Totals are computed from the new list before sorting; the sums do not depend on order.
     */
    open fun setHolding(holdings: List<Holding>?) {
        plainHolding.datas = holdings
        calcPnlMarketValue()
        calcPosition()
        sort()
    }

    /**
     * 计算每个板块的市值和浮动盈亏。
     * 需要用到汇率参数
     */
    private fun calcPnlMarketValue() {
        val currency = pinnedData.currency
        var mv = 0.0
        var pnl = 0.0
        // A null list leaves both totals at 0.0.
        plainHolding.datas?.forEach { value ->
            mv += getMarketValue(value, currency)
            pnl += getPnl(value, currency)
        }

        pinnedData.marketValue = mv
        pinnedData.pnl = pnl
    }

    private fun calcPosition() {
        // NaN marks that no position total applies; only the BOND group sums scaledPosition, so an
        // empty BOND list gives 0.0.
        var position = Double.NaN
        if ("BOND" == secGroupType) {
            position = 0.0
            plainHolding.datas?.forEach {
                position += it.scaledPosition
            }
        }

        pinnedData.position = position
    }

    open fun sort() {
        // A null list skips sorting entirely.
        val holding = plainHolding.datas as? MutableList<Holding>
        holding?.sortWith(holdingComparator)

        holding?.forEach {
            // Each holding's leg positions are sorted with the same comparator as the top-level
            // list.
            it.legPositions?.sortWith((holdingComparator))
        }
    }

    companion object {
        fun getPnl(value: Holding, currency: Currency): Double {
            // Non-funds, and funds without fundPosition, use positionPnl when position P&L is
            // supported and either the holding is neither digital currency nor in contra mode, or
            // its cost type lacks unrealized P&L; otherwise unrealPnl. Funds with fundPosition use
            // holdingInterest. The result is converted from the holding's currency.
            return if (!value.isFund || value.fundPosition == null) {
                ExchangeModel.exchange(
                    if (PositionSettingsModel.isPositionPnlSupported()
                        && (!value.isDigiccy && !TigerAccountModel.isUsingContra()
                        || value.currentCostType().unsupportedUnrealPnl())
                    ) value.positionPnl else value.unrealPnl, value.currency, currency.getName()
                )
            } else ExchangeModel.exchange(
                value.fundPosition!!.holdingInterest,
                value.currency, currency.getName()
            )
        }

        /**
         * Converts only when the holding has a currency that differs from the target. A fund uses
         * totalAmount whether converted or not.
         */
        fun getMarketValue(value: Holding, currency: Currency): Double {
            // Example: a USD holding with a GBP target is converted; a holding with an empty
            // currency, or already in GBP, returns its raw value.
            return if (!TextUtils.isEmpty(value.currency) && !currency.isSameName(value.currency)) {
                if (!value.isFund || value.fundPosition == null) ExchangeModel.exchange(
                    value.marketValue,
                    value.currency, currency.getName()
                ) else ExchangeModel.exchange(
                    value.fundPosition!!.totalAmount,
                    value.currency, currency.getName()
                )
            } else if (!value.isFund || value.fundPosition == null) value.marketValue else value.fundPosition!!.totalAmount
        }
    }
}
