/*
 * Shows an option order's profit-and-loss curve chart and its labels for break-even point, strike
 * point, maximum profit and maximum loss, in a vertical panel whose content area can be opened and
 * closed. Tapping the header text first checks the optional linked price and count editors,
 * marking an error on the first one with a non-positive value; otherwise it flips the content
 * area. Each flip stores the new visibility in TradePrefs and swaps the header's up or down
 * triangle icon. Callers link the editors through the two setter methods and push order values
 * through update, which redraws the chart and fills the labels.
 */
package base.stock.trade.ui.placeorder

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tiger.trade.TradePrefs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.isVisible
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.LeftRightTextView
import com.quaroza.stock.ui.widget.PnlCurveChart

class POPnlCurveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val mCurveChart by lazyFind<PnlCurveChart>(this, R.id.layout_place_order_pnl_curve_chart)
    private val mLayoutTitle by lazyFind<View>(this, R.id.layout_place_order_pnl_title_layout)
    private val mBreakEvenPointView by lazyFind<LeftRightTextView>(this, R.id.layout_place_order_pnl_even_point)
    private val mMaxLossPointView by lazyFind<LeftRightTextView>(this, R.id.layout_place_order_pnl_loss_point)
    private val mMaxProfitView by lazyFind<LeftRightTextView>(this, R.id.layout_place_order_pnl_profit)
    private val mMaxLossView by lazyFind<LeftRightTextView>(this, R.id.layout_place_order_pnl_loss)
    private val mContent by lazyFind<View>(this, R.id.layout_place_order_pnl_content)
    private val textProfitAndLossCurve by lazyFind<TextView>(this, R.id.text_profit_and_loss_curve)

    /**
     * Editors checked before the curve opens; while one is null its check is skipped.
     */
    private var priceANET: AdjustNumEditText? = null
    private var countANET: AdjustNumEditText? = null

    init {
        // Inflation must come first, because the listener wiring and setContentVisible below reach
        // views of this layout.
        View.inflate(context, R.layout.layout_place_order_pnl_curve, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        textProfitAndLossCurve.setOnClickListener(this)

        setContentVisible(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.text_profit_and_loss_curve -> {
                priceANET?.let {
                    // A price of zero or less blocks the toggle: the error goes on the editor, the
                    // icon is redrawn for the current state, and the return leaves the content
                    // unchanged.
                    if (it.displayValue <= 0.0) {
                        ViewUtil.setRawError(
                            priceANET!!.getEditText(),
                            ResourceUtil.getString(R.string.common_please_enter_the_correct_pric)
                        )
                        ViewUtil.setTextViewDrawable(
                            textProfitAndLossCurve,
                            ResourceUtil.getDrawableResId(
                                context, if (mContent.isShown) R.attr.triangleUpIconOrg else R.attr.triangleDownIconOrg
                            ),
                            2
                        )
                        return
                    }
                }

                countANET?.let {
                    // The count is read as an int, so a count of 0 fails here and blocks the
                    // toggle the same way the price check does.
                    if (it.getNumberInt() <= 0) {
                        ViewUtil.setRawError(
                            countANET!!.getEditText(),
                            ResourceUtil.getString(R.string.common_please_input_appropriate_number)
                        )
                        ViewUtil.setTextViewDrawable(
                            textProfitAndLossCurve,
                            ResourceUtil.getDrawableResId(
                                context, if (mContent.isShown) R.attr.triangleUpIconOrg else R.attr.triangleDownIconOrg
                            ),
                            2
                        )
                        return
                    }
                }
                // Reached only when every linked editor passed its check; it inverts the current
                // visibility.
                togglePnlCurve(!mContent.isVisible())
            }
        }
    }

    fun togglePnlCurve(open: Boolean) {
        ViewUtil.setVisibleOrGone(mContent, open)
        // Saves the visibility read back from the view after the change, not the requested value.
        TradePrefs.setOptPnlCurveOpen(mContent.isVisible())
        // isShown is also false while an ancestor is hidden, so the down triangle can appear even
        // after opening.
        ViewUtil.setTextViewDrawable(
            textProfitAndLossCurve,
            ResourceUtil.getDrawableResId(
                context, if (mContent.isShown) R.attr.triangleUpIconOrg else R.attr.triangleDownIconOrg
            ),
            2
        )
    }

    /**
     * Passing null turns off the price check in onClick.
     */
    fun setDependentPriceEditor(priceANET: AdjustNumEditText?) {
        this.priceANET = priceANET
    }

    /**
     * Passing null turns off the count check in onClick.
     */
    fun setDependentCountEditor(countANET: AdjustNumEditText?) {
        this.countANET = countANET
    }

    /**
     * 设置曲线内容区域的可见性
     */
    fun setContentVisible(visible: Boolean) {
        ViewUtil.setVisibleOrGone(mContent, visible)
    }

    fun setTitleVisible(visible: Boolean) {
        ViewUtil.setVisibleOrGone(mLayoutTitle, visible)
    }

    /**
     * @param stockCount 数量，正数为买入，负数为卖出
     * @param price 价格
     * @param strike 行权价
     * @param entitlementRatio 换股比率
     */
    fun update(stockCount: Double, price: Double, strike: Double, entitlementRatio: Double, isCall: Boolean) {
        mCurveChart.show(stockCount, price, strike, entitlementRatio, isCall)

        // The break-even value from PnlCurveChart.getBalance is shown as the break-even point and
        // also feeds the put formulas below.
        val balance = PnlCurveChart.getBalance(price, strike, entitlementRatio, isCall)
        mBreakEvenPointView.setTextRight(NumberUtil.formatNumber(balance, 2))
        // The strike is always shown here; only the left caption changes with the sign of
        // stockCount.
        mMaxLossPointView.setTextRight(NumberUtil.formatNumber(strike, 2))
        // A buy loses at most the premium paid: a count of 10 at price 1.5 shows -15.
        if (stockCount > 0.0) {
            mMaxLossPointView.setTextLeft(R.string.common_max_loss_point)

            //最大亏损
            mMaxLossView.setTextRight(NumberUtil.doubleBigToStringWithUnit(-stockCount * price, false))

            //最大收益
            if (isCall) {
                //看涨，价格无限上升，收益无限
                mMaxProfitView.setTextRight("+\u221e")
            } else {
                //看跌，最大收益为标的价格跌倒0的收益
                mMaxProfitView.setTextRight(NumberUtil.doubleBigToStringWithUnit(stockCount * balance / entitlementRatio, false))
            }
        } else if (stockCount < 0.0) {
            // A sell earns at most the premium received: a count of -10 at price 1.5 shows 15.
            mMaxLossPointView.setTextLeft(R.string.common_max_profit_point)

            //最大收益
            mMaxProfitView.setTextRight(NumberUtil.doubleBigToStringWithUnit(-stockCount * price, false))

            //最大亏损
            if (isCall) {
                //看涨，价格无限上升，亏损无限
                mMaxLossView.setTextRight("-\u221e")
            } else {
                //看跌，最大亏损为标的价格跌倒0的收益
                mMaxLossView.setTextRight(NumberUtil.doubleBigToStringWithUnit(stockCount * balance / entitlementRatio, false))
            }
        } else {
            // A zero count shows 0 for both amounts under the max profit point caption.
            mMaxLossPointView.setTextLeft(R.string.common_max_profit_point)
            mMaxProfitView.setTextRight("0")
            mMaxLossView.setTextRight("0")
        }
    }

}
