/*
 * Shows contract search results as list rows, each with a logo, a region icon, currency,
 * delisting, fractional-share and contra markers, and a watchlist toggle button. The adapter
 * builds StockHolders from list_item_search_stock. On every bind it copies its current
 * searchVerCode and searchRequestID into the holder, then calls bind with a one-based position
 * string. Tapping a row puts stats-position JSON into the nearest AppCompatActivity's page extra,
 * opens stock detail, moves the chosen word to the front of the saved search history and reports a
 * click. doLogImpression reports an impression once per type-plus-targetID key in a shared set.
 */
package base.stock.community.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import base.stock.data.Region
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.unwrapTigerContext
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.Volatiles
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder

import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.StatsPosition
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.quote.ToggleWatchlistDialog
import com.quaroza.stock.utils.StockLogoHelper
import com.quaroza.stock.utils.UIUtils

import org.json.JSONObject

/**
 * searchVerCode and searchRequestID are vars so callers can change them after a new search; page
 * and type are fixed once a holder is created.
 */
open class SearchStockAdapter(
        val page: String = "",
        var searchVerCode: String? = "",
        var searchRequestID: String? = "",
        val type: String? = "股票"
) : RecyclerArrayAdapter<IBContract, SearchStockAdapter.StockHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StockHolder =
        StockHolder(ViewUtil.newInstance(parent, R.layout.list_item_search_stock), page, searchVerCode, searchRequestID, type)

    override fun onBindViewHolder(holder: StockHolder, position: Int) {
        // Copying these on every bind keeps recycled holders reporting the latest request rather
        // than the values they were created with.
        holder.searchVerCode = searchVerCode
        holder.searchRequestID = searchRequestID
        // The position is sent as a one-based string, so adapter position 0 becomes "1".
        holder.bind(get(position), "${position + 1}")
    }

    /**
     * bind must run first: it sets contract and targetID, which doSearchStat needs for click and
     * impression reports.
     */
    open class StockHolder(
            view: View,
            val page: String = "",
            var searchVerCode: String? = "",
            var searchRequestID: String? = "",
            val type: String? = "股票"
    ) : SimpleViewHolder(view), ISearchBaseViewHolder {
        private val addBtn: ImageView = view.findViewById(R.id.image_search_stock_add_or_remove)
        private val region: ImageView = view.findViewById(R.id.image_stock_region)

        private val currency: ImageView = view.findViewById(R.id.image_currency)
        private val symbol: TextView = view.findViewById(R.id.text_search_stock_name)
        private val name: TextView = view.findViewById(R.id.text_search_stock_code)
        private val halted: TextView = view.findViewById(R.id.text_search_halted)
        private val fractionalShareIcon: ImageView = view.findViewById(R.id.image_fractional_shares)
        private val imvContra: ImageView = view.findViewById(R.id.imv_contra)
        private var contract: IBContract? = null
        /**
         * Set only in onClickContract, so an impression logged before any click reports an empty
         * position.
         */
        private var positionInSection: String? = null
        private var targetID: String? = null
        private var tabName: String? = null
        private val icLogo: ImageView = view.findViewById(R.id.stock_logo)

        open fun onClickContract(contract: IBContract, positionInSection: String?) {
            val json = JSONObject()
            StatsPosition.injectStatsPositionExtra(json, contract.getTag(R.id.tag_key_quote_log_sid) as? String, contract.getTag(R.id.tag_key_quote_log_index) as? String)
            itemView.context.unwrapTigerContext().run {
                var res: Context? = this
                var activity: Activity? = null
                // Walks down ContextWrapper base contexts, unwrapping each, until it finds an
                // AppCompatActivity subclass. It stops at a non-wrapper or null base, and then no
                // page extra is set.
                while (res != null) {
                    if (AppCompatActivity::class.java.isAssignableFrom(res.javaClass)) {
                        activity = res as Activity
                        break
                    }
                    if (res is ContextWrapper) {
                        res = res.baseContext?.unwrapTigerContext()
                    } else {
                        break
                    }
                }
                activity?.let {
                    TrackPageUtils.setPageExtra(it) {
                        json.toString()
                    }
                }
            }

            IQuoteNavigations.startStockDetail(itemView.context, contract)
            // The history word follows the name/code switch preference: symbol when it is enabled,
            // otherwise nameCN.
            if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) {
                onSearchWord(contract.symbol)
            } else
                onSearchWord(contract.nameCN)
            // Stored before doSearchStat so the click report carries the row position.
            this.positionInSection = positionInSection
            doSearchStat(true)
        }

        fun onSearchWord(word: String) {
            if (!TextUtils.isEmpty(word)) {
                val searchHistory = BaseUIPrefs.getSearchHistory()
                val searchs =
                    searchHistory.split("@_@").toMutableList()
                if (!CollectionUtil.isEmpty(searchs)) {
                    val index = searchs.indexOf(word)
                    // indexOf returns -1 when the word is absent, so nothing is removed in that
                    // case.
                    if (index >= 0 && index < searchs.size) {
                        searchs.removeAt(index)
                    }
                    searchs.add(0, word)
                    BaseUIPrefs.setSearchHistory(if (CollectionUtil.moreThan(searchs, 10)) searchs.subList(0, 10).joinToString(separator = "@_@") else searchs.joinToString(separator = "@_@"))
                }
            }
        }

        fun bind(contract: IBContract?, positionInSection: String?) {
            this.contract = contract
            // A null contract clears the stored one and leaves the views as they were bound
            // before.
            if (contract == null) return
            if (BaseUIPrefs.isShowStockLogo() && !contract.isFund()) {
                icLogo.visible()
                StockLogoHelper.displayLogo(contract, icLogo)
            } else
                icLogo.gone()
            targetID = contract.pureSymbol
            itemView.setOnClickListener { onClickContract(contract, positionInSection) }
            name.text = contract.firstLineInfo
            // Overwrites contract.region for bonds, bond yields, forex and futures before the
            // region icon is chosen. The first matching check wins, and any other contract keeps
            // its own region.
            when {
                contract.isBond() -> {
                    contract.region = Region.BOND
                }
                contract.isBondYield() -> {
                    contract.region = Region.BOND_YIELD
                }
                contract.isForex() -> {
                    contract.region = Region.FOREX
                }
                contract.isFuture() -> {
                    contract.region = Region.FUT
                }
            }
            UIUtils.setRegionIcon(region, contract.region)

            // Only funds show a currency icon, taken from fundCurrency.
            if (contract.isFund()) {
                UIUtils.setCurrencyIcon(currency, contract.fundCurrency)
                currency.visible()
            } else {
                currency.gone()
            }

            halted.apply {
                // A delisted contract shows the delisting label in parentheses; otherwise the text
                // is emptied and the view is gone.
                text = if (contract.isDelisted) "(${ResourceUtil.getString(R.string.common_delisting)})" else ""
                ViewUtil.setVisibleOrGone(this, contract.isDelisted)
            }
            // BK and WIChain contracts get the add button only when they have BK detail; all
            // others always get it. Invisible rather than gone keeps the row layout stable.
            val canToggleBK = if (contract.isBK() || contract.isWIChain())
                contract.hasBKDetail()
            else
                true
            ViewUtil.setVisibleOrInvisible(addBtn, canToggleBK)
            val fractionalShares = KernelPrefs.getFractionalShares()
            // Shown only when the symbol is in the stored fractional-shares list and the trade
            // service is not using contra.
            ViewUtil.setVisibleOrGone(fractionalShareIcon, fractionalShares != null && fractionalShares.contains(contract.symbol) && !KernelService.getTradeService().isUsingContra())
            // Needs all of these: TBSG, one of the US, HK, AU, SI or CN markets, a contra
            // contract, and either a contra status or open-contra availability.
            imvContra.visibleOrGone((Volatiles.isTBSG() && (contract.isUs() || contract.isHk() || contract.isAu() || contract.isSi() || contract.isCn())) && contract.isContra && (KernelService.getTradeService().hasContraStatus() || KernelService.getTradeService().isOpenContraAvailable()))
            // A BK contract without detail shows only its pure symbol and returns early. The add
            // button, already invisible here, gets no icon, tags or listener.
            if (contract.isBK() && !contract.hasBKDetail()) {
                symbol.text = contract.pureSymbol
                return
            } else {
                symbol.text = contract.secondLineInfo
                ViewUtil.setVisibleOrGone(symbol, !contract.isWIChain())
            }
            // The icon and the selected state both reflect portfolio membership at bind time, not
            // at click time.
            updateAddBtnState(addBtn, contract.key)
            addBtn.isSelected = KernelService.getQuoteService().isInPortfolio(contract.key)
            // The listener reads symbol, name, region, security type and halted back from these
            // tags.
            addBtn.setTag(R.id.tag_symbol, contract.key)
            addBtn.setTag(R.id.tag_name, contract.nameCN)
            addBtn.setTag(R.id.tag_region, contract.region.name)
            addBtn.setTag(R.id.tag_sec_type, contract.secType.value)
            addBtn.setTag(R.id.tag_halted, contract.halted)
            addBtn.setOnClickListener { v ->
                if (!TextUtils.isEmpty(page))
                    TrackUtils.onActionClick(page, "点击\u201c心\u201d添加自选-搜索页")
                val symbol = v.getTag(R.id.tag_symbol) as String
                val nameCN = v.getTag(R.id.tag_name) as String
                val region = v.getTag(R.id.tag_region) as String
                val secType = v.getTag(R.id.tag_sec_type) as String
                val halted = v.getTag(R.id.tag_halted) as Int
                L.d("click toggle: ", symbol)
                IBContract(symbol, nameCN, region, secType, halted)
                // Membership is checked before toggling, so the add-watchlist behavior event fires
                // only for contracts not yet in the portfolio.
                val added = KernelService.getQuoteService().isInPortfolio(symbol)
                if (!added) {
                    // Add watchlist
                    TrackUtils.onAppBehavior("搜索", "自选btn")
                }
                ToggleWatchlistDialog.toggleWatchlist(v.context, contract)
                // Membership is read again after toggleWatchlist returns, and its negation is what
                // gets reported.
                TrackUtils.onTogglePortfolio("搜索（顶部）", !KernelService.getQuoteService().isInPortfolio(symbol), contract)
            }
        }

        /**
         * Picks the icon from a theme attribute, so the drawable depends on the current theme.
         */
        private fun updateAddBtnState(addBtn: ImageView, symbol: String) {
            addBtn.apply {
                if (KernelService.getQuoteService().isInPortfolio(symbol))
                    setImageResource(ResourceUtil.getResIdByAttr(context, R.attr.addedPortfolioIcon))
                else
                    setImageResource(ResourceUtil.getResIdByAttr(context, R.attr.addPortfolioPlusIcon))
            }
        }

        private fun doSearchStat(isClick: Boolean) {
            // Does nothing until bind has stored a non-null contract; null text fields are sent as
            // empty strings.
            contract?.let {
                KernelService.getCommunityService().onSelectQueryResult(type.orEmpty(), targetID.orEmpty(), it.nameCN, positionInSection.orEmpty(), searchVerCode.orEmpty(), searchRequestID.orEmpty(), tabName.orEmpty(), isClick)
            }
        }

        override fun doLogImpression(impressionLoggedDataKey: HashSet<String>, tabName: String) {
            // tabName is stored before the report so the impression includes it. The key is type
            // and targetID concatenated, so a null type contributes the text "null". The report is
            // sent only when the shared set did not already hold the key.
            this.tabName = tabName
            if (impressionLoggedDataKey.add(type + targetID)) doSearchStat(false)
        }
    }
}
