/*
 * Shows a dropdown popup for choosing the currency in which assets are displayed. Each row shows
 * that currency's rate from the current currency. AssetItemBuilder builds the rows from the trade
 * service mode and a feature-config currency whitelist, and can add a "display in" header row.
 * getCurrentIndex finds the row to mark as selected. The base popup gets its adapter from
 * newAdapter; the adapter picks a text or content row layout per item. showAsDropDown places the
 * popup above or below its anchor, whichever side has more room.
 */
package com.quaroza.stock.ui.dialogs

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Currency
import base.stock.data.ExchangeType
import base.stock.data.SegType
import base.stock.tools.ResourceUtil
import base.stock.tools.debounceTextColor
import base.stock.tools.format
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.stock.ui.widget.BaseDropdownAdapter
import com.quaroza.stock.ui.widget.BaseDropdownPopupWindow

class AssetExchangeWindow(context: Context) : BaseDropdownPopupWindow<AssetExchangeWindow.AssetItem>(context) {

    private class Adapter(
        list: List<AssetItem>,
        listener: ((AssetItem, Int) -> Unit)?,
        indexSelected: Int
    ) : BaseDropdownAdapter<AssetItem, ViewHolder>(list, listener, indexSelected) {
        private val viewTypeText = 1
        private var viewTypeContent = 0
        override fun getItemViewType(position: Int): Int {
            // Items with non-empty text use the text layout, whether they are headers or labels.
            // All other items use the content layout with icon and rate.
            return if (list[position].isTextStyle()) viewTypeText else viewTypeContent
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return if (viewType == viewTypeText) {
                ViewHolderText(ViewUtil.newInstance(parent, R.layout.list_item_asset_exchange_window_text), listener)
            } else {
                ViewHolderContent(ViewUtil.newInstance(parent, R.layout.list_item_asset_exchange_window), listener)
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A row counts as selected only when its adapter position equals indexSelected, so the
            // index must match the order of the list passed in.
            holder.onBind(list[position], position, position == indexSelected)
        }
    }

    private open class ViewHolder(view: View, val listener: ((AssetItem, Int) -> Unit)?) : RecyclerView.ViewHolder(
        view
    ) {
        /**
         * The base binds nothing; only the two subclasses fill in views.
         */
        open fun onBind(data: AssetItem, position: Int, isSelected: Boolean) {
        }
    }

    private class ViewHolderContent(view: View, listener: ((AssetItem, Int) -> Unit)?) : ViewHolder(view, listener) {
        private val background: View = itemView.findViewById(R.id.background)
        private val imageView: ImageView = itemView.findViewById(R.id.image_region)
        private val textCurrency: CheckedTextView = itemView.findViewById(R.id.text_currency_name)
        private val textRate: CheckedTextView = itemView.findViewById(R.id.text_currency_rate)

        init {
            textCurrency.debounceTextColor()
            textRate.debounceTextColor()
        }

        override fun onBind(data: AssetItem, position: Int, isSelected: Boolean) {
            // The selected flag drives the background's selected state, and the selected row hides
            // its rate.
            background.isSelected = isSelected
            imageView.visibility = View.VISIBLE
            imageView.setImageDrawable(ResourceUtil.getDrawable(data.currencyIcon))
            textCurrency.text = data.currency.detailName
            textRate.text = data.currencyRate
            textRate.visibleOrGone(!isSelected)
            // The listener is set again on each bind, so a click reports the item and position
            // captured at the latest bind.
            itemView.setOnClickListener {
                listener?.invoke(data, position)
            }
        }
    }

    private class ViewHolderText(view: View, listener: ((AssetItem, Int) -> Unit)?) : ViewHolder(view, listener) {
        private val text: TextView = itemView.findViewById(R.id.text)
        /**
         * Read once from the inflated layout so a recycled holder can reset its gravity. Only the
         * display-in style changes gravity to centre.
         */
        private val defaultGravity = text.gravity
        override fun onBind(data: AssetItem, position: Int, isSelected: Boolean) {
            text.text = data.text ?: ""
            text.gravity = defaultGravity
            // The display-in header wins over textHighlight. Size and colour are set in every
            // branch, so a recycled view keeps no stale styling.
            if (data.displayIn) {
                text.gravity = Gravity.CENTER
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                text.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorPrimary))
            } else if (data.textHighlight) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                text.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorPrimary))
            } else {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                text.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorTertiary))
            }
        }
    }

    /**
     * Only the three constructor properties count in the data-class equals, hashCode and copy. The
     * text and flag vars in the body are left out.
     */
    data class AssetItem(
        val currencyIcon: Int,
        val currency: Currency,
        val currencyRate: String
    ) {
        var text: String? = null
        var textHighlight = false
        var displayIn = false
        fun isTextStyle(): Boolean {
            // Both null and "" give false, so such items render as content rows.
            return text?.isNotEmpty() == true
        }
    }

    class AssetItemBuilder {
        private var segType: SegType? = null
        private var exchange: ExchangeRate? = null

        fun setSegType(segType: SegType?): AssetItemBuilder {
            this.segType = segType
            return this
        }

        fun setExchange(exchange: ExchangeRate?): AssetItemBuilder {
            this.exchange = exchange
            return this
        }

        /**
         * In FdOrNd mode the rows are fixed as USD, HKD, CNH. Otherwise they are USD, HKD, SGD,
         * filtered by the SupportCurrency config. For example, a config of ["USD","SGD"] leaves
         * USD and SGD. With showDisplayIn the header goes in at index 0 and pushes every currency
         * row down by one.
         */
        fun getAssetItem(current: Currency, showDisplayIn: Boolean = false): ArrayList<AssetItem> {
            val list: MutableList<AssetItem> = if (KernelService.getTradeService().isUsingFdOrNd()) {
                arrayListOf(
                    AssetItem(R.drawable.ic_market_index_us, Currency.USD, getRate(current, Currency.USD)),
                    AssetItem(R.drawable.ic_market_index_hk, Currency.HKD, getRate(current, Currency.HKD)),
                    AssetItem(R.drawable.ic_market_index_cn, Currency.CNH, getRate(current, Currency.CNH)),
                )
            } else {
                // The filter matches entries against the enum constant name, such as "HKD", not
                // against detailName.
                val showInCurrencies = FeaturesConfigModel.requireStringList("SupportCurrency")
                // An empty config list means every currency is shown
                arrayListOf(
                    AssetItem(R.drawable.ic_market_index_us, Currency.USD, getRate(current, Currency.USD)),
                    AssetItem(R.drawable.ic_market_index_hk, Currency.HKD, getRate(current, Currency.HKD)),
                    AssetItem(R.drawable.ic_market_index_sgp, Currency.SGD, getRate(current, Currency.SGD))
                ).filter { showInCurrencies.isNullOrEmpty() || showInCurrencies.contains(it.currency.name) }.toMutableList()
            }
            if (showDisplayIn) {
                // The header carries icon 0, Currency.NULL and an empty rate. It is identified as
                // a header only by its text and displayIn flag.
                list.add(0, AssetItem(0, Currency.NULL, "").apply {
                    text = ResourceUtil.getString(R.string.mobile_comm_common_display_in)
                    displayIn = true
                })
            }
            // The list is copied into a fresh ArrayList to match the declared return type.
            return ArrayList(list)
        }

        private fun getRate(current: Currency, toCurrency: Currency): String {
            // For the current currency the row shows a label instead of a rate.
            return if (current.isSameName(toCurrency)) {
                ResourceUtil.getString(R.string.common_current_currency)
            } else {
                "1 ${current.detailName} = ${(
                    exchange?.exchange(current, toCurrency) ?:
                    KernelService.getTradeService().getAssetExchangeRate(segType ?: SegType.SEC, ExchangeType(current, toCurrency))
                ).format(4, 4, true)} ${toCurrency.detailName}"
            }
        }

        fun getCurrentIndex(assetItem: List<AssetItem>, current: Currency): Int {
            // Returns the index of the first row whose currency matches, or -1 if none matches.
            assetItem.forEachIndexed { index, it ->
                if (it.currency.isSameName(current)) return index
            }
            return -1
        }

        /**
         * Lets a caller supply its own rates in place of the trade service lookup.
         */
        interface ExchangeRate {
            fun exchange(orgCurrency: Currency, dstCurrency: Currency): Double
        }
    }

    fun showAsDropDownNotCenter(anchor: View) {
        // Uses the base class's placement and skips the above-or-below logic in the override.
        super.showAsDropDown(anchor)
    }

    override fun showAsDropDown(anchor: View) {
        val rootView = anchor.rootView
        val rootRect = Rect()
        val anchorRect = Rect()
        rootView.getGlobalVisibleRect(rootRect)
        anchor.getGlobalVisibleRect(anchorRect)
        this.rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The content is measured with no constraints to get its natural height, which later caps
        // the upward case.
        this.rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val anchorToTop = anchorRect.top - rootRect.top
        val anchorToBottom = rootRect.bottom - anchorRect.bottom
        // The popup's left edge sits 135dp left of the anchor's right edge, clamped to the root's
        // left edge. At density 2 with anchor.right 400px this gives 400-270=130. With
        // anchor.right 200px it gives -70, which is clamped to rootRect.left.
        val xOffset = Math.max(anchorRect.right - DensityUtil.dp2px(135f), rootRect.left)
        // Ties in free space open the popup downward.
        if (anchorToTop > anchorToBottom) {
            animationStyle = R.style.dropdown_menu_up_anim_style
            listContainer?.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgCenterUp)
            // For example, 300px above the anchor with content measured at 500px gives a height of
            // 300, and the list then scrolls.
            val showHeight = Math.min(anchorToTop, this.rootView.measuredHeight)
            // The !! throws if the list container or its layout params are missing.
            listContainer?.layoutParams!!.height = showHeight
            // The y offset moves the popup from below the anchor to its shown height plus the
            // anchor height higher, so it ends flush above the anchor.
            super.showAsDropDown(anchor, xOffset - anchorRect.left, -showHeight - anchor.height)
        } else {
            animationStyle = R.style.dropdown_menu_anim_style
            listContainer?.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgCenterDown)
            // The downward case leaves the height as it is and does not cap it.
            super.showAsDropDown(anchor, xOffset - anchorRect.left, 0)
        }
    }

    override fun newAdapter(
        list: List<AssetItem>,
        listener: ((AssetItem, Int) -> Unit)?,
        indexSelected: Int
    ): BaseDropdownAdapter<AssetItem, *> {
        // The base popup calls this factory to create its adapter.
        return Adapter(list, listener, indexSelected)
    }
}
