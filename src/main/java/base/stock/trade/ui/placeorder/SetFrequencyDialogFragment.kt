/*
 * Shows a list of four frequency types and reports the user's pick. Arguments from newInstance are
 * read in onCreate, and loadDataOnCreate starts a request for stock return data. Each change to
 * the state (the selected type or the return list) ends in refreshFrequencyList, which rebuilds
 * every row and installs a new FrequencyAdapter. A tap on a row writes selectedType back into the
 * fragment and then hands the new type to onTypeSelected.
 */
package base.stock.trade.ui.placeorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R
import com.quaroza.common.QuoteTime
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.StockRICalculatorDataItem
import com.quaroza.kernel.data.quote.isSuccess
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.stock.model.CommonPrefs
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable

/**
 * Lets the user pick one of four frequency types (1..4) and shows each type's five-year return
 * where one is known. newInstance puts the values in the argument Bundle, which onCreate reads back,
 * so a recreated fragment keeps them.
 */
class SetFrequencyDialogFragment : BaseLoaderFragment() {

    /**
     * Looked up on first access and cached after that; requireView throws if this is read before
     * onCreateView has returned a view.
     */
    private val advancedSettings: View by lazy {
        requireView().findViewById(R.id.advanced_settings)
    }

    private val optionsRv: RecyclerView by lazy {
        requireView().findViewById(R.id.options_rv)
    }

    private var symbol: String? = null
    private var market: String? = null

    /**
     * Stays 1 when the arguments hold no selected type; valid values are 1 to 4, one per row.
     */
    private var selectedType: Int = 1
    private var stockMarketRegion: Region = Region.US
    /**
     * Stays null until a successful response arrives, so every row shows no return until then, or
     * for good if the request fails.
     */
    private var riReturnList: List<StockRICalculatorDataItem>? = null

    private var onAdvancedSettingsClick: (() -> Unit)? = null
    private var onTypeSelected: ((Int) -> Unit)? = null

    companion object {
        private const val ARG_SELECTED_TYPE = "selected_type"
        private const val ARG_SYMBOL = "symbol"
        private const val ARG_MARKET = "market"
        private const val ARG_REGION = "region"

        fun newInstance(
            selectedType: Int,
            symbol: String,
            market: String,
            stockMarketRegion: Region,
            onAdvancedSettingsClick: () -> Unit,
            onTypeSelected: (Int) -> Unit
        ): SetFrequencyDialogFragment {
            // The callbacks can't go in the argument Bundle, so they are kept as fields; a
            // recreated fragment has none, and its taps only move the check mark.
            return SetFrequencyDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_SELECTED_TYPE, selectedType)
                    putString(ARG_SYMBOL, symbol)
                    putString(ARG_MARKET, market)
                    // The enum name is stored so that Region.valueOf in onCreate can turn it back
                    // into the same constant.
                    putString(ARG_REGION, stockMarketRegion.name)
                }
                this.onAdvancedSettingsClick = onAdvancedSettingsClick
                this.onTypeSelected = onTypeSelected
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            selectedType = it.getInt(ARG_SELECTED_TYPE, selectedType)
            symbol = it.getString(ARG_SYMBOL)
            market = it.getString(ARG_MARKET)
            // valueOf throws IllegalArgumentException for a name that matches no Region constant;
            // a missing key keeps the US default.
            it.getString(ARG_REGION)?.let { region -> stockMarketRegion = Region.valueOf(region) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_set_frequency_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refreshFrequencyList()

        advancedSettings.setOnClickListener {
            onAdvancedSettingsClick?.invoke()
        }

        // The layout manager must be in place before the RecyclerView can lay out the adapter set
        // by refreshFrequencyList.
        optionsRv.layoutManager = LinearLayoutManager(requireContext())
        refreshFrequencyList()
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // Runs after the base class's own loading step, so the return request starts when the
        // fragment is created and does not wait for a tap.
        loadRIReturn()
    }

    /**
     * A result that is null or not a success, and any throwable, are ignored; the previous list
     * and rows stay as they are.
     */
    private fun loadRIReturn() {
        KernelService.getStockRIService()
            .getCalculatorData(symbol ?: "", market ?: "")
            .scheduleUIResumed(this)
            .whenComplete { result, throwable ->
                if (result != null && result.isSuccess()) {
                    // Keep only non-negative five-year returns that have a frequency
                    val riReturnList = result.data?.items ?: listOf()
                    // For example, items (YEAR5, DAY, 0.12), (YEAR3, WEEK, 0.2) and (YEAR5, MONTH,
                    // 0.0) leave DAY 0.12 and MONTH 0.0. The zero is kept here and hidden later by
                    // the > 0 check in refreshFrequencyList.
                    this.riReturnList = riReturnList.filter {
                        it.period == "YEAR5" && it.frequency != null && it.riReturn != null && it.riReturn!! >= 0
                    }
                    refreshFrequencyList()
                }
            }
    }

    private fun refreshFrequencyList() {
        // Row order fixes the type: index 0 is type 1, and so on up to index 3 for type 4. Type 1
        // never gets a return string. For the other rows, firstOrNull takes the first matching
        // frequency, so duplicates after it are ignored. Only a value above zero is formatted,
        // e.g. DAY 0.12 is shown and MONTH 0.0 is hidden.
        val frequencyList = listOf(
            FrequencyItemData(
                PlaceOrderLiteHelper.getFrequencyTypeName(
                    1,
                    QuoteTime.serverTime,
                    stockMarketRegion
                ),
                null,
                selectedType == 1
            ),
            FrequencyItemData(
                PlaceOrderLiteHelper.getFrequencyTypeName(
                    2,
                    QuoteTime.serverTime,
                    stockMarketRegion
                ),
                riReturnList?.firstOrNull {
                    it.frequency == "DAY"
                }?.riReturn?.takeIf { it > 0 }?.let { NumberUtil.doubleToSignPercentageString(it) },
                selectedType == 2
            ),
            FrequencyItemData(
                PlaceOrderLiteHelper.getFrequencyTypeName(
                    3,
                    QuoteTime.serverTime,
                    stockMarketRegion
                ),
                riReturnList?.firstOrNull {
                    it.frequency == "WEEK"
                }?.riReturn?.takeIf { it > 0 }?.let { NumberUtil.doubleToSignPercentageString(it) },
                selectedType == 3
            ),
            FrequencyItemData(
                PlaceOrderLiteHelper.getFrequencyTypeName(
                    4,
                    QuoteTime.serverTime,
                    stockMarketRegion
                ),
                riReturnList?.firstOrNull {
                    it.frequency == "MONTH"
                }?.riReturn?.takeIf { it > 0 }?.let { NumberUtil.doubleToSignPercentageString(it) },
                selectedType == 4
            ),
        )
        // A new adapter is created on each refresh, so every row is bound again with the current
        // selectedType and riReturnList.
        optionsRv.adapter = FrequencyAdapter(frequencyList)
    }

    /**
     * A null returnRateStr hides that row's return container, and isSelected picks the check icon
     * style.
     */
    data class FrequencyItemData(
        val name: String,
        val returnRateStr: String?,
        val isSelected: Boolean
    )

    /**
     * Declared inner so that its holders can write the fragment's selectedType and call
     * refreshFrequencyList.
     */
    inner class FrequencyAdapter(private val dataList: List<FrequencyItemData>) :
        RecyclerView.Adapter<FrequencyAdapter.ViewHolder>() {
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val frequencyTypeName: AppCompatTextView by lazy {
                itemView.findViewById(R.id.frequency_type_name)
            }

            private val riReturnContainer: View by lazy {
                itemView.findViewById(R.id.ri_return_container)
            }

            private val riReturnRate: AppCompatTextView by lazy {
                itemView.findViewById(R.id.ri_return_rate)
            }

            private val riReturnRateSuffix: AppCompatTextView by lazy {
                itemView.findViewById(R.id.ri_return_rate_suffix)
            }

            private val checkIcon: AppCompatImageView by lazy {
                itemView.findViewById(R.id.check_icon)
            }

            private val dividerLine: View by lazy {
                itemView.findViewById(R.id.divider_line)
            }

            /**
             * position must be the index into dataList, because the click mapping turns it into
             * the frequency type.
             */
            fun bind(data: FrequencyItemData, isLastItem: Boolean, position: Int) {
                itemView.setOnClickListener {
                    // List position maps to frequency type 1..4
                    selectedType = when (position) {
                        0 -> 1
                        1 -> 2
                        2 -> 3
                        3 -> 4
                        else -> 1
                    }
                    // The rows are rebuilt before the callback runs, so the check mark has already
                    // moved when onTypeSelected receives the new type.
                    refreshFrequencyList()
                    onTypeSelected?.invoke(selectedType)
                }

                // Only the last row, which is index 3 for the four-row list, has no divider below
                // it.
                dividerLine.visibleOrGone(!isLastItem)

                frequencyTypeName.text = data.name

                if (data.returnRateStr != null) {
                    riReturnContainer.visible()
                    riReturnRate.text = data.returnRateStr
                    // The color comes from CommonPrefs.getDisplayColor(true), and the suffix
                    // string is set each time the container is shown.
                    riReturnRate.setTextColor(CommonPrefs.getDisplayColor(true))
                    riReturnRateSuffix.text = ResourceUtil.getString(R.string.mobile_comm_common_5yr_his_roi).toString()
                } else {
                    riReturnContainer.gone()
                }

                // The selected icon is drawn with color_2C2E3B, yellow_ffe1 and 5.5dp. The
                // unselected icon is drawn with 0, the theme's colorB3 and 1.5dp. Both use a 100dp
                // value.
                if (data.isSelected) {
                    checkIcon.background = RoundedRectColorDrawable(
                        ResourceUtil.getColor(R.color.color_2C2E3B),
                        DensityUtil.dp2px(100f),
                        ResourceUtil.getColor(R.color.yellow_ffe1),
                        DensityUtil.dp2px(5.5f))
                } else {
                    checkIcon.background = RoundedRectColorDrawable(
                        0,
                        DensityUtil.dp2px(100f),
                        ResourceUtil.getColorFromTheme(context, R.attr.colorB3),
                        DensityUtil.dp2px(1.5f))
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // attachToRoot is false because the RecyclerView adds the item view itself; the parent
            // is passed only for layout params.
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_place_order_lite_set_frequency,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // isLastItem is true only for the final index, e.g. position 3 when itemCount is 4.
            holder.bind(dataList[position], position == itemCount - 1, position)
        }

        override fun getItemCount(): Int = dataList.size
    }

}
