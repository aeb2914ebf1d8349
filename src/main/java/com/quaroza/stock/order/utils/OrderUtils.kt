/*
 * Shared rendering helpers for order screens. Extension properties map an Order's bracket or OCA
 * role to an icon. A chain of renderCommonTag overloads styles a TextView as a small rounded tag,
 * and the fixed-text tag helpers feed it preset strings and colors. Other helpers build a
 * rebate-status tag drawable, pick the name/symbol header string from a prefs switch, and show an
 * HK delayed-quote banner. Each overload hands off to a longer signature until it reaches the
 * Int-color version, which does all the styling.
 */
package com.quaroza.stock.order.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.TextView
import base.stock.data.contract.SecSubType
import base.stock.tools.ColorUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.hardware.DensityUtil
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.RebateStatus
import com.quaroza.kernel.data.quote.fundamental.BannerType
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.order.R
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.drawable.TextDrawable
import com.quaroza.stock.ui.widget.BannerView

class OrderUtils {
    companion object {

        /**
         * This is the default for the single-color overload, so it becomes both the drawable color
         * and the text color.
         */
        val COLOR_TAG = ColorUtil.parseColor("#F8AC00")

        /**
         * The checks run in priority order: main order, then additional (profit, loss, otherwise
         * minor), then OCA (LMT gives the profit icon, anything else the loss icon). An order that
         * matches none returns 0, which is never a valid Android resource id.
         */
        val Order.orderTypeIconRes: Int
            get() {
                if (isMainOrder) {
                    return R.drawable.ic_addi_order_major
                } else if (isAdditional) {
                    return if (isAdditionalProfit) {
                        R.drawable.ic_bracket_order_profit
                    } else if (isAdditionalLoss) {
                        R.drawable.ic_bracket_order_loss
                    } else {
                        R.drawable.ic_addi_order_minor
                    }
                } else if (isOca) {
                    return if (isOcaLMT) {
                        R.drawable.ic_bracket_order_profit
                    } else {
                        R.drawable.ic_bracket_order_loss
                    }
                }
                return 0
            }

        /**
         * This is resolved again on every access and is not cached.
         */
        val Order.orderTypeIcon: Drawable?
            get() = ResourceUtil.getDrawable(orderTypeIconRes)

        fun renderAIPTag(view: TextView) {
            renderCommonTag(
                view,
                "AIP",
                ResourceUtil.getColor(R.color.orange_ff9d)
            )
        }

        /**
         * The one color is passed as both the background and the text color, and withStrike keeps
         * its default of true.
         */
        fun renderCommonTag(view: TextView, text: String, color: Int = COLOR_TAG) {
            renderCommonTag(view, text, color, color)
        }

        /**
         * Both strings are parsed with ColorUtil before the call reaches the Int overload.
         */
        fun renderCommonTag(view: TextView, text: String, bkgColor: String, textColor: String, withStrike: Boolean = true) {
            renderCommonTag(view, text, ColorUtil.parseColor(bkgColor), ColorUtil.parseColor(textColor), withStrike)
        }

        /**
         * When withStrike is true, bkgColor goes in the third constructor position with 0 in the
         * first. When it is false, the two swap. The 2dp radius and 0.5dp width stay the same.
         */
        fun renderCommonTag(view: TextView, text: String, bkgColor: Int, textColor: Int, withStrike: Boolean = true) {
            view.background = if (withStrike) {
                RoundedRectColorDrawable(0, DensityUtil.dp2px(2f), bkgColor, DensityUtil.dp2px(0.5f))
            } else {
                RoundedRectColorDrawable(bkgColor, DensityUtil.dp2px(2f), 0, DensityUtil.dp2px(0.5f))
            }
            val tagH = DensityUtil.dp2px(2f)
            val tagV = DensityUtil.dp2px(1f)
            // Only horizontal padding of 2dp is applied, and the vertical padding is 0.
            view.setPadding(tagH, 0, tagH, 0)
            view.setTextColor(textColor)
            // A dip size ignores the user's font scale, so the tag keeps a fixed height, unlike
            // the sp text in getTagIcon.
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            view.text = text
        }

        fun renderCouponTag(view: TextView) {
            val tag = ResourceUtil.getString(R.string.mobile_comm_common_coupon_tag)
            renderCommonTag(view, tag)
        }

        fun renderSecTypeTag(view: TextView, secType: SecSubType?, renderStr: String) {
            // SHARKFIN and ELN get their own colors. Any other sub-type, including null, gets the
            // third pair. Each background string is its text color with "14" prefixed, and every
            // branch passes withStrike false.
            when (secType) {
                SecSubType.SHARKFIN -> {
                    renderCommonTag(view, renderStr, "#14447EFF", "#447EFF", false)
                }
                SecSubType.ELN -> {
                    renderCommonTag(view, renderStr, "#14FF783E", "#FF783E", false)
                }
                else -> {
                    renderCommonTag(view, renderStr, "#1437C4CC", "#37C4CC", false)
                }
            }
        }

        //#FF9D46
        fun renderMgmtFeeTag(view: TextView) {
            // This uses the single-color overload with withStrike true, so the color in the note
            // above styles both the drawable and the text.
            val tag = ResourceUtil.getString(R.string.mobile_comm_common_fa_account_mgmt_fee)
            renderCommonTag(
                view,
                tag,
                ColorUtil.parseColor("#FF9D46")
            )
        }

        //#FF9D46
        fun renderPerformanceFeeTag(view: TextView) {
            val tag = ResourceUtil.getString(R.string.mobile_comm_common_fa_performance_fee)
            renderCommonTag(
                view,
                tag,
                ColorUtil.parseColor("#FF9D46")
            )
        }

        /**
         * 返现状态的标签图标
         */
        fun RebateStatus.getTagIcon(context: Context): Drawable? {
            // A new TextDrawable is built on each call, and the context is used only by its
            // constructor. The label comes from the status's own getStringRes(), and the colors
            // and padding are fixed here.
            val tagIcon = TextDrawable(context)
            tagIcon.setTextColor(ResourceUtil.getColor(R.color.orange_fe9))
            tagIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            val horizontal = DensityUtil.dp2px(3f)
            val vertical = DensityUtil.dp2px(1f)
            tagIcon.setPadding(horizontal, vertical, horizontal, vertical)
            tagIcon.setBackground(ColorUtil.parseColor("#26FE9122"), DensityUtil.dp2px(2f))
            tagIcon.setText(ResourceUtil.getString(getStringRes()))
            return tagIcon
        }

        /**
         * The prefs switch is read on each access, so a change to it applies the next time the
         * string resource is looked up.
         */
        val nameSymbolStringRes get() = if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) R.string.mobile_comm_common_name_symbol else R.string.common_name_symbol

        fun showHkDelayQuoteTips(activity: Activity, bannerView: BannerView) {
            // The banner appears only when the user lacks HK level-2 quotes, the trade service
            // uses the virtual account, and isTradeUp is false. Otherwise the method does nothing.
            if (AccountKernelModel.getInstance().isHkLv2.not()
                && KernelService.getTradeService().isUsingVirtual
                && KernelService.getAndroidService().isTradeUp.not()
            ) {
                // The action is tied to the "ORDERS" page and the HK_QUOTE_DELAY type, with
                // today's date string.
                val delayTipsAction = CompanyAction("ORDERS", BannerType.HK_QUOTE_DELAY, TimeUtil.currDateToString(), ResourceUtil.getString(R.string.common_stock_price_will_be_))
                // The left button opens the market buy-fee description page for a result, with
                // request code 5.
                delayTipsAction.setLeftBtnText(R.string.common_buy_5) { view -> Navigations.startInnerBrowserForResult(activity, WebApi.URL_MARKET_BUY_FEE_DESC, 5) }
                // Closing stores this action's id through BaseUIPrefs and then hides the top
                // banner.
                delayTipsAction.setRightBtnRes(ResourceUtil.getDrawableResId(activity, R.attr.tipsBarClose)) { view ->
                    BaseUIPrefs.putCompanyActionClosed(delayTipsAction.id)
                    bannerView.hideTopBanner()
                }
                bannerView.makeBanner(delayTipsAction, true)
            }
        }

        /**
         * This follows the same single-color path as the fee tags, with the same color literal.
         */
        fun renderAutoSweepTag(view: TextView) {
            val tag = ResourceUtil.getString(R.string.common_auto_sweep)
            renderCommonTag(view, tag, ColorUtil.parseColor("#FF9D46"))
        }

        fun renderRSPTag(view: TextView) {
            val tag = ResourceUtil.getString(R.string.common_rsp_1)
            renderCommonTag(view, tag, ColorUtil.parseColor("#FF9D46"))
        }

        /**
         * Unlike the other tags, this one takes separate background and text colors from the theme
         * attributes colorB3 and colorB2. That lets it follow the active theme, and withStrike
         * stays true.
         */
        fun renderOvernightTag(view: TextView) {
            val tag = ResourceUtil.getString(R.string.mobile_comm_common_24h)
            renderCommonTag(
                view,
                tag,
                ResourceUtil.getColorFromTheme(view.context, R.attr.colorB3),
                ResourceUtil.getColorFromTheme(view.context, R.attr.colorB2)
            )
        }
    }
}
