/*
 * Implements the market UI navigation contract by turning each request into a concrete activity or
 * fragment launch, or into a call on a warrant fragment that the caller already holds. Most
 * methods build an Intent and hand it to Navigations.startActivity, or open a fragment inside
 * FragmentContainerActivity. The warrant helpers check the fragment's runtime type and quietly
 * ignore types they do not handle. The four startPackageListPage overloads validate their input
 * and all funnel into the seven-argument version. That version chooses the activity, attaches the
 * shared package extras and records an event for the code. The class holds no fields, so the only
 * state it writes is the realCode of the PackageType passed in.
 */
package com.quaroza

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import base.stock.R
import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.config.BFFConfig
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.navigations.StartMainParams
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.ui.market.AUStockFragment
import com.quaroza.quote.ui.market.FCNFragment
import com.quaroza.quote.ui.market.HKStockFragment
import com.quaroza.quote.ui.market.MarketMergeFragmentUtil
import com.quaroza.quote.ui.market.NZStockFragment
import com.quaroza.quote.ui.market.OptionFragment
import com.quaroza.quote.ui.market.SIStockFragment
import com.quaroza.quote.ui.market.USStockFragment
import com.quaroza.quote.ui.stockPackage.activity.BaseStockPackageListActivity
import com.quaroza.quote.ui.stockPackage.activity.ChinaAndStarStockListActivity
import com.quaroza.quote.ui.stockPackage.activity.ETFLeverageFilterActivity
import com.quaroza.quote.ui.stockPackage.activity.EtfRankActivity
import com.quaroza.quote.ui.stockPackage.activity.FundCertificationActivity
import com.quaroza.quote.ui.stockPackage.activity.FundFlowDetailActivity
import com.quaroza.quote.ui.stockPackage.activity.GlobalETFActivity
import com.quaroza.quote.ui.stockPackage.activity.HeatMapDetailActivity
import com.quaroza.quote.ui.stockPackage.activity.MarketConnectDetailActivity
import com.quaroza.quote.ui.stockPackage.activity.MarketListFilterSettingActivity
import com.quaroza.quote.ui.stockPackage.activity.OptionRankListActivity
import com.quaroza.quote.ui.stockPackage.activity.PackageETFMallActivity
import com.quaroza.quote.ui.stockPackage.activity.PackageMarketConnectActivity
import com.quaroza.quote.ui.stockPackage.activity.PackagePlateActivity
import com.quaroza.quote.ui.stockPackage.activity.PackageStockHorizontalScrollListActivity
import com.quaroza.quote.ui.stockPackage.activity.PackageStockListActivity
import com.quaroza.quote.ui.stockPackage.activity.PackageToday52WeekHighLowActivity
import com.quaroza.quote.ui.stockPackage.activity.PackageTodayCNStockNoticeActivity
import com.quaroza.quote.ui.stockPackage.activity.PackageTodayCNStockReportedActivity
import com.quaroza.quote.ui.stockPackage.activity.PackageTodayEarningsOrDividendsActivity
import com.quaroza.quote.ui.stockPackage.activity.PackageTodayIPOActivity
import com.quaroza.quote.ui.stockPackage.activity.PackageTodayUpDownActivity
import com.quaroza.quote.ui.stockPackage.activity.PackageUSStockETFActivity
import com.quaroza.quote.ui.stockPackage.activity.PlateConstituentStockActivity
import com.quaroza.quote.ui.stockPackage.activity.USTreasuryETFActivity
import com.quaroza.quote.ui.widget.CryptoPopularListView
import com.quaroza.stock.interfaces.AbCryptoPopularListView
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.ui.FragmentContainerActivity
import com.quaroza.warrant.ui.WarrantFilterFragment
import com.quaroza.warrant.ui.WarrantOSRatioFragment
import com.quaroza.warrant.ui.WarrantTransactionStaticFragment

class MarketUiNavigationsImpl : IMarketUiNavigations {

    /**
     * Opens the market home screen for a region inside a generic fragment container, using the
     * fragment class and a title string chosen for that region.
     */
    override fun startMarketFragment(context: Context, region: Region) {
        // Pairs the fragment class with its title resource. HK, SI, AU and NZ each have their own
        // fragment, and NZ gets the empty string as its title. Any other region falls to the else
        // branch: Region.US, or a region not listed here, opens USStockFragment with the US title.
        val fragment = when (region) {
            Region.HK -> HKStockFragment::class.java to R.string.mobile_comm_common_hk
            Region.SI -> SIStockFragment::class.java to R.string.mobile_comm_common_sg
            Region.AU -> AUStockFragment::class.java to R.string.mobile_comm_common_au
            Region.NZ -> NZStockFragment::class.java to R.string.empty
            else -> USStockFragment::class.java to R.string.mobile_comm_common_us
        }
        FragmentContainerActivity.start(
            context,
            fragment.first,
            null,
            ResourceUtil.getString(fragment.second),
            false,
            false,
            true,
            false
        )
    }

    override fun startOverNightRankActivity(context: Context) {

    }

    override fun showInvestmentDialog(context: Context) {

    }

    /**
     * Does nothing unless the activity and region are present and the code is non-empty; a null or
     * empty name is still forwarded as an extra.
     */
    override fun startMarketListFilterPage(activity: Activity?, code: String?, name: String?, region: Region?) {
        if (activity == null || TextUtils.isEmpty(code) || region == null) {
            return
        }
        val intent = Intent(activity, MarketListFilterSettingActivity::class.java)
        intent.putExtra("package_code", code)
        intent.putExtra("package_name", name)
        intent.putExtra("package_region", region.toString())
        // Started for a result, so the filter screen's answer comes back to this activity's
        // onActivityResult under request code 9003; the receiving code must check for that same
        // number.
        activity.startActivityForResult(intent, 9003)
    }

    /**
     * The three warrant getters return fully qualified class names rather than instances, so
     * callers can create the fragments by name.
     */
    override fun getStockWarrantOSRatioFragment(): String {
        return WarrantOSRatioFragment::class.java.name
    }

    override fun getStockWarrantTransactionStaticFragment(): String {
        return WarrantTransactionStaticFragment::class.java.name
    }

    override fun getStockWarrantFragment(): String {
        return WarrantFilterFragment::class.java.name
    }

    /**
     * Pushes a new contract into whichever warrant fragment is shown. The filter and OS ratio
     * fragments get the symbol and the Chinese name, and the transaction fragment only refreshes.
     * Any other fragment type falls through every branch and is left unchanged.
     */
    override fun updateWarrantFragmentBySymbol(fragment: Fragment, contract: Contract) {
        when (fragment) {
            is WarrantFilterFragment -> {
                fragment.updateBySymbolWithoutSearch(contract.symbol, contract.nameCN)
            }

            is WarrantOSRatioFragment -> {
                fragment.updateBySymbolWithoutSearch(contract.symbol, contract.nameCN)
            }

            is WarrantTransactionStaticFragment -> {
                fragment.refreshData()
            }
        }
    }

    /**
     * Only a WarrantFilterFragment receives the three spinner values; for any other fragment the
     * call has no effect.
     */
    override fun updateFilter(
        fragment: Fragment,
        spinnerWiTypeValue: String,
        spinnerWiPublisherValue: String,
        spinnerWiExpireDateValue: String
    ) {
        if (fragment is WarrantFilterFragment) {
            fragment.updateFilter(spinnerWiTypeValue, spinnerWiPublisherValue, spinnerWiExpireDateValue)
        }
    }

    override fun moreUpdate(fragment: Fragment) {
        if (fragment is WarrantFilterFragment) {
            fragment.moreUpdate()
        }
    }

    /**
     * Reports the scroll height only for WarrantOSRatioFragment and returns 0 for every other
     * fragment, so callers cannot tell "not that fragment" from a real height of 0.
     */
    override fun getWarrantScrollHeight(fragment: Fragment): Int {
        return if (fragment is WarrantOSRatioFragment) {
            fragment.scrollHeight
        } else 0
    }

    override fun startPackageETFMallPage(context: Context) {
        Navigations.startActivity(context, Intent(context, PackageETFMallActivity::class.java))
    }

    override fun startFundCertificationActivity(context: Context) {
        Navigations.startActivity(context, Intent(context, FundCertificationActivity::class.java))
    }

    /**
     * Builds a new view on each call, so every caller owns its own instance.
     */
    override fun getCryptoPopularListView(context: Context): AbCryptoPopularListView {
        return CryptoPopularListView(context)
    }

    override fun getCryptoPopularListViewName(): String {
        return CryptoPopularListView::class.java.name
    }

    override fun startOptionTabOrActivity(context: Context) {
        FragmentContainerActivity.start(
            context,
            OptionFragment::class.java,
            null,
            ResourceUtil.getString(R.string.mobile_comm_common_base_option)
        )
    }

    /**
     * Resolves the package type from the code and stops for an empty code, an unknown code (null)
     * or OTHER. Callers must pass a non-null region, because it is asserted non-null before the
     * call. The topic type is passed as "" and the labels as an empty list.
     */
    override fun startPackageListPage(context: Context, code: String, name: String, region: Region?) {
        if (TextUtils.isEmpty(code)) {
            return
        }
        val packageType = PackageType.fromString(code)
        if (packageType == null || packageType == PackageType.OTHER) {
            return
        }
        startPackageListPage(context, packageType, code, name, "", emptyList(), region!!)
    }

    override fun startPackageListPage(
        context: Context,
        code: String,
        name: String,
        topicType: String?,
        labels: List<MarketDataset.Label>,
        region: Region?
    ) {
        if (TextUtils.isEmpty(code)) {
            return
        }
        val packageType = PackageType.fromString(code)
        // Because && binds tighter than ||, this stops when the type is null, or when it is OTHER
        // and the topic type is not "etfTopic". For example, code resolving to OTHER with
        // topicType "etfTopic" passes here, matches no branch in the router below, and ends up in
        // EtfRankActivity.
        if (packageType == null || packageType == PackageType.OTHER && "etfTopic" != topicType) {
            return
        }

        startPackageListPage(context, packageType, code, name, topicType, labels, region!!)
    }

    override fun startGlobalETFActivity(context: Context, market: String) {
        GlobalETFActivity.startThisActivity(context, market)
    }

    /**
     * Convenience form for callers that already have a resolved type; it fills in an empty topic
     * type and no labels.
     */
    override fun startPackageListPage(context: Context, type: PackageType, code: String, name: String, region: Region) {
        startPackageListPage(context, type, code, name, "", emptyList(), region)
    }

    /**
     * Central router for package list screens: it picks an activity by package type, falls back to
     * the ETF rank screen for ETF topics, attaches the common extras and records the visit.
     */
    override fun startPackageListPage(
        context: Context,
        type: PackageType,
        code: String,
        name: String,
        topicType: String?,
        labels: List<MarketDataset.Label>,
        region: Region
    ) {
        // Fills realCode from the given code only when it is empty, so a realCode that is already
        // set is kept. The write lands on the type object itself, so later calls that pass the
        // same object see the stored value.
        if (TextUtils.isEmpty(type.realCode)) {
            type.realCode = code
        }
        var intent: Intent? = null
        when (type) {
            // All of these types share one generic list activity and differ only in the extras
            // added further down.
            PackageType.STOCK_HK_ETF,
            PackageType.UK_FUND,
            PackageType.AU_ETF,
            PackageType.CHINA_AND_STAR,
            PackageType.STOCK_AH,
            PackageType.RANKING,
            PackageType.CONSTITUENT,
            PackageType.RI_RANKING,
            PackageType.CRYPTO_RANKING,
            PackageType.HOT_BLOCK,
            PackageType.HOT_STOCK -> intent = Intent(context, PackageStockListActivity::class.java)

            PackageType.GLOBAL_TAB_FOREX,
            PackageType.GLOBAL_TAB_INDICES,
            PackageType.GLOBAL_TAB_BOND -> intent =
                Intent(context, PackageStockHorizontalScrollListActivity::class.java)

            PackageType.STOCK_ETF -> intent = Intent(context, PackageUSStockETFActivity::class.java)
            PackageType.PLATE -> intent = Intent(context, PackagePlateActivity::class.java)
            PackageType.TODAY_UP_DOWN -> intent = Intent(context, PackageTodayUpDownActivity::class.java)
            PackageType.TODAY_WEEK_52 -> intent = Intent(context, PackageToday52WeekHighLowActivity::class.java)
            PackageType.TODAY_IPO -> intent = Intent(context, PackageTodayIPOActivity::class.java)
            PackageType.TODAY_EARNING_DIVIDEND -> intent =
                Intent(context, PackageTodayEarningsOrDividendsActivity::class.java)

            PackageType.TODAY_CN_NOTICE -> intent = Intent(context, PackageTodayCNStockNoticeActivity::class.java)
            PackageType.TODAY_CN_REPORTED -> intent = Intent(context, PackageTodayCNStockReportedActivity::class.java)
            PackageType.CN_HK_CONNECT -> intent = Intent(context, PackageMarketConnectActivity::class.java)
            PackageType.HK_ADR, PackageType.NEW_CHINA_AND_STAR -> intent =
                Intent(context, ChinaAndStarStockListActivity::class.java)

            // The option ranking screen needs extra input of its own, passed as the fixed value 1
            // plus the region, in addition to the shared extras added further down.
            PackageType.OPTION_RANKING -> {
                intent = Intent(context, OptionRankListActivity::class.java)
                OptionRankListActivity.addExtra(intent, 1, region)
            }

            else -> {
            }
        }
        // The fallback applies only when no type-specific screen matched. A matching type such as
        // PLATE keeps its own activity even when topicType is "etfTopic".
        if (intent == null && "etfTopic" == topicType) {
            intent = Intent(context, EtfRankActivity::class.java)
        }
        // When no activity matched and the ETF-topic fallback did not apply, nothing is launched,
        // yet the event below is still recorded.
        if (intent != null) {
            BaseStockPackageListActivity.addExtra(intent, code, name, topicType, labels, region)
            Navigations.startActivity(context, intent)
        }
        // Runs on every path through this method, including the path where no screen opens.
        Navigations.recordEvent(code, region)
    }

    /**
     * Decides from the stored quote config whether FCN lives as a tab in the main screen or opens
     * as a standalone page.
     */
    override fun startFCNTabOrActivity(context: Context) {
        val bffConfigs = GsonHelper.listFromJson(
            QuotePrefs.getQuoteConfig(), BFFConfig::class.java
        )
        // A missing or unparsable config list skips the loop and takes the standalone path. Only
        // an entry named exactly "FCN" whose visible flag is set redirects to the main screen.
        if (bffConfigs != null) {
            for (config in bffConfigs) {
                if (config.name == "FCN" && config.visible) {
                    // Returns right after the first matching entry, so the container page below
                    // opens only when no visible FCN entry exists.
                    Navigations.startMain(context, StartMainParams(1, "FCNFragment"))
                    return
                }
            }
        }
        FragmentContainerActivity.start(
            context,
            FCNFragment::class.java,
            null,
            ResourceUtil.getString(R.string.mobile_comm_common_notes)
        )
    }

    /**
     * The region is optional here. A null region stores a null extra, and the target screen has to
     * handle that.
     */
    override fun startPlateConstituentStockPage(context: Context, code: String, name: String, region: Region?) {
        val intent = Intent(context, PlateConstituentStockActivity::class.java)
        intent.putExtra("id", code)
        intent.putExtra("name", name)
        intent.putExtra("package_region", region?.toString())
        Navigations.startActivity(context, intent)
    }

    override fun startConnectDetailPage(context: Context?, id: String?, name: String?) {
        // Sends an analytics event only for the four connect ids listed. Any other id, and a null
        // id, skips tracking, and the detail page is opened in every case.
        if (id != null) {
            when (id) {
                "connect_hk_sh" -> TrackUtils.onAppBehavior("港股Tab", "沪股通-港股")
                "connect_sh_hk" -> TrackUtils.onAppBehavior("港股Tab", "港股通(沪)-港股")
                "connect_sz_hk" -> TrackUtils.onAppBehavior("港股Tab", "港股通(深)-港股")
                "connect_hk_sz" -> TrackUtils.onAppBehavior("港股Tab", "深股通-港股")
            }
        }
        val intent = Intent(context, MarketConnectDetailActivity::class.java)
        intent.putExtra("id", id)
        intent.putExtra("name", name)
        Navigations.startActivity(context, intent)
    }

    /**
     * Opens the treasury ETF screen with the topic id and the market string "us".
     */
    override fun startUSTreasuryETFActivity(context: Context, market: String, topicId: String) {
        USTreasuryETFActivity.startThisActivity(context, "us", topicId)
    }

    /**
     * Returns silently for a null context; a null region is still forwarded to the activity's
     * extra helper.
     */
    override fun startHeatMapDetail(context: Context?, region: Region?) {
        if (context == null) {
            return
        }
        val intent = Intent(context, HeatMapDetailActivity::class.java)
        HeatMapDetailActivity.addExtra(intent, region)
        Navigations.startActivity(context, intent)
    }

    override fun startFundFlowDetail(context: Context, id: String) {
        val intent = Intent(context, FundFlowDetailActivity::class.java)
        FundFlowDetailActivity.putExtra(intent, id)
        Navigations.startActivity(context, intent)
    }

    override fun startETFLeverageFilterActivity(context: Context) {
        Navigations.startActivity(context, Intent(context, ETFLeverageFilterActivity::class.java))
    }

    /**
     * Passes the request straight to the shared market-merge helper, which owns the progress bar
     * state for each position.
     */
    override fun updateMarketMergeProgressBar(
        position: Int,
        visible: Boolean
    ) {
        MarketMergeFragmentUtil.updateProgressBar(position, visible)
    }
}
