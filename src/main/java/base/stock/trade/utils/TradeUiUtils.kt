/*
 * Stateless helpers for trading screens that turn account risk levels, buy/sell order orientation
 * and tag text into drawables, resource ids and colors, and that show an anchored hint popup. Risk
 * helpers test the AccountRisk flags from very safe down to special warning. Orientation helpers
 * resolve themed ids and flip the red/green meaning according to KernelPrefs.isRedDown, while
 * tints come from ColorConfigs. The tag helpers all delegate to getCommonTagIcon with their own
 * text and color. Preferences, theme and color settings are read fresh on each call, so results
 * follow the current settings rather than cached state.
 */
package base.stock.trade.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.omnibus.AccountRisk
import base.stock.tools.ColorUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.getLocationInTopView
import base.stock.tools.setBackgroundAttr
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.stock.order.utils.OrderUtils
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.drawable.TextDrawable

/**
 * Holds no instance state; every helper lives in the companion object, and many are extensions
 * that callers import by name.
 */
class TradeUiUtils {
    companion object {
        /**
         * @return such as:
         *
         * ic_account_risk_safe
         *
         *
         * ic_account_risk_dangerous
         *
         *
         * or null
         */
        fun AccountRisk?.getIcon(): Drawable? {
            // A null receiver yields null, so callers can pass an unloaded risk straight through.
            if (this == null) return null
            // Safe and very safe share one icon. General, early warning and warning fall through
            // to null, so only safe and special warning levels get an icon.
            if (isSafe || isVerySafe) return ResourceUtil.getDrawable(R.drawable.ic_account_risk_safe)
            return if (isSpecialWarning) ResourceUtil.getDrawable(R.drawable.ic_account_risk_dangerous) else null
        }

        /**
         * The first true flag in the order very safe, safe, general, early warning, warning,
         * special warning wins. If no flag is set, the general balloon is returned, so the result
         * is never null.
         */
        fun AccountRisk.getBalloonDrawable(): Drawable {
            return if (isVerySafe) {
                ResourceUtil.getDrawable(R.drawable.ic_risk_very_safe)
            } else if (isSafe) {
                ResourceUtil.getDrawable(R.drawable.ic_risk_safe)
            } else if (isGeneral) {
                ResourceUtil.getDrawable(R.drawable.ic_risk_general)
            } else if (isEarlyWarning) {
                ResourceUtil.getDrawable(R.drawable.ic_risk_early_warning)
            } else if (isWarning) {
                ResourceUtil.getDrawable(R.drawable.ic_risk_warning)
            } else if (isSpecialWarning) {
                ResourceUtil.getDrawable(R.drawable.ic_risk_special_warning)
            } else ResourceUtil.getDrawable(R.drawable.ic_risk_general)
        }

        @Suppress("Deprecation")
        fun AccountRisk.getTextDrawable(context: Context): Drawable {
            // Uses the same flag order and the same general fallback as getBalloonDrawable, so a
            // badge color always matches its balloon.
            val color: Int = if (isVerySafe) {
                ResourceUtil.getColor(R.color.color_very_safe)
            } else if (isSafe) {
                ResourceUtil.getColor(R.color.color_safe)
            } else if (isGeneral) {
                ResourceUtil.getColor(R.color.color_general)
            } else if (isEarlyWarning) {
                ResourceUtil.getColor(R.color.color_early_warning)
            } else if (isWarning) {
                ResourceUtil.getColor(R.color.color_warning)
            } else if (isSpecialWarning) {
                ResourceUtil.getColor(R.color.color_special_warning)
            } else {
                ResourceUtil.getColor(R.color.color_general)
            }
            val textDrawable =
                com.quaroza.stock.ui.drawable.TextDrawable(
                    context
                )
            // The badge shows the risk's own text in white over the level color.
            textDrawable.setText(text)
            textDrawable.setTextColor(Color.WHITE)
            textDrawable.setTextSize(9f)
            // Adds 2dp of horizontal padding on each side and no vertical padding, keeping the
            // badge as tall as its text.
            textDrawable.setPadding(DensityUtil.dp2px(2f), 0, DensityUtil.dp2px(2f), 0)
            textDrawable.setBackground(color, 5f)
            return textDrawable
        }


        /**
         * Returns a theme-resolved resource id. With isRedDown false, a negative sign picks green
         * and anything else picks red; with isRedDown true the two are swapped. A sign of zero
         * takes the non-negative branch.
         */
        fun OrderOrientation.displayBackgroundResource(context: Context?): Int {
            return if (!KernelPrefs.isRedDown()) {
                if (sign() < 0) {
                    ResourceUtil.getResourceIdFromTheme(context, R.attr.bgRoundRectangleGreen)
                } else {
                    ResourceUtil.getResourceIdFromTheme(context, R.attr.bgRoundRectangleRed)
                }
            } else {
                if (sign() < 0) {
                    ResourceUtil.getResourceIdFromTheme(context, R.attr.bgRoundRectangleRed)
                } else {
                    ResourceUtil.getResourceIdFromTheme(context, R.attr.bgRoundRectangleGreen)
                }
            }
        }

        /**
         * Resolves the id from displayBackgroundResource, then tints it, so the visible color
         * comes from ColorConfigs rather than from the themed shape's own color.
         */
        fun OrderOrientation.displayBackgroundResourceDrawable(context: Context?): Drawable {
            val drawable = ResourceUtil.getDrawable(displayBackgroundResource(context))
            drawable.setTint(displayBackgroundTint())
            return drawable
        }

        /** The same drawable for callers that pass the orientation as an argument. */
        @JvmName("displayBackgroundResourceDrawableOf")
        fun displayBackgroundResourceDrawable(orientation: OrderOrientation, context: Context?): Drawable =
            orientation.displayBackgroundResourceDrawable(context)

        /**
         * A negative sign uses the down color; zero and positive signs use the rise color.
         */
        fun OrderOrientation.displayBackgroundTint(): Int {
            return if (sign() < 0) ColorConfigs.getDownColor() else ColorConfigs.getRiseColor()
        }


        /**
         * Only BUY takes the buy branch; every other orientation gets a sell background. isRedDown
         * picks the color scheme, and isLite picks the Lite variant, which gives four attributes
         * per side.
         */
        fun getSwitchBackgroundResource(
            context: Context?,
            orderOrientation: OrderOrientation,
            isLite: Boolean = false
        ): Int {
            return if (orderOrientation == OrderOrientation.BUY) {
                if (KernelPrefs.isRedDown()) {
                    ResourceUtil.getResourceIdFromTheme(
                        context,
                        if (isLite) R.attr.bgBuySwitchRedDownLite else R.attr.bgBuySwitchRedDown
                    )
                } else {
                    ResourceUtil.getResourceIdFromTheme(
                        context,
                        if (isLite) R.attr.bgBuySwitchRedUpLite else R.attr.bgBuySwitchRedUp
                    )
                }
            } else {
                if (KernelPrefs.isRedDown()) {
                    ResourceUtil.getResourceIdFromTheme(
                        context,
                        if (isLite) R.attr.bgSellSwitchRedDownLite else R.attr.bgSellSwitchRedDown
                    )
                } else {
                    ResourceUtil.getResourceIdFromTheme(
                        context,
                        if (isLite) R.attr.bgSellSwitchRedUpLite else R.attr.bgSellSwitchRedUp
                    )
                }
            }
        }


        /**
         * Returns an asset file name: the white loading animation in light mode and the dark one
         * otherwise.
         */
        fun getTradeLoadingPag(context: Context) =
            if (ThemeManager.isLightMode(context))
                "pag_loading_white.pag"
            else
                "pag_loading_dark.pag"

        /**
         * The context is not read; the same asset name is returned in every case.
         */
        fun getTradeLoadOKPag(context: Context) = "trade_load_ok.pag"

        /**
         * Returns a fresh two-element array of x and y offsets of the view relative to topView,
         * initialised to 0,0 before the extension fills it.
         */
        fun getLocationInTopView(topView: View, view: View): IntArray {
            val location = intArrayOf(0, 0)
            view.getLocationInTopView(topView, location)
            return location
        }

        /**
         * Both views are optional, and a null view is skipped. A non-null view must contain every
         * listed id, since setTextColor is called on each lookup result. All profit fields get the
         * single color from ColorConfigs.getColor(1.0).
         */
        fun renderHoldingTemplate(classicView: View?, strategyView: View?) {
            val color = ColorConfigs.getColor(1.0)
            if (classicView != null) {
                classicView.findViewById<TextView>(R.id.pnl_1).setTextColor(color)
                classicView.findViewById<TextView>(R.id.pnlr_1).setTextColor(color)
                classicView.findViewById<TextView>(R.id.pnl_2).setTextColor(color)
                classicView.findViewById<TextView>(R.id.pnlr_2).setTextColor(color)
            }
            if (strategyView != null) {
                strategyView.findViewById<TextView>(R.id.pnl_combo).setTextColor(color)
                strategyView.findViewById<TextView>(R.id.pnlr_combo).setTextColor(color)
                strategyView.findViewById<TextView>(R.id.pnl_1).setTextColor(color)
                strategyView.findViewById<TextView>(R.id.pnlr_1).setTextColor(color)
                strategyView.findViewById<TextView>(R.id.pnl_2).setTextColor(color)
                strategyView.findViewById<TextView>(R.id.pnlr_2).setTextColor(color)
            }
        }

        /**
         * Builds an outlined tag: 11sp text, 2dp horizontal and 1dp vertical padding, a 0.5dp
         * stroke style, and a background color derived through ColorUtil.getAlphaColor(0.4f,
         * color). When no color is given, OrderUtils.COLOR_TAG is used.
         */
        fun getCommonTagIcon(context: Context, text: String, color: Int = OrderUtils.COLOR_TAG): Drawable {
            val drawable = TextDrawable(context).apply {
                setTextColor(color)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                val hor = DensityUtil.dp2px(2f)
                val ver = DensityUtil.dp2px(1f)
                setPadding(hor, ver, hor, ver)
                setBackgroundStyle(Paint.Style.STROKE, DensityUtil.dp2px(0.5f))
                setBackground(ColorUtil.getAlphaColor(0.4f, color), DensityUtil.dp2px(2f))
                setText(text)
            }
            return drawable
        }

        /**
         * Renders the tag directly on a TextView through OrderUtils, with the same default color
         * as getCommonTagIcon.
         */
        fun renderCommonTag(view: TextView, text: String, color: Int = OrderUtils.COLOR_TAG) {
            OrderUtils.renderCommonTag(view, text, color)
        }

        /**
         * Uses a localized label with a fixed hex color.
         */
        fun getMTagIcon(context: Context): Drawable {
            val text: String = ResourceUtil.getString(R.string.mobile_comm_common_m)
            return getCommonTagIcon(context, text, ColorUtil.parseColor("#FF8425"))
        }

        fun getAIPTagIcon(context: Context): Drawable {
            val text = "AIP"
            val color = ResourceUtil.getColor(R.color.orange_ff9d)
            return getCommonTagIcon(context, text, color)
        }

        /**
         * Uses the default tag color because no color is passed.
         */
        fun getCouponTagIcon(context: Context): Drawable {
            val text: String = ResourceUtil.getString(R.string.mobile_comm_common_coupon_tag)
            return getCommonTagIcon(context, text)
        }

        /**
         * The security type string is shown as given, with no mapping or localization.
         */
        fun getSecTypeTagIcon(context: Context, secType: String): Drawable {
            return getCommonTagIcon(context, secType, ColorUtil.parseColor("#37C4CC"))
        }

        /**
         * The default gravity RIGHT has no vertical part, so isTop is false and the hint opens
         * below the anchor.
         */
        fun showHint(anchorView: View, text: String, gravity: Int = Gravity.RIGHT, xoff: Int = 0, yoff: Int = 0) {
            val context =anchorView.context
            val view = ViewUtil.newInstance(context, R.layout.layout_trade_hint_common)
            val textView = view.findViewById<TextView>(R.id.text)
            // Vertical and horizontal parts of gravity are split by mask, so a value such as TOP
            // or CENTER_HORIZONTAL drives both the arrow background and the offsets.
            val isTop = gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.TOP
            val gravityHorizontal = gravity and Gravity.HORIZONTAL_GRAVITY_MASK
            when (gravityHorizontal) {
                Gravity.LEFT -> {
                    view.setBackgroundAttr(if (isTop) R.attr.DropDownMenuBkgLeftUp else R.attr.DropDownMenuBkgLeftDown)
                }
                Gravity.CENTER_HORIZONTAL -> {
                    view.setBackgroundAttr(if (isTop) R.attr.DropDownMenuBkgCenterUp else R.attr.DropDownMenuBkgCenterDown)

                }
                Gravity.RIGHT -> {
                    view.setBackgroundAttr(if (isTop) R.attr.DropDownMenuBkgRightUp else R.attr.DropDownMenuBkgRightDown)
                }
                else -> {
                    view.setBackgroundAttr(if (isTop) R.attr.DropDownMenuBkgLeftUp else R.attr.DropDownMenuBkgLeftDown)
                }
            }
            textView.text = text
            // Measuring with UNSPECIFIED specs, before the popup exists, fills measuredWidth and
            // measuredHeight, which the offset math below needs.
            view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // Example: a popup 200px wide over an anchor 100px wide gives -50 for center and -100
            // for right, which aligns the right edges. Left and any other value give 0, which
            // aligns the left edges.
            val xPos = when (gravityHorizontal) {
                Gravity.CENTER_HORIZONTAL -> {
                    (-view.measuredWidth + anchorView.measuredWidth) / 2
                }
                Gravity.RIGHT -> {
                    -view.measuredWidth + anchorView.measuredWidth
                }
                else -> {
                    0
                }
            }
            // showAsDropDown places the popup below the anchor, so shifting it up by the anchor
            // height plus the popup height puts it just above. This relies on the anchor having
            // already been measured.
            val yPos = if (isTop)
                -(anchorView.measuredHeight + view.measuredHeight)
            else 0
            val popup = PopupWindow(context)
            // A background drawable is set so outside touches can dismiss the popup on older
            // platform versions, together with isOutsideTouchable.
            popup.setBackgroundDrawable(ColorDrawable())
            popup.contentView = view
            popup.isOutsideTouchable = true
            popup.isTouchable = true
            popup.isFocusable = true
            popup.width = WindowManager.LayoutParams.WRAP_CONTENT
            popup.height = WindowManager.LayoutParams.WRAP_CONTENT
            // The caller's xoff and yoff are added after the alignment offsets, so they fine-tune
            // the position rather than replace it.
            popup.showAsDropDown(anchorView, xPos + xoff, yPos + yoff)
        }

        /**
         * Chooses between two string resources for the name and symbol label, depending on the
         * portfolio name/code switch preference.
         */
        fun getNameSymbolStringRes(): Int {
            return if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) {
                R.string.mobile_comm_common_name_symbol
            } else {
                R.string.common_name_symbol
            }
        }
    }
}
