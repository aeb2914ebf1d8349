/*
 * Shows the brief tab for an ETF in stock detail. A refresh requests ETF brief data and the
 * company profile, and broadcast receivers parse each reply into two nullable fields and call
 * renderUI. onUIRender first hides the brief and return-rate sections and shows the empty cell,
 * then reveals and binds each section whose data has arrived, through inner view holders. Those
 * holders are built lazily from the fragment's root view, so they can only be touched once the
 * view exists. The brief holder draws holdings as a horizontal bar chart whose taps open the
 * tapped holding's detail page, and lists sectors two per row.
 */
package com.quaroza.stockdetail.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.gone
import base.stock.tools.invisible
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.chart.Chart
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.listener.ChartOnClickListener
import com.quaroza.chart.renderer.HorizontalBarChartRenderer
import com.quaroza.chart.renderer.labelrenderer.HorizontalBarXLabelAboveBarRenderer
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.fundamental.CompanyProfile
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.quote.data.USStockETFBriefData
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stock.ui.widget.ExpandableTextView3
import com.quaroza.stockdetail.R
import kotlin.LazyThreadSafetyMode

class ETFStockDetailMaterialFragment : BaseStockDetailFragment() {

    /**
     * Binds the company section; itemView is the layout_company_profile view itself, so the lookup
     * for company resolves to itemView and its click listener covers the whole section.
     */
    inner class CompanyViewHolder(val itemView: View) {
        private val textTitle: TextView = itemView.findViewById(R.id.text_company_name_value)
        private val textSummary: ExpandableTextView3 = itemView.findViewById(R.id.text_company_desc_value)
        private val textName: TextView = itemView.findViewById(R.id.text_company_name)
        private val textDesc: TextView = itemView.findViewById(R.id.text_company_desc)
        private val textMarketVal: TextView = itemView.findViewById(R.id.text_company_market_value)
        private val textMarket: TextView = itemView.findViewById(R.id.text_company_market)
        private val company: View = itemView.findViewById(R.id.layout_company_profile)

        /**
         * The title comes from the fragment's contract and the exchange from the cached stock
         * detail; only the description is read from the profile.
         */
        fun bindData(companyProfile: CompanyProfile) {
            textName.setText(R.string.common_company_name)
            textDesc.setText(R.string.common_company_profile)
            textMarket.setText(R.string.mobile_comm_common_market)
            textTitle.text = contract.fullName
            company.setOnClickListener { IQuoteNavigations.startCompanyProfilePage(context, contract) }
            // A null or empty description both fall through to the no-data placeholder.
            if (companyProfile.description?.isNotEmpty() == true) {
                textSummary.content = companyProfile.description
            } else {
                textSummary.setText(R.string.common_no_data_1)
            }

            val detail = QuoteModel.getStockDetail(contract.key)
            // The market row is only made visible when a non-empty exchange is cached; otherwise
            // this method leaves its visibility unchanged.
            if (detail != null && detail.exchange.isNotEmpty()) {
                ViewUtil.showViews(textMarket, textMarketVal)
                textMarketVal.text = detail.exchange
            }
        }
    }

    /**
     * Fills the ETF description, issuer, holdings chart and sectors list, hiding each part whose
     * data is empty.
     */
    inner class ETFBriefViewHolder(val itemView: View) {
        fun bindData(item: USStockETFBriefData) {
            // Only US, HK, SI, UK and AU contracts are bound; other regions return before any view is touched.
            if (!contract.isUs && !contract.isHk && !contract.isSi && !contract.isUk && !contract.isAu) return

            val descView = itemView.findViewById<LinearLayout>(R.id.layout_etf_desc)
            val holdingsView = itemView.findViewById<LinearLayout>(R.id.layout_etf_holdings)
            val sectorsView = itemView.findViewById<LinearLayout>(R.id.layout_etf_sectors)
            val legend = itemView.findViewById<HorizontalLegendView>(R.id.chart_legend)
            // Each bind resets the legend, then adds two swatch-and-label pairs: the disabled
            // colour with the not-clickable label and the normal colour with the tap label,
            // matching the bar colours picked below.
            legend.resetLegendElement()
            val colorBarNormal = ResourceUtil.getColor(R.color.etf_brief_holding_bar_normal)
            val colorBarDisable = ResourceUtil.getColor(R.color.etf_brief_holding_bar_disable)
            legend.addElement(FormEle(Shape.RECT, colorBarDisable))
            legend.addElement(LabelEle(ResourceUtil.getString(R.string.common_not_clickable)))
            legend.addElement(FormEle(Shape.RECT, colorBarNormal))
            legend.addElement(LabelEle(ResourceUtil.getString(R.string.common_tap_to_view)))
            if (!TextUtils.isEmpty(item.description)) {
                descView.visibility = View.VISIBLE
                descView.findViewById<TextView>(R.id.text_etf_desc).text = item.description
            } else {
                descView.visibility = View.GONE
            }

            val textIssuer = descView.findViewById<TextView>(R.id.text_etf_issuer)
            if (!TextUtils.isEmpty(item.issuer)) {
                // The prefix is passed separately with the secondary text colour, so the spannable
                // can style it apart from the issuer name.
                val prefix: String = ResourceUtil.getString(R.string.common_issue_company) + "："
                val textIssuerVal = prefix + item.issuer
                textIssuer.visibility = View.VISIBLE
                textIssuer.text = StringUtil.getColorTextSpannable(textIssuerVal, ResourceUtil.getColorFromTheme(context, android.R.attr.textColorSecondary), false, prefix)
            } else {
                textIssuer.visibility = View.GONE
            }

            if (!CollectionUtil.isEmpty(item.holdings)) {
                holdingsView.visibility = View.VISIBLE
                holdingsView.findViewById<TextView>(R.id.text_etf_holdings).text = item.holdingsWeightString
                val chart = holdingsView.findViewById<Chart>(R.id.bar_chart_etf_holdings)
                // Sorted in place, so click indices below refer to the same order
                val list = item.holdings
                // Ascending by weight, and entry x equals list index: weights 5, 2, 8 become 2, 5,
                // 8 at x = 0, 1, 2.
                list.sortWith(Comparator { t1, t2 -> t1.weight.compareTo(t2.weight) })
                val entries = ArrayList<BarEntry>()
                val labels = ArrayList<String>()
                val colors = ArrayList<Int>()
                val listSize = list.size
                for (i in 0 until listSize) {
                    labels.add(list[i].barLabelString)
                    entries.add(BarEntry(i.toFloat(), list[i].weight))
                    // A holding without a market gets the disabled colour; the click handler
                    // applies the same test, so grey bars never navigate.
                    if (TextUtils.isEmpty(list[i].market)) {
                        colors.add(colorBarDisable)
                    } else {
                        colors.add(colorBarNormal)
                    }
                }
                val dataSet = DataSet(entries)
                dataSet.colors = colors
                // Bar values are shown as percentage strings via NumberUtil.
                dataSet.setValueFormatter { value -> NumberUtil.doubleToPercentageString(value.toDouble()) }
                val renderer = HorizontalBarChartRenderer(dataSet)
                renderer.addLabelRenderer(HorizontalBarXLabelAboveBarRenderer(renderer.barWidth, labels))
                chart.setChartRenderer(renderer)
                chart.setChartOnClickListener(object : ChartOnClickListener {
                    override fun onClick(x: Float, mappedValue: Float) {
                        // The tapped x is truncated to the holding index, e.g. 1.7 becomes 1, and
                        // is checked against the current list size before use.
                        val index = x.toInt()
                        val listInner = item.holdings
                        if (listInner != null && index < listInner.size) {
                            val holding = listInner[index]
                            // Navigation needs both a non-fast click and a non-empty market, which
                            // Region.fromString turns into the new contract's region.
                            if (!ViewUtil.isFastClick() && holding.market?.isNotEmpty() == true) {
                                val contract = IBContract(holding.symbol, holding.name, Region.fromString(holding.market))
                                Navigations.startStockDetail(activity, contract)
                            }
                        }
                    }

                    override fun onTouchMove(x: Float, y: Float) {
                    }

                    override fun onTouchUp() {
                    }
                })
                val param = chart.layoutParams as LinearLayout.LayoutParams
                // Chart height grows with holdings at 50dp each: four holdings give 200dp
                // converted to pixels.
                param.height = labels.size * DensityUtil.dp2px(50f)
                chart.layoutParams = param
            } else {
                holdingsView.visibility = View.GONE
            }
            // No sectors hides the section and ends the bind here, after holdings are already
            // done.
            if (CollectionUtil.isEmpty(item.sectors)) {
                sectorsView.visibility = View.GONE
                return
            }
            sectorsView.visibility = View.VISIBLE
            sectorsView.findViewById<TextView>(R.id.text_etf_sectors).text = item.sectorsWeightString
            val listSectorView = sectorsView.findViewById<FullHeightListView>(R.id.adapter_layout_etf_sectors)
            // A fresh adapter is attached on every bind, so rows never carry over from a previous
            // bind.
            val adapter = SectorsAdapter(itemView.context)
            listSectorView.adapter = adapter
            // Each pair from sectorPairs fills one row, first on the left and second on the right.
            adapter.addAll(item.sectorPairs)
            sectorsView.visibility = View.VISIBLE
        }
    }

    /**
     * Renders one row of two sectors, reusing the recycled row view when the list supplies one.
     */
    inner class SectorsAdapter(context: Context) : MyArrayAdapter<Pair<USStockETFBriefData.Sector?, USStockETFBriefData.Sector?>?>(context, 0) {
        override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {
            val view = view ?: ViewUtil.newInstance(viewGroup, R.layout.list_item_etf_brief_pair)
            val item = getItem(position)
            val leftName = view.findViewById<TextView>(R.id.text_key_left)
            val leftValue = view.findViewById<TextView>(R.id.text_value_left)
            val rightName = view.findViewById<TextView>(R.id.text_key_right)
            val rightValue = view.findViewById<TextView>(R.id.text_value_right)
            // Items are asserted non-null; a null first sector just leaves the left texts null.
            leftName.text = item!!.first?.name
            leftValue.text = item.first?.weightString
            // A missing right sector makes its views invisible rather than gone, so the row keeps
            // its two-column layout.
            if (item.second == null) {
                rightName.invisible()
                rightValue.invisible()
            } else {
                rightName.visible()
                rightValue.visible()
                rightName.text = item.second?.name
                rightValue.text = item.second?.weightString
            }
            return view
        }

    }

    private val rootLayoutId = R.layout.fragment_stock_detail_material_etf
    /**
     * These holders use unsynchronized lazy init and call requireView, so first access must be on
     * the main thread after the view is created.
     */
    private val companyHolder by lazy(LazyThreadSafetyMode.NONE) { CompanyViewHolder(requireView().findViewById(R.id.layout_company_profile)) }
    private val emptyView: View by lazyFind(R.id.list_item_empty_cell)
    /**
     * The return-rate holder comes from StockDetailMaterialFragment and is given this fragment,
     * its layout and the contract.
     */
    private val returnRateViewHolder: StockDetailMaterialFragment.ReturnRateViewHolder by lazy(LazyThreadSafetyMode.NONE) { StockDetailMaterialFragment.ReturnRateViewHolder(this, requireView().findViewById(R.id.layout_return_rate), contract) }
    private val briefHolder by lazy(LazyThreadSafetyMode.NONE) { ETFBriefViewHolder(requireView().findViewById(R.id.layout_etf)) }
    /**
     * Both fields stay null until the matching reply arrives and are overwritten by each later
     * successful reply.
     */
    private var companyProfile: CompanyProfile? = null
    private var etfBriefData: USStockETFBriefData? = null

    /**
     * Both receivers only store parsed data and re-render; loading is started separately from
     * onRefresh.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_DETAIL_US_STOCK_ETF_BRIEF, object : BroadcastReceiver() {
            override fun onReceive(p0: Context?, p1: Intent) {
                onLoadETFBriefComplete(p1)
            }
        })
        registerEvent(Event.STOCK_COMPANY_PROFILE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, p1: Intent) {
                // A failed reply is ignored, so any previously stored profile remains shown.
                if (IntentUtil.isSuccessWithoutError(p1)) {
                    val msg = IntentUtil.extractMsg(p1)
                    companyProfile = CompanyProfile.fromJson(msg)
                    renderUI()
                }
            }
        })
    }

    /**
     * One successful non-empty brief message is parsed both as brief data and as a company
     * profile, so a brief reply alone can bring up the company section.
     */
    private fun onLoadETFBriefComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(msg)) {
                etfBriefData = USStockETFBriefData.fromJson(msg)
                companyProfile = CompanyProfile.fromJson(msg)
                renderUI()
            }
        }
    }

    override fun getRootLayoutId(): Int {
        return rootLayoutId
    }

    override fun onRefresh() {
        loadBriefTabData()
    }

    private fun loadBriefTabData() {
        // Indexes load nothing, and neither does a contract whose detail is missing or not flagged
        // as an ETF.
        if (StockDetail.isIndex(stockDetail, contract)) {
            return
        }

        if (stockDetail?.isEtf == true) {
            FundamentalModel.loadUSStockETFBriefData(contract.region, contract.symbol)
            FundamentalModel.loadStockCompanyProfile(contract)
        }
    }

    /**
     * Every render starts from the default state, brief and return rate hidden and empty cell
     * shown, and each section with data then undoes that; the company section itself is never
     * hidden here.
     */
    override fun onUIRender() {
        briefHolder.itemView.gone()
        returnRateViewHolder.itemView.gone()
        emptyView.visible()
        // Same region filter as the brief holder: other regions keep only the empty cell.
        if (!contract.isUs && !contract.isHk && !contract.isSi && !contract.isUk && !contract.isAu) return
        // The brief shows if any of holdings, sectors or description is non-empty; an issuer alone
        // is not enough.
        if (etfBriefData != null && (etfBriefData?.holdings?.isNotEmpty() ?: false || etfBriefData?.sectors?.isNotEmpty() ?: false || etfBriefData?.description?.isNotEmpty() ?: false)) {
            briefHolder.itemView.visible()
            briefHolder.bindData(etfBriefData!!)
            emptyView.gone()
        }
        // A non-null profile reveals both the company and return-rate sections, each bound with
        // the same profile.
        if (companyProfile != null) {
            companyHolder.itemView.visible()
            companyHolder.bindData(companyProfile!!)
            returnRateViewHolder.itemView.visible()
            returnRateViewHolder.bindData(companyProfile!!)
            emptyView.gone()
        }
    }
}
