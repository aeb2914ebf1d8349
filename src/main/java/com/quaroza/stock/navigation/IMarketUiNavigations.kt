/*
 * Declares market-screen navigation and helper calls, from warrant fragment updates and crypto
 * list views to launchers for package lists, ETF, heat map, fund flow and ranking pages. The
 * companion object implements the interface by hand, forwarding each call with its arguments in
 * the same order to a delegate obtained once from initInterface and returning the delegate's
 * result unchanged. Callers therefore use IMarketUiNavigations.method(...) directly; the companion
 * keeps no state besides that delegate.
 */
package com.quaroza.stock.navigation

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import base.stock.data.Region
import base.stock.data.contract.Contract
import com.quaroza.kernel.initInterface
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.stock.interfaces.AbCryptoPopularListView

interface IMarketUiNavigations {

    fun updateMarketMergeProgressBar(position: Int, needRefreshRooTreeChildData: Boolean)
    /**
     * The three warrant getters return a String rather than a Fragment; what the string names is
     * up to the implementation.
     */
    fun getStockWarrantTransactionStaticFragment(): String
    fun getStockWarrantOSRatioFragment(): String
    fun getStockWarrantFragment(): String
    fun moreUpdate(fragment: Fragment)
    fun showInvestmentDialog(context: Context)
    fun updateWarrantFragmentBySymbol(fragment: Fragment, contract: Contract)
    fun updateFilter( fragment: Fragment,spinnerWiTypeValue: String, spinnerWiPublisherValue: String, spinnerWiExpireDateValue: String)
    fun getWarrantScrollHeight(fragment: Fragment): Int
    /**
     * Pairs with getCryptoPopularListView: one returns a name string, the other builds an
     * AbCryptoPopularListView from a Context.
     */
    fun getCryptoPopularListViewName(): String
    fun getCryptoPopularListView(context: Context): AbCryptoPopularListView

    fun startPlateConstituentStockPage(context: Context, code: String, name: String, region: Region?)

    /**
     * Four overloads differ by whether a PackageType and topicType with labels are passed; only
     * the variants without PackageType accept a null region. For example,
     * startPackageListPage(ctx, code, name, null) resolves to this one, since it is the only
     * four-argument overload, while adding a PackageType as second argument requires a non-null
     * Region.
     */
    fun startPackageListPage(context: Context, code: String, name: String, region: Region?)
    fun startPackageListPage(context: Context, type: PackageType, code: String, name: String, region: Region)
    fun startPackageListPage(context: Context, type: PackageType, code: String, name: String, topicType: String?, labels: List<MarketDataset.Label>, region: Region)
    fun startPackageListPage(context: Context, code: String, name: String, topicType: String?, labels: List<MarketDataset.Label>, region: Region?)

    fun startUSTreasuryETFActivity(context: Context, dataName: String, topicId: String)
    fun startGlobalETFActivity(context: Context, market: String)
    /**
     * Context, id and name are all nullable; what a null does is left to the implementation.
     */
    fun startConnectDetailPage(context: Context?, id: String?, name: String?)
    fun startPackageETFMallPage(context: Context)

    fun startMarketFragment(context: Context, region: Region)
    fun startMarketListFilterPage(activity: Activity?, code: String?, name: String?, region: Region?)

    fun startETFLeverageFilterActivity(context: Context)

    fun startOptionTabOrActivity(context: Context)
    fun startFCNTabOrActivity(context: Context)

    fun startHeatMapDetail(context: Context?, region: Region?)

    fun startFundFlowDetail(context: Context, id: String)

    fun startFundCertificationActivity(context: Context)

    fun startOverNightRankActivity(context: Context)

    /**
     * Written out by hand instead of delegating with by; because the object implements the
     * interface, a new abstract method added above must get a matching override here or the
     * companion will not compile.
     */
    companion object : IMarketUiNavigations {

        // Initialized eagerly with the companion object, unlike the lazy lookup used for the
        // birthday navigation; every override below reads this single instance.
        private val delegate : IMarketUiNavigations = initInterface(IMarketUiNavigations::class.java)
        // Each override passes its parameters positionally to delegate and adds no checks,
        // defaults or caching.
        override fun updateMarketMergeProgressBar(position: Int, needRefreshRooTreeChildData: Boolean) {
            delegate.updateMarketMergeProgressBar(position, needRefreshRooTreeChildData)
        }

        override fun getStockWarrantTransactionStaticFragment(): String {
            return delegate.getStockWarrantTransactionStaticFragment()
        }

        override fun getStockWarrantOSRatioFragment(): String {
            return delegate.getStockWarrantOSRatioFragment()
        }

        override fun getStockWarrantFragment(): String {
            return delegate.getStockWarrantFragment()
        }

        override fun moreUpdate(fragment: Fragment) {
            delegate.moreUpdate(fragment)
        }

        override fun showInvestmentDialog(context: Context) {
            delegate.showInvestmentDialog(context)
        }

        override fun updateWarrantFragmentBySymbol(fragment: Fragment, contract: Contract) {
            delegate.updateWarrantFragmentBySymbol(fragment, contract)
        }

        // The three spinner values are forwarded in declaration order; swapping two String
        // arguments would still compile, so keep the order aligned with the interface.
        override fun updateFilter(fragment: Fragment, spinnerWiTypeValue: String, spinnerWiPublisherValue: String, spinnerWiExpireDateValue: String) {
            delegate.updateFilter(fragment, spinnerWiTypeValue, spinnerWiPublisherValue, spinnerWiExpireDateValue)
        }

        override fun getWarrantScrollHeight(fragment: Fragment): Int {
            return delegate.getWarrantScrollHeight(fragment)
        }

        override fun getCryptoPopularListViewName(): String {
            return delegate.getCryptoPopularListViewName()
        }

        override fun getCryptoPopularListView(context: Context): AbCryptoPopularListView {
            return delegate.getCryptoPopularListView(context)
        }

        override fun startPlateConstituentStockPage(context: Context, code: String, name: String, region: Region?) {
            delegate.startPlateConstituentStockPage(context, code, name, region)
        }

        // Each startPackageListPage override calls delegate with the same argument list, so Kotlin
        // resolves it to the matching overload on the delegate.
        override fun startPackageListPage(context: Context, code: String, name: String, region: Region?) {
            delegate.startPackageListPage(context, code, name, region)
        }

        override fun startPackageListPage(context: Context, type: PackageType, code: String, name: String, region: Region) {
            delegate.startPackageListPage(context, type, code, name, region)
        }

        // Here region is non-null, matching the other PackageType overload; the topicType variant
        // below keeps a nullable region.
        override fun startPackageListPage(context: Context, type: PackageType, code: String, name: String, topicType: String?, labels: List<MarketDataset.Label>, region: Region) {
            delegate.startPackageListPage(context, type, code, name, topicType, labels, region)
        }

        override fun startPackageListPage(context: Context, code: String, name: String, topicType: String?, labels: List<MarketDataset.Label>, region: Region?) {
            delegate.startPackageListPage(context, code, name, topicType, labels, region)
        }

        override fun startUSTreasuryETFActivity(context: Context, dataName: String, topicId: String) {
            delegate.startUSTreasuryETFActivity(context, dataName, topicId)
        }

        override fun startGlobalETFActivity(context: Context, market: String) {
            delegate.startGlobalETFActivity(context, market)
        }

        // Nullable arguments pass through unchecked; a null context reaches the delegate as is.
        override fun startConnectDetailPage(context: Context?, id: String?, name: String?) {
            delegate.startConnectDetailPage(context, id, name)
        }

        override fun startPackageETFMallPage(context: Context) {
            delegate.startPackageETFMallPage(context)
        }

        override fun startMarketFragment(context: Context, region: Region) {
            delegate.startMarketFragment(context, region)
        }

        // Takes an Activity rather than a Context, and all four arguments may be null.
        override fun startMarketListFilterPage(activity: Activity?, code: String?, name: String?, region: Region?) {
            delegate.startMarketListFilterPage(activity, code, name, region)
        }

        override fun startETFLeverageFilterActivity(context: Context) {
            delegate.startETFLeverageFilterActivity(context)
        }

        override fun startOptionTabOrActivity(context: Context) {
            delegate.startOptionTabOrActivity(context)
        }

        override fun startFCNTabOrActivity(context: Context) {
            delegate.startFCNTabOrActivity(context)
        }

        // Both context and region may be null here, unlike startMarketFragment, which requires
        // both.
        override fun startHeatMapDetail(context: Context?, region: Region?) {
            delegate.startHeatMapDetail(context, region)
        }

        override fun startFundFlowDetail(context: Context, id: String) {
            delegate.startFundFlowDetail(context, id)
        }

        override fun startFundCertificationActivity(context: Context) {
            delegate.startFundCertificationActivity(context)
        }

        override fun startOverNightRankActivity(context: Context) {
            delegate.startOverNightRankActivity(context)
        }
    }
}
