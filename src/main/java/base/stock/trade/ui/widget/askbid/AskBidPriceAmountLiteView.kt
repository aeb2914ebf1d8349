/*
 * Shows one bid row and one ask row of an order book, each with a position label, a price and a
 * size, and reports a tapped side's price to a listener. The init block inflates the layout and
 * gives each row rounded, colored backgrounds through initView. shimmer renders the text, then
 * shimmerBg compares the new prices with the ones stored last time. It flashes each container's
 * background alpha for any side whose price moved. The stored prices are the values onClick passes
 * on.
 */
package base.stock.trade.ui.widget.askbid

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import base.stock.data.config.ColorConfigs.getColor
import base.stock.tools.ColorUtil.getAlphaColor
import base.stock.tools.NumberUtil.invalidPositive
import base.stock.tools.ResourceUtil.getMediumFont
import base.stock.tools.lazyFind
import base.stock.trade.ui.R

import kotlin.math.roundToInt

/**
 * 简版买卖盘的View
 * 只包含买一 卖一
 * 支持点击回调当前价格
 */
class AskBidPriceAmountLiteView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

  /**
   * Non-null only while a flash runs. shimmerBg uses it to avoid starting a second animation, and
   * onAnimationEnd clears it.
   */
  private var mAnimator: ValueAnimator? = null

  private val vBidContainer: ViewGroup by lazyFind(R.id.bid_container)
  private val vBid1: TextView by lazyFind(R.id.bid_1)
  private val vBidPrice: TextView by lazyFind(R.id.bid_price)
  private val vBidAmount: TextView by lazyFind(R.id.bid_amount)

  private val vAskContainer: ViewGroup by lazyFind(R.id.ask_container)
  private val vAsk1: TextView by lazyFind(R.id.ask_1)
  private val vAskPrice: TextView by lazyFind(R.id.ask_price)
  private val vAskAmount: TextView by lazyFind(R.id.ask_amount)

  private var onClickAskOrBidListener: OnClickAskOrBidListener? = null

  /**
   * 背景的默认透明度
   */
  private val shimmerAlpha = 30
  /**
   * 闪动时高亮的透明度
   */
  private val shimmerAlphaHighlight = 51

  /**
   * The layout must be inflated before initView and the click setup reach the child views.
   */
  init {
    inflate(context, R.layout.view_ask_bid_price_amount_lite, this)

    initView(vBid1, vBidPrice, vBidAmount, vBidContainer, true)
    initView(vAsk1, vAskPrice, vAskAmount, vAskContainer, false)

    vBidContainer.setOnClickListener(this)
    vAskContainer.setOnClickListener(this)
  }

  /**
   * The views are nullable and each is skipped on null. isBid picks getColor(1.0) for bids and
   * getColor(-1.0) for asks, the same inputs shimmerBg uses when it resets the backgrounds.
   */
  private fun initView(
          oneView: TextView?,
          priceView: TextView?, amountView: TextView?, containerView: View?, isBid: Boolean
  ) {
    val color = getColor(if (isBid) 1.0 else -1.0)

    // 前 1 背景色
    val density = context.resources.displayMetrics.density
    // Eight radii mean an x and y radius for each of the four corners. At density 2 each radius is
    // 6 px.
    val radius = 3f * density
    val shape = ShapeDrawable(RoundRectShape(
            floatArrayOf(
                    radius, radius, radius, radius, radius, radius,
                    radius, radius
            ), null, null
    ))
    shape.paint.color = color
    shape.paint.style = Paint.Style.FILL
    oneView?.background = shape
    oneView?.typeface = getMediumFont(context)

    priceView?.setTextColor(color)

    // 背景处理
    val shape2 = ShapeDrawable(RoundRectShape(null, null, null))
    // The container background must stay a ShapeDrawable, because invalidateBg only recolors that
    // type.
    shape2.paint.color = getAlphaColor(shimmerAlpha, color)
    shape2.paint.style = Paint.Style.FILL
    containerView?.background = shape2
  }

  fun setOnClickAskOrBidListener(onClickAskOrBidListener: OnClickAskOrBidListener?) {
    this.onClickAskOrBidListener = onClickAskOrBidListener
  }

  /**
   * Callers pass pos as a zero-based index. The text is written before shimmerBg updates the
   * stored prices.
   */
  fun shimmer(detail: AskBidLiteData, pos: Int) {
    renderPriceAmount(
            pos, detail.getBidPriceString(), detail.getBidSizeString(), detail.bidSize,
            vBid1, vBidPrice, vBidAmount
    )
    renderPriceAmount(
            pos, detail.getAskPriceString(), detail.getAskSizeString(), detail.askSize,
            vAsk1, vAskPrice, vAskAmount
    )
    shimmerBg(detail)
  }

  private fun renderPriceAmount(
          pos: Int,
          priceString: String?,
          sizeString: String?,
          amount: Double,
          posView: TextView?,
          priceView: TextView?,
          amountView: TextView?
  ) {
    // pos 0 is shown as "1".
    posView?.text = (pos + 1).toString()

    // 数量无效时只显示占位符
    if (invalidPositive(amount)) {
      priceView?.setText(R.string.common_22)
      amountView?.setText(R.string.common_22)
    } else {
      priceView?.text = priceString ?: ""
      amountView?.text = sizeString ?: ""
    }
  }

  /**
   * 上一次的买一、卖一价格，初始化为NaN
   */
  private var bidPrice: Double = Double.NaN
  private var askPrice: Double = Double.NaN
  /**
   * 价格增量
   */
  private var bidIncrease: Double = 0.0
  private var askIncrease: Double = 0.0

  // 根据价格变化闪动背景，价格无效时增量记为0
  private fun shimmerBg(detail: AskBidLiteData) {
    // The change is measured against the price kept from the previous call. For example, a stored
    // 10.00 and a new 10.05 give 0.05, which is then passed to getColor. Zero means no flash for
    // that side.
    bidIncrease = if (invalidPositive(detail.bidPrice) || invalidPositive(bidPrice)) {
      0.0
    } else {
      detail.bidPrice - bidPrice
    }
    askIncrease = if (invalidPositive(detail.askPrice) || invalidPositive(askPrice)) {
      0.0
    } else {
      detail.askPrice - askPrice
    }

    // The prices are stored even when the method returns early below, so the next comparison and
    // onClick use the latest values.
    bidPrice = detail.bidPrice
    askPrice = detail.askPrice

    // While a flash runs, nothing more is started here. The running update listener reads
    // bidIncrease and askIncrease on every frame, so a newer change recolors the flash already in
    // progress.
    if (mAnimator != null) {
      return
    }

    // With no change and no animation, both rows are reset to the default alpha.
    if (bidIncrease == 0.0 && askIncrease == 0.0) {
      invalidateBg(vBidContainer, getAlphaColor(shimmerAlpha, getColor(1.0)))
      invalidateBg(vAskContainer, getAlphaColor(shimmerAlpha, getColor(-1.0)))
      return
    }

    // The value runs from 1 to 0, so the alpha fades from 51 to 30 over 680 ms. At 0.5 it is 30 +
    // round(10.5) = 41.
    val animator = ValueAnimator.ofFloat(1f, 0f).apply {
      duration = 680
      addUpdateListener {
        val alpha = shimmerAlpha + ((shimmerAlphaHighlight - shimmerAlpha) * (it.animatedValue as Float)).roundToInt()
        // A side with no change keeps its default background even while the other side flashes.
        val colorBg = if (bidIncrease == 0.0) {
          getAlphaColor(shimmerAlpha, getColor(1.0))
        } else {
          getAlphaColor(alpha, getColor(bidIncrease))
        }
        invalidateBg(vBidContainer, colorBg)
        val colorBg2 = if (askIncrease == 0.0) {
          getAlphaColor(shimmerAlpha, getColor(-1.0))
        } else {
          getAlphaColor(alpha, getColor(askIncrease))
        }
        invalidateBg(vAskContainer, colorBg2)
      }
      addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
          mAnimator = null
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
      })
    }
    animator.start()
    mAnimator = animator
  }

  /**
   * The paint is changed in place, so the view is invalidated to redraw it. Backgrounds that are
   * not a ShapeDrawable are left unchanged.
   */
  private fun invalidateBg(view: View, color: Int) {
    val bgDrawable = view.background as? ShapeDrawable
    bgDrawable?.run {
      paint.color = color
      view.invalidateDrawable(bgDrawable)
    }
  }


  /**
   * Clicks come only from the two containers registered in init.
   */
  override fun onClick(v: View) {
    when (v.id) {
      R.id.bid_container -> {
        // This reports the last price stored by shimmerBg. Before the first update it is
        // NaN, so nothing is passed on.
        if (!bidPrice.isNaN()) {
          onClickAskOrBidListener?.onClickBid(this, bidPrice)
        }
      }
      R.id.ask_container -> {
        if (!askPrice.isNaN()) {
          onClickAskOrBidListener?.onClickAsk(this, askPrice)
        }
      }

    }
  }

  /**
   * Each callback receives this view and the last price stored for the tapped side.
   */
  interface OnClickAskOrBidListener {
    /**
     * 点击ask
     *
     * @param price 当前的价格
     */
    fun onClickAsk(view: AskBidPriceAmountLiteView?, price: Double)

    /**
     * 点击bid
     *
     * @param price 当前的价格
     */
    fun onClickBid(view: AskBidPriceAmountLiteView?, price: Double)
  }

}
