/*
 * A two-step currency picker: the user first chooses a source currency, then a target from the
 * list that the currency map gives for that source, and the done button passes the pair to
 * onConfirmClick. A ViewPager2 with swiping turned off holds two RecyclerView pages, each backed
 * by one of the two SelectCurrencyAdapter fields. Page changes come only from title clicks and
 * from picking a source; each change recolors the headers through selectConvertFromOrTo. The
 * selection fields are the shared state that the refresh methods read to rebuild list data and the
 * button label.
 */
package base.stock.trade.ui.currecyexchange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import base.stock.data.Currency
import base.stock.data.SegType
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrInvisible
import base.stock.trade.ui.R
import com.quaroza.stock.ui.BaseStockFragment
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable

class SelectCurrencyFragment : BaseStockFragment() {

    var segType = SegType.SEC
    var currencyMapData: Map<Currency, List<Currency>>? = null

    /**
     * Sets the starting page in onViewCreated: true opens the source page (0), false opens the
     * target page (1).
     */
    var selectConvertFrom = true

    private val convertFromTitle: AppCompatTextView by lazy { requireView().findViewById(R.id.convert_from_title) }
    private val convertToTitle: AppCompatTextView by lazy { requireView().findViewById(R.id.convert_to_title) }
    private val convertFromLine: View by lazyFind(R.id.convert_from_line)
    private val convertToLine: View by lazyFind(R.id.convert_to_line)
    private lateinit var currencySelectorVp: ViewPager2
    private lateinit var btnDone: AppCompatTextView

    /**
     * Runs during construction, while currencyMapData is still null, so this reads ExchangeModel's
     * map for the default SEC segType; first() throws NoSuchElementException if that map is empty.
     */
    var selectedCurrencyFrom: Currency = getCurrencyMap().keys.first()
    var selectedCurrencyTo: Currency? = null

    var onConfirmClick: ((currencyFrom: Currency, currencyTo: Currency)->Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val itemView = ViewUtil.newInstance(context, R.layout.fragment_select_currency)
        itemView.findViewById<View>(R.id.convert_from_title_container).setOnClickListener {
            // The check skips a setCurrentItem call when the requested page is already showing.
            if (currencySelectorVp.currentItem != 0) {
                currencySelectorVp.setCurrentItem(0)
            }
        }
        itemView.findViewById<View>(R.id.convert_to_title_container).setOnClickListener {
            if (currencySelectorVp.currentItem != 1) {
                currencySelectorVp.setCurrentItem(1)
            }
        }
        btnDone = itemView.findViewById(R.id.btn_done)
        btnDone.setOnClickListener { done() }
        itemView.findViewById<ViewPager2>(R.id.currency_selector_vp).apply {
            adapter = CurrencySelectorVpAdapter()
            // One offscreen page keeps the other list bound, so switching pages does not recreate
            // it.
            offscreenPageLimit = 1
            // With swiping off, the target page is reached only by a title click or by choosing a
            // source.
            isUserInputEnabled = false
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    selectConvertFromOrTo(position == 0)
                }
            })
            currencySelectorVp = this
        }

        return itemView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For example, selectConvertFrom = false gives item 1, which opens the target list.
        currencySelectorVp.setCurrentItem(if (!selectConvertFrom) 1 else 0)
        refreshConvertFromAdapterData()
        refreshConvertToAdapterData()
        refreshDoneButton()
    }

    private fun refreshConvertFromAdapterData() {
        val resultList = getCurrencyMap().keys.toList().map {
            SelectCurrencyAdapter.DataItem(it, it.isSameName(selectedCurrencyFrom))
        }
        convertFromAdapter.setData(resultList)
    }

    private fun refreshConvertToAdapterData() {
        // The key is matched with isSameName rather than map lookup by equality; if no key
        // matches, the chain stops and the target adapter keeps its earlier data.
        getCurrencyMap().keys.find { it.isSameName(selectedCurrencyFrom) }
            ?.let { getCurrencyMap()[it] }
            ?.map {
                SelectCurrencyAdapter.DataItem(it, it.isSameName(selectedCurrencyTo))
            }
            ?.let { convertToAdapter.setData(it) }
    }

    private fun selectConvertFromOrTo(isFrom: Boolean) {
        visibleOrInvisible(convertFromLine, isFrom)
        visibleOrInvisible(convertToLine, !isFrom)
        // The active page's title and underline get the theme-dependent color (b1 when theme index
        // is 2, else b4); the inactive one gets the theme's secondary text color.
        val defaultColor =
            if (ThemeManager.getCurrentThemeIndex() == 2) {
                ResourceUtil.getColor(R.color.color_b1_white)
            } else {
                ResourceUtil.getColor(R.color.color_b4_white)
            }
        val normalColor = ResourceUtil.getColorFromTheme(
            context,
            android.R.attr.textColorSecondary
        )
        val convertFromColor = if (isFrom) defaultColor else normalColor
        val convertToColor = if (isFrom) normalColor else defaultColor
        convertFromTitle.setTextColor(convertFromColor)
        convertToTitle.setTextColor(convertToColor)
        convertFromLine.background = RoundedRectColorDrawable(convertFromColor, DensityUtil.dp2px(10f))
        convertToLine.background = RoundedRectColorDrawable(convertToColor, DensityUtil.dp2px(10f))
    }

    private fun refreshDoneButton() {
        val convertFromName = selectedCurrencyFrom.name
        val convertToName = selectedCurrencyTo?.name
        // Before a target is chosen, an empty string fills the second placeholder.
        btnDone.text = ResourceUtil.getString(R.string.common_convert_from_s_to_, convertFromName, convertToName?: "")
        // Confirming is only possible once a target exists, which matches the null check in
        // done().
        btnDone.isEnabled = selectedCurrencyTo != null
    }

    private fun done() {
        selectedCurrencyTo?.let {
            onConfirmClick?.invoke(selectedCurrencyFrom, it)
        }
    }

    private var onCurrencyFromSelected: (Currency)->Unit = {
        if (!it.isSameName(selectedCurrencyFrom)) {
            selectedCurrencyFrom = it
            convertFromAdapter.updateSelected(it)
            selectedCurrencyTo = null
            refreshConvertToAdapterData()
            refreshDoneButton()
            currencySelectorVp.setCurrentItem(1)
        }
    }

    private var onCurrencyToSelected: (Currency)->Unit = {
        if (!it.isSameName(selectedCurrencyTo)) {
            selectedCurrencyTo = it
            convertToAdapter.updateSelected(it)
            refreshDoneButton()
        }
    }

    private fun getCurrencyMap(): Map<Currency, List<Currency>> {
        // A non-null currencyMapData takes priority over the model's map for segType.
        return currencyMapData ?: ExchangeModel.getCurrencyMap(segType)
    }

    /**
     * These adapters must be declared after the two callback properties, because property
     * initializers run in source order and earlier placement would pass null lambdas.
     */
    private val convertFromAdapter: SelectCurrencyAdapter = SelectCurrencyAdapter(onCurrencyFromSelected)

    private val convertToAdapter: SelectCurrencyAdapter = SelectCurrencyAdapter(onCurrencyToSelected)

    inner class CurrencySelectorVpAdapter: RecyclerView.Adapter<CurrencySelectorVpAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(RecyclerView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context)
            })
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            (holder.itemView as RecyclerView).adapter = if (position == 0) {
                convertFromAdapter
            } else {
                convertToAdapter
            }
        }

        override fun getItemCount(): Int {
            // Exactly two pages: 0 for the source list, 1 for the target list.
            return 2
        }

        inner class ViewHolder(itemView: RecyclerView): RecyclerView.ViewHolder(itemView)
    }
}
