/*
 * Shows a holdings screen with a combined investment total, a combined holding income and four
 * tabs: tab 1 is drawn from mmfBean, tab 2 from foundBean, tab 3 from the stock views and tab 4
 * from privateFund. Data comes in two ways: replies to the view model's toFlutterMethodChannel
 * calls, and LiveData fields on AssetHoldingViewModel. initLoad parses each reply into the bean
 * fields. initChange then picks a tab and toggles its views, and initData redraws that tab from
 * the stored beans. Every figure is masked or shown according to the showAmount LiveData, and the
 * totals are rebuilt whenever the stock-side values in the view model change.
 */
package com.example.f_retail.wealth.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import base.stock.data.Currency
import base.stock.tools.isNotNull
import base.stock.tools.component.AndroidUtil
import base.stock.trade.ui.Function
import base.stock.trade.ui.MainQuoteFragment
import com.example.f_retail.R
import com.example.f_retail.RetailApplication
import com.example.f_retail.databinding.ActivityMyHoldingsBinding
import com.example.f_retail.dialog.NoticeDialog
import com.example.f_retail.utils.CommonUtil
import com.example.f_retail.utils.GsonUtils
import com.example.f_retail.utils.LocaleUtils
import com.example.f_retail.utils.OnResultCallback
import com.example.f_retail.utils.StringUtils2
import com.example.f_retail.utils.Utils
import com.example.f_retail.utils.WealthUtil
import com.example.f_retail.wealth.adapter.AssetHoldingsListAdapter
import com.example.f_retail.wealth.bean.FoundBean
import com.example.f_retail.wealth.bean.MaintainInfo
import com.example.f_retail.wealth.bean.MmfBean
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.quaroza.stock.sdk.TTSDKConfig
import com.quaroza.stock.sdk.TTSDKService
import com.quaroza.stock.ui.FragmentContainerActivity
import java.math.BigDecimal
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * All clickable views register this activity as their listener in initOnClickListener, so every
 * tap, currency choice and navigation is dispatched from onClick by view id.
 */
class AssetHoldingsActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Both binding and viewModel are set in onCreate, and every access below goes through ?., so
     * anything running before that point does nothing.
     */
    var binding: ActivityMyHoldingsBinding? = null
    var viewModel: AssetHoldingViewModel? = null
    private var recyclerViewAdapter: AssetHoldingsListAdapter? = null
    /**
     * Each load that is not of type "totalCurrency" replaces these three beans, and initData reads
     * them on every redraw. A tab drawn before the first reply therefore shows values built from
     * null fields.
     */
    private var mmfBean: MmfBean? = null
    private var foundBean: FoundBean? = null
    private var privateFund: FoundBean? = null
    /**
     * Holds the "selectTab" value from the launching intent's bundle. While it holds a number,
     * that number overrides any tab index passed to initChange. A tab click clears it, and so does
     * a default load that asks for tab 4 when no private fund amount is present.
     */
    private var selectTab: String? = null
    private var fromTiger = false
    /**
     * Both strings hold combined figures as decimal text: investTotalAsset is the view model's
     * investTotalAsset plus netLiquidationValue, and currentHoldIncome is the view model's
     * currentHoldIncome plus unrealizedPnlByAverage.
     */
    private var investTotalAsset = "0"
    private var currentHoldIncome = "0"
    /**
     * Becomes false the first time stockAsset shows the maintenance dialog, so that dialog appears
     * at most once per activity instance, however many replies arrive.
     */
    private var canShowMaintainInfo = true

    /**
     * The tab currently drawn, 1 to 4. initChange, the default load and the netLiquidationValue
     * observer write it, and the showAmount observer redraws with it.
     */
    private var index = 0
    /**
     * Currency sent with stockAsset and with "totalCurrency" loads. fundsCurrency below is the
     * separate currency used by per-tab loads. Both start as HKD, which is also the currency a
     * "default" load always sends.
     */
    var totalCurrency = "HKD"

    //设置列表的货币个单位
    private var fundsCurrency = "HKD"

    //tiger sdk

    private val Tag = "TigerSdkPlugin"

    //基金持仓接口地址
    var fundPositionAsset = "/trade/work/hold/assets/infos"

    //证券账户状态
    var wealthAccountStatus = "/wms/work/invest/info/status"

    //刷新股票资产信息
    var queryStockAsset = "/trade/work/refresh/stock/asset"

    //pi知悉证明文件
    val piStatus = "/wam/work/pi/cert/status"


    /**
     * The order matters here. The binding and view model must exist before any init step, and
     * selectTab must be read before initView because initChange consults it. Observers are
     * attached only after the first draw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_holdings)
        viewModel = ViewModelProvider(this)[AssetHoldingViewModel::class.java]
        binding?.lifecycleOwner = this
        // Sets the stock asset view to HKD and hides its account type, so its initial currency
        // matches the HKD default of totalCurrency.
        binding?.tradeAssetsView?.setAssetCurrency(Currency.HKD)
        binding?.tradeAssetsView?.setShowAccountType(false)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        selectTab = intent.getBundleExtra("bundle")?.getString("selectTab")
        // initView draws twice. First initShowAmount calls initChange with goMarketINdex still 0,
        // which draws nothing unless selectTab is a number. Then initChange(1, false) draws tab 1,
        // or the selectTab tab.
        initView()
        initTradeView()
        initOnClickListener()
        initViewModel()
        // The three launchWhenStarted blocks run as separate coroutines. Each is suspended while
        // the lifecycle is below STARTED and cancelled when the activity is destroyed, so none of
        // them completes in a fixed order relative to the others.
        lifecycleScope.launchWhenStarted {
            stockAsset()
            // The "getLocalStorage" request for "isVis" is sent with a null callback, so any reply
            // is not handled in this method.
            viewModel?.toFlutterMethodChannel("getLocalStorage", mapOf("key" to "isVis"), null)
            val params = mapOf("url" to piStatus)
            viewModel?.toFlutterMethodChannel("piStatus", params, object : OnResultCallback {
                override fun success(data: Any?) {
                }
            })
            // After the one-off requests, this loop asks TTSDKService to reload holdings and total
            // assets every 5000 ms. It pauses while the screen is stopped and resumes when it is
            // started again.
            while (isActive) {
                delay(5000)
                TTSDKService.loadHoldings()
                TTSDKService.loadTotalAssets()
            }
        }
        // The first load uses type "default", so it always requests HKD and is the only load type
        // that chooses the starting tab.
        lifecycleScope.launchWhenStarted {
            initLoad("default")
        }
        // This runs alongside initLoad, and both callbacks write llList, llSearchError and
        // goMarket1. Whichever reply is handled last decides what the fund area shows.
        lifecycleScope.launchWhenStarted {
            //查询证券账户状态
            investInfoStatus()
        }
    }


    /**
     * Wraps the base context in the app's current language before any resources are read. When
     * newBase is null, the activity itself is passed instead.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleUtils.setAppLocale(newBase ?: this, RetailApplication.getCurrentLanguage()))
    }


    /**
     * The adapter starts with no data. Lists are filled later through updateDetails when initData
     * finds details in a bean.
     */
    private fun initView() {
        binding?.rcMyHoldingsList?.layoutManager = LinearLayoutManager(this)
        recyclerViewAdapter = AssetHoldingsListAdapter(this, null)
        binding?.rcMyHoldingsList?.adapter = recyclerViewAdapter
        initShowAmount()
        initChange(1, false)
    }

    /**
     * Set only by the tab clicks in onClick and never reset. Once the user has picked a tab, later
     * netLiquidationValue updates no longer move the screen to another tab.
     */
    private var isTabClick = false
    /**
     * Resolves which tab to show and switches the header panels and list areas. With isClick
     * false, a numeric selectTab wins: selectTab "2" and initChange(1, false) shows tab 2. With
     * isClick true, selectTab is cleared first, so the tapped tab always wins.
     */
    private fun initChange(index: Int, isClick: Boolean) {

        if (isClick) {
            //变成空则 进行投资权益等数据的比较，然后取最大值赋值给index
            selectTab = null
        }
        // toIntOrNull yields null for a missing or non-numeric selectTab, and in that case the
        // passed index is used.
        val selectedIndex = selectTab?.toIntOrNull()
        val index = if (selectedIndex != null) {
            selectedIndex
        } else {
            index
        }
        // Both fields are updated even when the index matches no branch below. An index of 0
        // leaves every panel as it was but still becomes the go-market target and the redraw
        // index.
        goMarketINdex = index
        this.index = index
        when (index) {
            1 -> {
                binding?.llLoanFundView?.visibility = View.VISIBLE
                binding?.llFundsView?.visibility = View.INVISIBLE
                binding?.llStockView?.visibility = View.INVISIBLE
                binding?.llInancialView?.visibility = View.INVISIBLE

                // Tabs 1, 2 and 4 share the rlList area, which initData fills. Tab 3 swaps it out
                // for rlTiger.
                binding?.rlList?.visibility = View.VISIBLE
                binding?.rlTiger?.visibility = View.GONE

                initData(1)
            }

            2 -> {
                binding?.llLoanFundView?.visibility = View.INVISIBLE
                binding?.llFundsView?.visibility = View.VISIBLE
                binding?.llStockView?.visibility = View.INVISIBLE
                binding?.llInancialView?.visibility = View.INVISIBLE

                binding?.rlList?.visibility = View.VISIBLE
                binding?.rlTiger?.visibility = View.GONE

                initData(2)
            }

            // Tab 3 does not call initData. Its figures come from the trade views set up in
            // initTradeView and fed through the TTSDKService reloads.
            3 -> {
                binding?.llLoanFundView?.visibility = View.INVISIBLE
                binding?.llFundsView?.visibility = View.INVISIBLE
                binding?.llStockView?.visibility = View.VISIBLE
                binding?.llInancialView?.visibility = View.INVISIBLE

                binding?.rlList?.visibility = View.GONE
                binding?.rlTiger?.visibility = View.VISIBLE
            }

            4 -> {
                binding?.llLoanFundView?.visibility = View.INVISIBLE
                binding?.llFundsView?.visibility = View.INVISIBLE
                binding?.llStockView?.visibility = View.INVISIBLE
                binding?.llInancialView?.visibility = View.VISIBLE

                binding?.rlList?.visibility = View.VISIBLE
                binding?.rlTiger?.visibility = View.GONE
                initData(4)
            }
        }

    }

    /**
     * Records the last tab chosen by initChange. The go_market buttons use it to decide where to
     * navigate, and initShowAmount uses it to redraw.
     */
    private var goMarketINdex = 0//区分参加了谁加入到哪个调整到哪个界面

    /**
     * Fills the shared header and list for tab 1, 2 or 4 from the matching bean. Tab 3, or any
     * other value, draws nothing. All three branches use the same steps: labels, currency label,
     * amount, masked or plain incomes, income colours, the empty state and the holdings list.
     */
    @SuppressLint("SetTextI18n")
    private fun initData(index: Int) {
        when (index) {
            4 -> {
                binding?.tvDayIncome?.text = getString(R.string.mt_holding_gain)
                binding?.tvHoldonIncome?.text = getString(R.string.mt_accumulated_income)
                // The currency label follows checkedAmountRadioIndex: 1 gives the USD label, and
                // any other value, including null, gives HKD.
                binding?.amountType?.text =
                    if (viewModel?.checkedAmountRadioIndex?.value == 1) getString(R.string.mt_amount_usd) else getString(
                        R.string.mt_amount_hkd
                    )
                // setSafeState is handed true when amounts are hidden. A null showAmount counts as
                // hidden because only an exact true shows figures.
                binding?.tvAmount?.setSafeState(!(viewModel?.showAmount?.value == true))
                binding?.tvAmount?.setData(
                    WealthUtil.dealWithTotalWithFormat(
                        privateFund?.amount.toString(), false
                    )
                )
                binding?.tvAmount?.setDecimalStyle(resources.getColor(R.color.mt_FF222222), 18)
                // Hidden figures are replaced by a fixed six-asterisk mask rather than being
                // formatted.
                if (viewModel?.showAmount?.value == true) {
                    binding?.tvLastDayIncome?.text =
                        WealthUtil.dealWithTotalWithFormat(privateFund?.holdIncome.toString())
                    binding?.tvHoldIncome?.text =
                        WealthUtil.dealWithTotalWithFormat(privateFund?.cumulativeIncome.toString())
                } else {
                    binding?.tvLastDayIncome?.text = "******"
                    binding?.tvHoldIncome?.text = "******"
                }
                // The colour is worked out from the real income, even when the text is masked, so
                // the mask keeps the gain or loss colour.
                binding?.tvLastDayIncome?.setTextColor(
                    WealthUtil.getFundsColor(
                        this@AssetHoldingsActivity,
                        WealthUtil.processString(
                            WealthUtil.dealWithTotalWithFormat(
                                privateFund?.holdIncome ?: ""
                            )
                        )
                    )
                )
                binding?.tvHoldIncome?.setTextColor(
                    WealthUtil.getFundsColor(
                        this@AssetHoldingsActivity,
                        WealthUtil.processString(
                            WealthUtil.dealWithTotalWithFormat(
                                privateFund?.cumulativeIncome ?: ""
                            )
                        )
                    )
                )
                // An amount that rounds to "0.00" hides the list and shows the empty-state prompt
                // with the private fund message. Here the amount text comes from toString on a
                // possibly null field, so a null bean passes the text "null".
                if (WealthUtil.formatWithBankersRounding(privateFund?.amount.toString()) == "0.00") {
                    binding?.llSearchError?.visibility = View.VISIBLE
                    binding?.goMarket1?.text =
                        this@AssetHoldingsActivity.resources.getString(R.string.mt_inancial_no_data)
                    binding?.llList?.visibility = View.GONE
                } else {
                    binding?.llSearchError?.visibility = View.GONE
                    binding?.llList?.visibility = View.VISIBLE
                }

                //如果无数据，则隐藏列表标题和 我的持仓
                if (privateFund?.details == null || (privateFund != null && privateFund?.details != null && privateFund?.details?.size == 0)) {
                    binding?.tvMyHoldingsLayout?.visibility = View.GONE
                } else {
                    binding?.tvMyHoldingsLayout?.visibility = View.VISIBLE
                    // Only the private fund tab passes true as the second argument to
                    // updateDetails. Tabs 1 and 2 pass false.
                    recyclerViewAdapter?.updateDetails(privateFund?.details, true)
                    // The title shows the product label followed by the holding count in brackets,
                    // for example the label plus "(3)" for three details.
                    binding?.tvMyHoldings?.text =
                        this.resources.getString(R.string.mt_hold_product) + "(" + privateFund?.details?.size + ")"
                }
            }

            // Tab 2 uses the daily earning and holding gain labels. Tab 4 instead shows holding
            // gain and accumulated income, from holdIncome and cumulativeIncome.
            2 -> {
                binding?.tvDayIncome?.text = getString(R.string.mt_daily_earning)
                binding?.tvHoldonIncome?.text = getString(R.string.mt_holding_gain)
                binding?.amountType?.text =
                    if (viewModel?.checkedAmountRadioIndex?.value == 1) getString(R.string.mt_amount_usd) else getString(
                        R.string.mt_amount_hkd
                    )
                binding?.tvAmount?.setSafeState(!(viewModel?.showAmount?.value == true))
                binding?.tvAmount?.setData(
                    WealthUtil.dealWithTotalWithFormat(
                        foundBean?.amount.toString(), false
                    )
                )
                binding?.tvAmount?.setDecimalStyle(resources.getColor(R.color.mt_FF222222), 18)
                if (viewModel?.showAmount?.value == true) {
                    binding?.tvLastDayIncome?.text =
                        WealthUtil.dealWithTotalWithFormat(foundBean?.lastDayIncome.toString())
                    binding?.tvHoldIncome?.text =
                        WealthUtil.dealWithTotalWithFormat(foundBean?.holdIncome.toString())
                } else {
                    binding?.tvLastDayIncome?.text = "******"
                    binding?.tvHoldIncome?.text = "******"
                }
                binding?.tvLastDayIncome?.setTextColor(
                    WealthUtil.getFundsColor(
                        this@AssetHoldingsActivity,
                        WealthUtil.processString(
                            WealthUtil.dealWithTotalWithFormat(
                                foundBean?.lastDayIncome?.toString() ?: ""
                            )
                        )
                    )
                )
                binding?.tvHoldIncome?.setTextColor(
                    WealthUtil.getFundsColor(
                        this@AssetHoldingsActivity,
                        WealthUtil.processString(
                            WealthUtil.dealWithTotalWithFormat(
                                foundBean?.holdIncome?.toString() ?: ""
                            )
                        )
                    )
                )
                // An empty fund tab shows the second go-market message. investInfoStatus can also
                // set this same message when the fund status is not "4".
                if (WealthUtil.formatWithBankersRounding(foundBean?.amount.toString()) == "0.00") {
                    binding?.llSearchError?.visibility = View.VISIBLE
                    binding?.goMarket1?.text =
                        this@AssetHoldingsActivity.resources.getString(R.string.mt_no_position_go_market2)
                    binding?.llList?.visibility = View.GONE
                } else {
                    binding?.llSearchError?.visibility = View.GONE
                    binding?.llList?.visibility = View.VISIBLE
                }

                //如果无数据，则隐藏列表标题和 我的持仓
                if (foundBean?.details == null || (foundBean != null && foundBean?.details != null && foundBean?.details?.size == 0)) {
                    binding?.tvMyHoldingsLayout?.visibility = View.GONE
                } else {
                    binding?.tvMyHoldingsLayout?.visibility = View.VISIBLE
                    recyclerViewAdapter?.updateDetails(foundBean?.details, false)
                    binding?.tvMyHoldings?.text =
                        this.resources.getString(R.string.mt_hold_product) + "(" + foundBean?.details?.size + ")"
                }
            }

            // Tab 1 builds its colours from toString on the mmf values, without the "" fallback
            // used by tabs 2 and 4.
            1 -> {
                binding?.tvDayIncome?.text = getString(R.string.mt_daily_earning)
                binding?.tvHoldonIncome?.text = getString(R.string.mt_holding_gain)
                binding?.amountType?.text =
                    if (viewModel?.checkedAmountRadioIndex?.value == 1) getString(R.string.mt_amount_usd) else getString(
                        R.string.mt_amount_hkd
                    )
                binding?.tvAmount?.setSafeState(!(viewModel?.showAmount?.value == true))
                binding?.tvAmount?.setData(
                    WealthUtil.dealWithTotalWithFormat(
                        mmfBean?.amount.toString(), false
                    )
                )
                binding?.tvAmount?.setDecimalStyle(resources.getColor(R.color.mt_FF222222), 18)
                if (viewModel?.showAmount?.value == true) {
                    binding?.tvLastDayIncome?.text =
                        WealthUtil.dealWithTotalWithFormat(mmfBean?.lastDayIncome.toString())
                    binding?.tvHoldIncome?.text =
                        WealthUtil.dealWithTotalWithFormat(mmfBean?.holdIncome.toString())
                } else {
                    binding?.tvLastDayIncome?.text = "******"
                    binding?.tvHoldIncome?.text = "******"
                }
                binding?.tvLastDayIncome?.setTextColor(
                    WealthUtil.getFundsColor(
                        this@AssetHoldingsActivity,
                        WealthUtil.processString(WealthUtil.dealWithTotalWithFormat(mmfBean?.lastDayIncome.toString()))
                    )
                )
                binding?.tvHoldIncome?.setTextColor(
                    WealthUtil.getFundsColor(
                        this@AssetHoldingsActivity,
                        WealthUtil.processString(WealthUtil.dealWithTotalWithFormat(mmfBean?.holdIncome.toString()))
                    )
                )

                // In this branch llList is hidden before the prompt is shown. The end state is the
                // same as in the other tabs.
                if (WealthUtil.formatWithBankersRounding(mmfBean?.amount.toString()) == "0.00") {
                    binding?.llList?.visibility = View.GONE
                    binding?.llSearchError?.visibility = View.VISIBLE
                    binding?.goMarket1?.text =
                        this@AssetHoldingsActivity.resources.getString(R.string.mt_no_position_go_market1)
                } else {
                    binding?.llSearchError?.visibility = View.GONE
                    binding?.llList?.visibility = View.VISIBLE
                }

                //如果无数据，则隐藏列表标题和 我的持仓
                if (mmfBean?.details == null || (mmfBean != null && mmfBean?.details != null && mmfBean?.details?.size == 0)) {
                    binding?.tvMyHoldingsLayout?.visibility = View.GONE
                } else {
                    binding?.tvMyHoldingsLayout?.visibility = View.VISIBLE
                    recyclerViewAdapter?.updateDetails(mmfBean?.details, false)
                    binding?.tvMyHoldings?.text =
                        this.resources.getString(R.string.mt_hold_product) + "(" + mmfBean?.details?.size + ")"
                }
            }
        }

    }


    /**
     * 加载投资账户资产信息
     */
    suspend fun initLoad(type: String) {
        // Requests asset info for one of three types. "default" always sends HKD, "totalCurrency"
        // sends totalCurrency, and any other type sends fundsCurrency, as the "fundsCurrency"
        // calls do. The reply then updates totals, beans and the tab according to the type.
        val params = mapOf(
            "params" to mapOf(
                "currency" to (if (type == "default") {
                    "HKD"
                } else if (type == "totalCurrency") {
                    totalCurrency
                } else {
                    fundsCurrency
                })
            ), "url" to fundPositionAsset
        )
        // The reply is handled inside the callback, so this suspend function can return before any
        // data is applied.
        viewModel?.toFlutterMethodChannel("assetsInfo", params, object : OnResultCallback {
            override fun success(data: Any?) {
                val map: Map<String, Any?>?
                if (data != null) {
                    try {
                        // A reply that is not a map, or whose "code" is not the string "000000",
                        // is ignored without changing the screen.
                        map = data as? Map<String, Any?>
                        if (map != null && map["code"] as? String == "000000") {
                            val jsonObject =
                                GsonUtils.getInstance().objectToJsonObject(map)["data"].asJsonObject
                            // An empty "data" object skips every update below, including the final
                            // initChange.
                            if (jsonObject.toString() != "{}" && jsonObject.isNotNull()) {
                                var updateDate = jsonObject["updateDate"]?.asString
                                // The llUpdate row is shown whenever the reply carries an
                                // updateDate. The date text itself is not set here.
                                if (updateDate != null) {
                                    binding?.llUpdate?.visibility = View.VISIBLE
                                    viewModel?.toFlutterMethodChannel(
                                        "getLanguage",
                                        null,
                                        object : OnResultCallback {
                                            override fun success(data: Any?) {
                                            }
                                        }
                                    )
                                } else {
                                    binding?.llUpdate?.visibility = View.GONE
                                }
                                // A missing section becomes an empty JsonObject, so the bean
                                // parsers below still get an object to read.
                                val mmf = jsonObject["mmf"]?.asJsonObject ?: JsonObject()
                                val fund = jsonObject["fund"]?.asJsonObject ?: JsonObject()
                                val privateFundInfo = jsonObject["privateFund"]?.asJsonObject ?: JsonObject()
                                // Only "default" and "totalCurrency" loads touch the combined
                                // total, so a fund-currency change leaves the total in its own
                                // currency.
                                if (type == "totalCurrency" || type == "default") {
                                    // toPlainString removes exponent notation before the value is
                                    // stored. For example, "1.2E+3" becomes "1200". A missing
                                    // field or non-numeric text throws here, and the catch at the
                                    // end drops the rest of the update.
                                    viewModel?.investTotalAsset?.value = BigDecimal(jsonObject["investTotalAsset"].asString).toPlainString()
                                    viewModel?.currentHoldIncome?.value = BigDecimal(jsonObject["currentHoldIncome"].asString).toPlainString()
                                    // The combined total adds the stock net liquidation value to
                                    // the invested assets. If netLiquidationValue has no value
                                    // yet, toString passes the text "null".
                                    investTotalAsset = StringUtils2.calculateDecimal(viewModel?.investTotalAsset?.value.toString(), viewModel?.netLiquidationValue?.value.toString(), true)
                                    binding?.tvInvestTotalAsset?.setSafeState(!(viewModel?.showAmount?.value == true))
                                    binding?.tvInvestTotalAsset?.setData(WealthUtil.dealWithTotalWithFormat(investTotalAsset, false))
                                    binding?.tvInvestTotalAsset?.setDecimalStyle(resources.getColor(R.color.mt_black), 24)
                                }
                                // Runs for every load type, so the income line is rebuilt even
                                // when only the tab currency changed.
                                setCurrentHoldIncome()
                                // A "totalCurrency" load keeps the beans from the previous load.
                                // Only the combined figures are refreshed in the new currency.
                                if (type != "totalCurrency") {
                                    mmfBean = GsonUtils.getInstance().jsonToBean(mmf.toString(), MmfBean::class.java)

                                    foundBean = GsonUtils.getInstance().jsonToBean(fund.toString(), FoundBean::class.java)

                                    privateFund = GsonUtils.getInstance().jsonToBean(privateFundInfo, FoundBean::class.java)
                                    val amount = mmfBean?.amount
                                    // Converted only when present. MmfBean defaults them to "",
                                    // which is what a reply without the mmf section gives.
                                    if (!TextUtils.isEmpty(mmfBean?.amount)) {
                                        mmfBean?.amount = BigDecimal(mmfBean?.amount).toPlainString()
                                    }
                                    if (!TextUtils.isEmpty(mmfBean?.holdIncome)) {
                                        mmfBean?.holdIncome = BigDecimal(mmfBean?.holdIncome).toPlainString()
                                    }
                                    if (!TextUtils.isEmpty(mmfBean?.lastDayIncome)) {
                                        mmfBean?.lastDayIncome = BigDecimal(mmfBean?.lastDayIncome).toPlainString()
                                    }

                                    // These normalise the private fund and fund values the same
                                    // way as the mmf ones. They are guarded by null checks instead
                                    // of emptiness checks.
                                    if (privateFund?.holdIncome != null) {
                                        privateFund?.holdIncome = BigDecimal(privateFund?.holdIncome).toPlainString()
                                    }
                                    if (privateFund?.lastDayIncome != null) {
                                        privateFund?.lastDayIncome = BigDecimal(privateFund?.lastDayIncome).toPlainString()
                                    }
                                    if (privateFund?.cumulativeIncome != null) {
                                        privateFund?.cumulativeIncome = BigDecimal(privateFund?.cumulativeIncome).toPlainString()
                                    }
                                    if (privateFund?.amount != null) {
                                        privateFund?.amount = BigDecimal(privateFund?.amount).toPlainString()
                                    }


                                    if (foundBean?.amount != null) {
                                        foundBean?.amount = BigDecimal(foundBean?.amount).toPlainString()
                                    }
                                    if (foundBean?.holdIncome != null) {
                                        foundBean?.holdIncome = BigDecimal(foundBean?.holdIncome).toPlainString()
                                    }
                                    if (foundBean?.lastDayIncome != null) {
                                        foundBean?.lastDayIncome = BigDecimal(foundBean?.lastDayIncome).toPlainString()
                                    }
                                    if (foundBean?.cumulativeIncome != null) {
                                        foundBean?.cumulativeIncome = BigDecimal(foundBean?.cumulativeIncome).toPlainString()
                                    }
                                    // The tab-4 entry is shown only for a positive private fund
                                    // amount. Nothing in this file hides it again, so it stays
                                    // once shown.
                                    if (!TextUtils.isEmpty(privateFund?.amount)) {
                                        val decimal = BigDecimal(privateFund?.amount)
                                        if (decimal > BigDecimal.ZERO) {
                                            binding?.llAdviceInancial?.visibility = View.VISIBLE
                                        }
                                    }
                                    // These amounts feed tab selection here and in the
                                    // netLiquidationValue observer. A null bean amount is stored
                                    // as "".
                                    viewModel?.amountMmf?.value = mmfBean?.amount ?: ""
                                    viewModel?.amountFound?.value = foundBean?.amount ?: ""
                                    viewModel?.amountPrivateFound?.value = privateFund?.amount ?: ""
                                }

                                // Only the first load chooses a tab. Currency reloads keep the
                                // current index and only redraw it.
                                if (type == "default") {
                                    if (!TextUtils.isEmpty(selectTab)) {
                                        // A request for tab 4 with no private fund amount falls
                                        // back to the largest holding and clears selectTab, so
                                        // later redraws are no longer forced to tab 4.
                                        if ("4" == selectTab && TextUtils.isEmpty(privateFund?.amount)) {
                                            selectTab = null
                                            index = StringUtils2.findMaxNumberIndex(
                                                viewModel?.amountMmf?.value.toString(), viewModel?.amountFound?.value.toString(), viewModel?.netLiquidationValue?.value.toString(), viewModel?.amountPrivateFound?.value.toString()
                                            )
                                        } else {
                                            selectTab?.toIntOrNull().apply {
                                                index = this!!
                                            }
                                        }

                                    } else {
                                        //需要对比金额：货币基金,基金，股票总金额，高端理财
                                        Utils.log(
                                            "tag",
                                            "对比金额：货币基金=" + viewModel?.amountMmf?.value + ",基金=" + viewModel?.amountFound?.value + ",股票总金额=" + viewModel?.netLiquidationValue?.value + ",高端理财=" + viewModel?.amountPrivateFound?.value
                                        )
                                        // The four amounts are passed in tab order: mmf for tab 1,
                                        // fund for tab 2, stock net liquidation for tab 3 and
                                        // private fund for tab 4. The largest one decides the
                                        // starting tab.
                                        index = StringUtils2.findMaxNumberIndex(
                                            viewModel?.amountMmf?.value.toString(), viewModel?.amountFound?.value.toString(), viewModel?.netLiquidationValue?.value.toString(), viewModel?.amountPrivateFound?.value.toString()
                                        )
                                    }
                                }

                                // Redraws the current tab with the newly parsed beans for every
                                // load type that reaches this point.
                                initChange(index, false)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        })
    }

    /**
     * Rebuilds the combined holding income from the view model's currentHoldIncome and
     * unrealizedPnlByAverage, then masks or shows it. Four places call it: both income observers,
     * the visibility toggle and every load.
     */
    private fun setCurrentHoldIncome() {
        //股票累积收益=机构累积收益总金额+  TIGER 股票持有浮动盈亏 （按证券账户总资产总盈亏）
        currentHoldIncome = StringUtils2.calculateDecimal(
            viewModel?.currentHoldIncome?.value.toString(), viewModel?.unrealizedPnlByAverage?.value.toString(),
            true
        )
        if ((viewModel?.showAmount?.value == true)) {
            binding?.tvCurrentHoldIncome?.text =
                WealthUtil.dealWithTotalWithFormat(
                    currentHoldIncome
                )
        } else {
            binding?.tvCurrentHoldIncome?.text = "******"
        }
        // The colour is taken from the unformatted sum, so it reflects the sign of the real value
        // even while the text is masked.
        binding?.tvCurrentHoldIncome?.setTextColor(
            WealthUtil.getFundsColor(
                this@AssetHoldingsActivity, currentHoldIncome
            )
        )
    }


    /**
     * Asks for the wealth account status and adjusts the fund and stock areas from the reply. Any
     * parsing failure is caught and leaves the screen unchanged from that point on.
     */
    private suspend fun investInfoStatus() {
        val params = mapOf("url" to wealthAccountStatus)
        viewModel?.toFlutterMethodChannel("infoStatus", params, object : OnResultCallback {
            override fun success(data: Any?) {
                if (data != null) {
                    try {
                        // Unlike initLoad, this reads code and data straight from the converted
                        // object without a map cast, so a missing field throws and ends up in the
                        // catch.
                        val jsonObject = GsonUtils.getInstance().objectToJsonObject(data)
                        if (jsonObject["code"].asString == "000000") {
                            val dataObjectJsonObject = jsonObject["data"].asJsonObject
                            // A reply with refreshedBeforeFlag set to false makes TTSDKService
                            // refresh its authorisation status. An absent flag skips that refresh.
                            if (dataObjectJsonObject.has("refreshedBeforeFlag") && dataObjectJsonObject["refreshedBeforeFlag"].asBoolean == false) {
                                TTSDKService.refreshAuthStatus()
                            }
                            var fundStatus: String? = dataObjectJsonObject["fundStatus"].asString
                            val stockStatus = dataObjectJsonObject["stockStatus"].asString
                            // Any fund status other than "4" forces the fund empty state, whatever
                            // initLoad drew before or draws after this reply.
                            if (fundStatus != "4") {
                                binding?.llList?.visibility = View.GONE
                                binding?.llSearchError?.visibility = View.VISIBLE
                                binding?.goMarket1?.text = this@AssetHoldingsActivity.resources.getString(R.string.mt_no_position_go_market2)
                            }
                            // Stock status "4" shows the stock area. Any other value shows its own
                            // empty prompt with the third go-market message.
                            if (stockStatus == "4") {
                                binding?.llTiger?.visibility = View.VISIBLE
                                binding?.llSearchError2?.visibility = View.GONE
                            } else {
                                binding?.llTiger?.visibility = View.GONE
                                binding?.llSearchError2?.visibility = View.VISIBLE
                                binding?.goMarket2?.text = this@AssetHoldingsActivity.resources.getString(R.string.mt_no_position_go_market3)
                            }

                        }
                    } catch (e: Exception) {
                    }
                }

            }
        })
    }

    /**
     * Both currency selectors share one handler in onClick, so selectTotalCurrency and its layout
     * behave the same.
     */
    private fun initOnClickListener() {
        binding?.imBack?.setOnClickListener(this)
        binding?.llLoanFund?.setOnClickListener(this)
        binding?.llFunds?.setOnClickListener(this)
        binding?.llStock?.setOnClickListener(this)
        binding?.imShowAmount?.setOnClickListener(this)
        binding?.goMarket1?.setOnClickListener(this)
        binding?.goMarket2?.setOnClickListener(this)
        binding?.selectTotalCurrency?.setOnClickListener(this)
        binding?.selectTotalCurrencyLayout?.setOnClickListener(this)
        binding?.amountClick?.setOnClickListener(this)
        binding?.ivDoubt?.setOnClickListener(this)
        binding?.llAdviceInancial?.setOnClickListener(this)

    }

    /**
     * Sets up the stock trade views once. Their shown or hidden state follows showAmount at this
     * moment and is updated again by updateInvestTotalAsset and the visibility toggle.
     */
    private fun initTradeView() {
        binding?.tradeAssetsView?.setPaddingSize(10, 10, 10, 10)
        binding?.tradeAssetsView?.setShowOrHideAssetsValue(viewModel?.showAmount?.value == true)
        binding?.tradeAssetsView?.setShowHiddenValueIcon(false)
        binding?.tradeAssetsView?.setShowToAssetsPageArrow(false)
        // The empty handler means tapping the asset view opens nothing from this screen.
        binding?.tradeAssetsView?.onOpenAssetsPage = {}
        binding?.shortcutsView?.setPaddingSize(10, 10, 10, 10)
        // The shortcut row offers exactly three functions, in this order.
        binding?.shortcutsView?.setFunctionList(listOf(
            Function.CASH_MANAGEMENT, Function.ORDER, Function.CORPORATE_ACTIONS
        ))
        binding?.tradePortfolioView?.setPaddingSize(10, 10, 10, 10)
    }


    /**
     * Connects view-model fields to the screen. The two income fields rebuild the income line, the
     * two asset fields rebuild the total, and showAmount redraws everything.
     */
    private fun initViewModel() {
        //股票变更持仓，修改总金额
        viewModel?.investTotalAsset?.observe(this, Observer {
            updateInvestTotalAsset()
        })
        //股票变更持仓，修改总金额
        viewModel?.netLiquidationValue?.observe(this) {
            //如果已经点击过tab则不改变index
            if (!isTabClick) {
                // While no tab has been tapped, each stock value update reselects the tab: the
                // numeric selectTab if present, otherwise the largest of the four amounts, because
                // the stock amount may now be the largest.
                if (!TextUtils.isEmpty(selectTab)) {
                    selectTab?.toIntOrNull().apply {
                        index = this!!
                    }
                    initChange(index, false)
                } else {
                    index = StringUtils2.findMaxNumberIndex(
                        viewModel?.amountMmf?.value.toString(), viewModel?.amountFound?.value.toString(), viewModel?.netLiquidationValue?.value.toString(), viewModel?.amountPrivateFound?.value.toString()
                    )
                    initChange(index, false)
                }
            }
            // Runs even after a tab click, so the combined total keeps following the stock value.
            updateInvestTotalAsset()
        }

        //股票变更持仓，修改当前持有收益
        viewModel?.unrealizedPnlByAverage?.observe(this, Observer {
            setCurrentHoldIncome()
        })
        //股票变更持仓，修改当前持有收益
        viewModel?.currentHoldIncome?.observe(this, Observer {
            setCurrentHoldIncome()
        })
        //显示隐藏切换
        viewModel?.showAmount?.observe(this) {
            // A visibility change updates the list rows, the icon and total, and then the current
            // tab. onClick does not need to redraw the tab itself.
            recyclerViewAdapter?.updateShowAmount(viewModel?.showAmount?.value)
            initShowAmount()
            initData(index)
        }
    }

    /**
     * 股票变更持仓，修改总金额
     */
    private fun updateInvestTotalAsset() {
        // Same sum as in initLoad and initShowAmount. When investTotalAsset is "1000" and
        // netLiquidationValue is "500", the total shown is built from 1500.
        investTotalAsset = StringUtils2.calculateDecimal(
            (viewModel?.investTotalAsset?.value.toString()), viewModel?.netLiquidationValue?.value.toString(), true
        )
        binding?.tradeAssetsView?.setShowOrHideAssetsValue(viewModel?.showAmount?.value == true)
        binding?.tvInvestTotalAsset?.setSafeState(!(viewModel?.showAmount?.value == true))
        binding?.tvInvestTotalAsset?.setData(
            WealthUtil.dealWithTotalWithFormat(
                investTotalAsset, false
            )
        )
        binding?.tvInvestTotalAsset?.setDecimalStyle(resources.getColor(R.color.mt_black), 24)
    }

    /**
     * Dispatches all taps registered in initOnClickListener by view id. The tab taps, the
     * visibility toggle, the currency selectors and the go-market buttons each change state that
     * the redraw methods read.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_doubt -> {
                // The explanation text depends on whether the private fund entry is visible, so
                // holders of tab-4 products get the second text.
                val content = if (binding?.llAdviceInancial?.visibility == View.VISIBLE) R.string.mt_myholding_doubt2 else R.string.mt_myholding_doubt
                // The dialog is attached to whatever activity is currently on top, and it is
                // skipped when AndroidUtil returns none.
                val topActivity = AndroidUtil.getCurrentActivity()
                if (topActivity != null) {
                    NoticeDialog(
                        topActivity,
                        {
                        },
                    ).setContent(content, 3)
                        .setNormalTitle(R.string.mt_myholding_doubt_title)
                        .setConfirmButtonText(R.string.mt_credit_know).show()
                }
            }

            // Flips showAmount, saves "isVis" as "0" or "1" and updates the trade view. The
            // showAmount observer then redraws the list, the total and the current tab.
            R.id.imShowAmount -> {
                if (viewModel?.showAmount?.value == true) {
                    viewModel?.showAmount?.value = false
                    viewModel?.toFlutterMethodChannel("setLocalStorage", mapOf("key" to "isVis", "value" to "0"), null)
                    binding?.tradeAssetsView?.setShowOrHideAssetsValue(false)
                } else {
                    viewModel?.showAmount?.value = true
                    viewModel?.toFlutterMethodChannel("setLocalStorage", mapOf("key" to "isVis", "value" to "1"), null)
                    binding?.tradeAssetsView?.setShowOrHideAssetsValue(true)
                }
                setCurrentHoldIncome()
                initShowAmount()
            }

            R.id.ll_loan_fund -> {
                // Marks that the user chose a tab, which stops automatic reselection in the
                // netLiquidationValue observer. Passing true also clears selectTab.
                isTabClick = true
                initChange(1, true)
            }

            R.id.ll_funds -> {
                isTabClick = true
                initChange(2, true)
            }

            R.id.ll_stock -> {
                isTabClick = true
                initChange(3, true)
            }

            R.id.ll_advice_inancial -> {
                isTabClick = true
                initChange(4, true)
            }

            R.id.im_back -> {
                finish()
                finish()
            }

            R.id.select_total_currency, R.id.select_total_currency_layout -> {//选择总资产币种
                showCurrencyDialogNew(true)
            }

            R.id.amountClick -> {//选择基金币种
                showCurrencyDialogNew(false)
            }

            // Both buttons lead to the product area of the tab last drawn: tab 1 and tab 2 open
            // web pages, tab 3 opens the quote screen, and tab 4 opens the private fund home page
            // with "fromHolding".
            R.id.go_market1, R.id.go_market2 -> {
                when (goMarketINdex) {
                    1 -> {//货币基金
                        val bundleData = Bundle()
                        // Passed as a relative url together with the "baseWMSUrl" type, so the
                        // page named "/webViewPage" receives both values.
                        bundleData.putString("url", "/fund.html#/money?openSource=retail")
                        bundleData.putString("type", "baseWMSUrl")
                        this.viewModel?.toFlutterPage(
                            this, "/webViewPage", bundleData
                        )
                    }

                    2 -> {//基金
                        val bundleData = Bundle()
                        bundleData.putString("url", "/fund.html#/index?openSource=retail")
                        bundleData.putString("type", "baseWMSUrl")
                        this.viewModel?.toFlutterPage(
                            this, "/webViewPage", bundleData
                        )
                    }

                    3 -> {//股票
                        val title: String = resources.getString(R.string.mt_stock)
                        // The custom title is set on TTSDKConfig before the quote fragment starts,
                        // so the quote home page can show the stock label.
                        TTSDKConfig.setHomePageCustomTitle(title)
                        FragmentContainerActivity.start(
                            this@AssetHoldingsActivity,
                            MainQuoteFragment::class.java,
                            null,
                            null,
                            false,
                            false,
                            false,
                            false
                        )
                    }

                    4 -> {//理财
                        val bundleData = Bundle()
                        bundleData.putString("fromHolding", "true")
                        this.viewModel?.toFlutterPage(this, "/advancedFinancialHomePage", bundleData)

                    }
                }
            }
        }
    }

    /**
     *  选择币种弹窗-新UE
     */
    private fun showCurrencyDialogNew(isTotalCurrency: Boolean) {
        // Bottom-sheet currency picker used by onClick. isTotalCurrency selects whether it changes
        // the combined total or the per-tab amounts, and the two choices keep separate indexes in
        // the view model.
        val dialog = CommonUtil.createDialog(R.layout.dialog_select_currency_new, this, "bottom", true)
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true)
        val ll_currency_hkd = dialog.findViewById<LinearLayout>(R.id.ll_currency_hkd)
        val ll_currency_usd = dialog.findViewById<LinearLayout>(R.id.ll_currency_usd)

        val iv_check_hkd = dialog.findViewById<ImageView>(R.id.iv_check_hkd)
        val iv_check_usd = dialog.findViewById<ImageView>(R.id.iv_check_usd)

        val iv_close = dialog.findViewById<ImageView>(R.id.iv_close)
        iv_close.setOnClickListener {
            dialog.dismiss()
        }
        // Index 0 is HKD and 1 is USD. A missing value falls back to 0, so HKD is ticked by
        // default.
        val index = if (isTotalCurrency) {
            viewModel?.checkedTotalRadioIndex?.value ?: 0
        } else {
            viewModel?.checkedAmountRadioIndex?.value ?: 0
        }
        iv_check_hkd.visibility = if (index == 0) View.VISIBLE else View.INVISIBLE;
        iv_check_usd.visibility = if (index == 1) View.VISIBLE else View.INVISIBLE;
        // Dismisses the sheet and maps the tapped row to a currency: 0 gives HKD and any other
        // value gives USD. It then updates the matching currency field, the radio index and the
        // label before reloading.
        val block: (Int) -> Unit = { checkedIndex ->
            dialog.dismiss()
            val currency = if (checkedIndex == 0) "HKD" else "USD"
            if (isTotalCurrency) {
                // Updating totalCurrency first means the reload launched below, and any later
                // stockAsset call, send the new currency.
                totalCurrency = currency
                binding?.selectTotalCurrency?.text = if (currency == "USD") {
                    viewModel?.checkedTotalRadioIndex?.value = 1
                    getString(R.string.mt_total_investment_amount_usd_equivalent)
                } else {
                    viewModel?.checkedTotalRadioIndex?.value = 0
                    getString(R.string.mt_total_investment_amount_hkd_equivalent)
                }
                // Refreshes the stock value, restarts its loop and reloads the totals in the new
                // currency. The tab beans are left as they are.
                lifecycleScope.launchWhenStarted {
                    reloadTotalCurrencyNew()
                }

            } else {
                // A per-tab currency change reloads with type "fundsCurrency". That rebuilds the
                // beans and redraws the tab but leaves the combined total as it was.
                fundsCurrency = currency
                binding?.amountType?.text = if (currency == "USD") {
                    viewModel?.checkedAmountRadioIndex?.value = 1
                    getString(R.string.mt_amount_usd)
                } else {
                    viewModel?.checkedAmountRadioIndex?.value = 0
                    getString(R.string.mt_amount_hkd)
                }
                lifecycleScope.launchWhenStarted {
                    initLoad("fundsCurrency")
                }
            }
        }
        ll_currency_hkd.setOnClickListener {
            block(0)
        }
        ll_currency_usd.setOnClickListener {
            block(1)
        }
        dialog.show()
    }

    /**
     *  选择币种弹窗
     */
    private fun showCurrencyDialog(isTotalCurrency: Boolean) {
        // Older checkbox variant of the currency picker. An absent view model, index or value
        // ticks USD, and HKD is ticked only when the stored index is exactly 0.
        val dialog = CommonUtil.createDialog(R.layout.dialog_select_currency, this, "bottom", true)
        val radioList = listOf<CheckBox>(
            dialog.findViewById(R.id.radioButtonHkd),
            dialog.findViewById(R.id.radioButtonUsd)
        )
        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
        }
        // The initial tick is set before the listeners are attached below, so opening the dialog
        // does not trigger a selection.
        if (isTotalCurrency) {
            val checkedRadioIndex = viewModel?.checkedTotalRadioIndex
            if (viewModel == null) {
                radioList[1].isChecked = true
            } else {
                if (checkedRadioIndex == null) {
                    radioList[1].isChecked = true
                } else {
                    if (checkedRadioIndex.value != null && checkedRadioIndex.value == 0) {
                        radioList[0].isChecked = true
                    } else {
                        radioList[1].isChecked = true
                    }
                }
            }
        } else {
            val checkedRadioIndex = viewModel?.checkedAmountRadioIndex
            if (viewModel == null) {
                radioList[1].isChecked = true
            } else {
                if (checkedRadioIndex == null) {
                    radioList[1].isChecked = true
                } else {
                    if (checkedRadioIndex.value != null && checkedRadioIndex.value == 0) {
                        radioList[0].isChecked = true
                    } else {
                        radioList[1].isChecked = true
                    }
                }
            }
        }


        // Each box acts as a radio button. Checking one dismisses the dialog, and unchecking the
        // others fires their listeners with false, which those listeners ignore.
        for (radioButton in radioList) {
            radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    // 选中了一个CheckBox时关闭弹窗并将其他CheckBox设为false
                    dialog.dismiss()

                    for (otherRadioButton in radioList.filter { it != buttonView }) {
                        otherRadioButton.isChecked = false
                    }
                    // The currency is taken from the checkbox label text. The USD comparisons
                    // below match only when the label reads exactly "USD", and any other label is
                    // treated as HKD.
                    val currency = buttonView.text.toString()
                    if (isTotalCurrency) {
                        totalCurrency = currency
                        binding?.selectTotalCurrency?.text = if (currency == "USD") {
                            viewModel?.checkedTotalRadioIndex?.value = 1
                            getString(R.string.mt_total_investment_amount_usd_equivalent)
                        } else {
                            viewModel?.checkedTotalRadioIndex?.value = 0
                            getString(R.string.mt_total_investment_amount_hkd_equivalent)
                        }
                        lifecycleScope.launchWhenStarted {
                            initLoad("totalCurrency")
                        }

                    } else {
                        fundsCurrency = currency
                        binding?.amountType?.text = if (currency == "USD") {
                            viewModel?.checkedAmountRadioIndex?.value = 1
                            getString(R.string.mt_amount_usd)
                        } else {
                            viewModel?.checkedAmountRadioIndex?.value = 0
                            getString(R.string.mt_amount_hkd)
                        }
                        lifecycleScope.launchWhenStarted {
                            initLoad("fundsCurrency")
                        }
                    }


                }
            }
        }
        dialog.show()
    }

    /**
     * Applies the current visibility state to the toggle icon (36 dp when shown, 28 dp when
     * hidden), the combined total and the income line, then redraws the last tab. The first call
     * in onCreate happens while goMarketINdex is still 0.
     */
    private fun initShowAmount() {
        if (viewModel?.showAmount?.value == true) {
            binding?.imShowAmount?.setImageDrawable(resources.getDrawable(R.drawable.adv_home_icon_show))
            val size = resources.getDimensionPixelSize(R.dimen.size_36_dp)
            binding?.imShowAmount?.layoutParams?.width = size
            binding?.imShowAmount?.layoutParams?.height = size
        } else {
            binding?.imShowAmount?.setImageDrawable(resources.getDrawable(R.drawable.ic_no_show_password))
            val size = resources.getDimensionPixelSize(R.dimen.size_28_dp)
            binding?.imShowAmount?.layoutParams?.width = size
            binding?.imShowAmount?.layoutParams?.height = size
        }

        // Recomputes the total here as well, so a visibility toggle shows an up-to-date sum even
        // if no observer has fired since the last data change.
        investTotalAsset = StringUtils2.calculateDecimal(
            viewModel?.investTotalAsset?.value.toString(), viewModel?.netLiquidationValue?.value.toString(), true
        )
        binding?.tvInvestTotalAsset?.setSafeState(!(viewModel?.showAmount?.value == true))
        binding?.tvInvestTotalAsset?.setData(
            WealthUtil.dealWithTotalWithFormat(
                investTotalAsset, false
            )
        )
        binding?.tvInvestTotalAsset?.setDecimalStyle(resources.getColor(R.color.mt_black), 24)
        if (viewModel?.showAmount?.value == true) {
            binding?.tvCurrentHoldIncome?.text =
                WealthUtil.dealWithTotalWithFormat(
                    currentHoldIncome
                )
        } else {
            binding?.tvCurrentHoldIncome?.text = "******"
        }
        // Uses goMarketINdex rather than index. With isClick false, a numeric selectTab still
        // overrides it.
        initChange(goMarketINdex, false)
    }

    /**
     * Asks for a stock asset refresh in totalCurrency and uses the reply to handle maintenance. A
     * MaintainInfo with maintainFlag true shows the banner and a one-time dialog. Any other reply
     * hides the banner.
     */
    suspend fun stockAsset() {
        val params = mapOf(
            "params" to mapOf(
                "currency" to totalCurrency
            ), "url" to queryStockAsset
        )
        viewModel?.toFlutterMethodChannel("stockAsset", params, object : OnResultCallback {
            override fun success(data: Any?) {
                if (data != null) {
                    // A reply that is not a MaintainInfo casts to null and falls to the branch
                    // that hides the banner.
                    val maintainInfo = data as? MaintainInfo
                    if (maintainInfo?.maintainFlag == true) {
                        if (canShowMaintainInfo) {
                            canShowMaintainInfo = false
                            binding?.tvMaintainInfo?.visibility = View.VISIBLE
                            // A missing start or end timestamp becomes an empty string, so the
                            // dialog text still formats with a blank slot.
                            val effectiveTimeStr =
                                maintainInfo.effectiveTime?.let {
                                    StringUtils2.convertTimestampToDateTime(it)
                                } ?: ""
                            val invalidTimeStr =
                                maintainInfo.invalidTime?.let {
                                    StringUtils2.convertTimestampToDateTime(it)
                                } ?: ""
                            NoticeDialog(
                                this@AssetHoldingsActivity,
                                {
                                },
                            ).setContent(
                                getString(
                                    R.string.mt_maintain_info_tip4, effectiveTimeStr, invalidTimeStr
                                ), 3
                            ).setConfirmButtonText(R.string.mt_complete).show()

                        }

                    } else {
                        // Hides the banner even if an earlier reply showed it. The dialog stays
                        // suppressed because canShowMaintainInfo is not reset.
                        binding?.tvMaintainInfo?.visibility = View.GONE
                    }
                }
            }
        })
    }


    override fun onStart() {
        super.onStart()
        // The loop uses the total currency in effect at this start. A later total-currency change
        // restarts it in the new currency.
        viewModel?.startLoop(totalCurrency)
    }

    /**
     * Stops the view-model loop whenever the screen leaves the started state, matching the start
     * in onStart.
     */
    override fun onStop() {
        super.onStop()
        viewModel?.stopLoop()
    }

    /**
     * Removes this activity's observers from the four income and asset fields and stops the loop
     * once more, in case onStop did not.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel?.investTotalAsset?.removeObservers(this)
        viewModel?.netLiquidationValue?.removeObservers(this)
        viewModel?.unrealizedPnlByAverage?.removeObservers(this)
        viewModel?.currentHoldIncome?.removeObservers(this)
        viewModel?.stopLoop()
    }
}
