/*
 * Builds the lite portfolio list as one parent section holding a cash section, one holding section
 * per security group and a nested container of per-portfolio sections. Callers feed it assets,
 * positions and pending orders. Each asset or position update sends independent-account data
 * (portfolio id 0) to the cash or holding sections and rebuilds or updates the per-portfolio
 * sections. It then calls resetExtraData, which recomputes visibility and the column red dot from
 * the current order counts. Because resetExtraData reads orderCount, pending orders set earlier
 * decide which empty sections stay visible after the next data update.
 */
package base.stock.trade.ui.portfoliosection.lite

import base.stock.data.Region
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.data.omnibus.PortfolioConsolidatedAsset
import base.stock.tiger.trade.data.omnibus.PortfolioConsolidatedPosition
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.trade.ui.portfoliosection.PortfolioSectionComparators
import base.stock.trade.ui.portfoliosection.lite.data.CashSection
import base.stock.trade.ui.portfoliosection.lite.data.HoldingSection
import base.stock.trade.ui.portfoliosection.lite.data.PortfolioSection

import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.PortfolioId
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.trade.Order
import com.quaroza.stock.ui.recyclerview.section.BaseSectionAdapter.BaseSection
import com.quaroza.stock.ui.recyclerview.section.MultiSection

/**
 * Parent of every section in the lite list; holdingGroupComparator is handed to the base class as
 * its comparator.
 */
class PortfolioLiteSection : MultiSection<BaseSection>(
    "",
    comparator = PortfolioSectionComparators.holdingGroupComparator
) {
    val cashSection = CashSection()
    /**
     * Each string is the group key that setHoldings and setPendingOrders compare with a holding's
     * or order's secGroupType; groups not listed here get a section created on demand by
     * ensureSections.
     */
    val holdingSectionVault = HoldingSection("VAULT")
    val holdingSectionSec = HoldingSection("SECURITY")
    val holdingSectionFund = HoldingSection("FUND")
    /**
     * Its children are one PortfolioSection per portfolio id other than 0 and -1;
     * setPortfolioConsolidatedAssets rebuilds it, setPortfolioPositions only updates or appends.
     */
    val portfolioSections = MultiSection<PortfolioSection>("PORTFOLIO")
    val holdingSectionNote = HoldingSection("NOTE")
    val holdingSectionBond = HoldingSection("BOND")

    init {
        // These SEC display flags are read here and again at the end of resetExtraData, so a
        // settings change takes effect on the next asset or position update.
        holdingSectionSec.plainSection.showTodayPnlPercent =
            !PositionSettingsModel.isPortfolioStrategyMode(SegType.SEC)
        holdingSectionSec.plainSection.showYesterdayPnl =
            PositionSettingsModel.getPositionCalculation(SegType.SEC) == "Overnight"

        addAllSections(
            listOf(
                cashSection,
                holdingSectionVault,
                holdingSectionSec,
                holdingSectionFund,
                portfolioSections,
                holdingSectionNote,
                holdingSectionBond
            )
        )
    }

    /**
     * The portfolio container is replaced by its own non-empty portfolio sections, and every other
     * child is kept only if it has items; a container with P1 (3 items) and P2 (0) contributes
     * just P1.
     */
    fun getSectionsAnchorable(): List<BaseSection> {
        return sections.flatMap {
            if (it == portfolioSections) {
                portfolioSections.sections.filter { section ->
                    section.getItemCount() > 0
                }
            } else {
                if (it.getItemCount() > 0) {
                    listOf(it)
                } else emptyList()
            }
        }
    }

    /**
     * Portfolio id 0 means the independent account, so the lookup goes by group among the
     * top-level children, with a null group becoming the empty name; any other id looks up that
     * portfolio's section by its derived name.
     */
    fun getSection(secGroupType: String?, portfolioId: Long): BaseSection? {
        return if (portfolioId == 0L) {
            getSection(secGroupType ?: "")
        } else {
            portfolioSections.getSection(PortfolioId.getSectionName(portfolioId))
        }
    }

    fun setPortfolioConsolidatedAssets(
        independentAsset: OmnibusAsset?,
        portfolioAssets: List<PortfolioConsolidatedAsset>?
    ) {
        // An explicit independent asset wins; otherwise the entry with portfolio id 0 supplies it,
        // and if neither exists the cash section keeps its previous asset.
        val finalIndependentAsset = independentAsset ?: portfolioAssets?.find {
            it.portfolioId == 0L
        }?.assetDetails
        if (finalIndependentAsset != null) {
            cashSection.setAsset(finalIndependentAsset)
        }

        // Collects the new portfolio order from portfolioAssets; existing sections are reused by
        // name so their state survives, and any portfolio absent from portfolioAssets is dropped
        // when the container is cleared below.
        portfolioSectionList.clear()
        portfolioAssets?.forEach {
            // Id 0 was handled above as the independent account and -1 is skipped too, so only
            // real portfolios get a section.
            if (it.portfolioId != -1L && it.portfolioId != 0L) {
                var section = portfolioSections.getSection(it.sectionName)
                if (section == null) {
                    section = PortfolioSection(it.portfolioId)
                }
                // A portfolio without asset details keeps its section and its place in the list,
                // but its title and asset stay as they were.
                if (it.assetDetails != null) {
                    section.text = it.portfolioName
                    section.setAsset(it.assetDetails!!, false)
                }
                portfolioSectionList.add(section)
            }
        }

        // The container is replaced wholesale so its children match portfolioSectionList exactly,
        // in that order.
        portfolioSections.clear()
        portfolioSections.addAllSections(portfolioSectionList)
        resetExtraData()
    }

    fun setPortfolioPositions(
        independentPosition: Collection<Holding>?,
        portfolioPositions: List<PortfolioConsolidatedPosition>?
    ) {
        // Same fallback as for assets: explicit holdings win, otherwise the id 0 entry's holdings
        // are used.
        val finalIndependentPosition =
            independentPosition ?: portfolioPositions?.find { it.portfolioId == 0L }?.holdings

        setHoldings(finalIndependentPosition)

        portfolioSectionList.clear()
        // Unlike the asset update, no portfolio section is removed here: matching ones are updated
        // and new portfolios are appended to the container.
        portfolioPositions?.forEach {
            if (it.portfolioId != -1L && it.portfolioId != 0L) {
                var section = portfolioSections.getSection(it.sectionName)
                if (section == null) {
                    section = PortfolioSection(it.portfolioId)
                    portfolioSections.addSection(section)
                }
                section.text = it.portfolioName
                section.setHoldings(it.holdings)
            }
        }

        resetExtraData()
    }

    /**
     * Scratch grouping used only inside setHoldings; it is cleared before and after, so it keeps
     * no holdings between calls.
     */
    private val secGroupTypeToHoldings: MutableMap<String, MutableList<Holding>> = mutableMapOf()
    private val portfolioSectionList = mutableListOf<PortfolioSection>()
    /**
     * Holdings with a null or empty group are dropped. Every HoldingSection then receives a value,
     * so a group with no holdings this time gets null, replacing what it held before.
     */
    fun setHoldings(holdings: Collection<Holding>?) {
        secGroupTypeToHoldings.clear()
        holdings?.forEach { holding ->
            ensureSections(holding)

            if (!holding.secGroupType.isNullOrEmpty()) {
                var list = secGroupTypeToHoldings[holding.secGroupType]
                if (list == null) {
                    list = mutableListOf()
                    secGroupTypeToHoldings[holding.secGroupType] = list
                }
                list.add(holding)
            }
        }

        sections.forEach {
            if (it is HoldingSection) {
                var holdings: List<Holding>? = secGroupTypeToHoldings[it.secGroupType]
                // Only the SECURITY group is reordered, putting holdings from markets now in
                // session first.
                if (it.secGroupType == "SECURITY" && holdings != null) {
                    holdings = rankHolding(holdings)
                }
                it.setHoldings(holdings)
            }
        }
        secGroupTypeToHoldings.clear()
    }

    private fun ensureSections(holding: Holding) {
        if (!holding.secGroupType.isNullOrEmpty() && getSection(holding.secGroupType) == null) {
            addSection(HoldingSection(holding.secGroupType))
        }
    }

    /**
     * For each market in session, in the fixed order US, HK, SI, AU, CN, NZ, that market's
     * holdings are appended, then every remaining holding in original order. Example: [A(HK),
     * B(US), C(SI)] while US and HK trade gives [B, A, C]. The contains check relies on Holding
     * equality and is linear per holding.
     */
    private fun rankHolding(originList: Collection<Holding>): List<Holding> {
        val rankList = mutableListOf<Holding>()
        if (BaseQuoteTime.isDuringUsMarket()) {
            addMarketPortfolio(originList, rankList, Region.US)
        }
        if (BaseQuoteTime.isDuringHkMarket()) {
            addMarketPortfolio(originList, rankList, Region.HK)
        }
        if (BaseQuoteTime.isDuringSgMarket()) {
            addMarketPortfolio(originList, rankList, Region.SI)
        }
        if (BaseQuoteTime.isDuringAuMarket()) {
            addMarketPortfolio(originList, rankList, Region.AU)
        }
        if (BaseQuoteTime.isDuringCnMarket()) {
            addMarketPortfolio(originList, rankList, Region.CN)
        }
        if (BaseQuoteTime.isDuringNzMarket()) {
            addMarketPortfolio(originList, rankList, Region.NZ)
        }
        // Remaining holdings follow in their original order
        for (holding in originList) {
            if (!rankList.contains(holding)) {
                rankList.add(holding)
            }
        }
        return rankList
    }

    private fun addMarketPortfolio(originList: Collection<Holding>, rankList: MutableList<Holding>, region: Region) {
        for (holding in originList) {
            // The CN pass also takes any holding whose region reports isCn, not only Region.CN
            // itself.
            if (holding.region == region || region == Region.CN && holding.region.isCn) {
                rankList.add(holding)
            }
        }
    }

    /**
     * Only sets counts and does not call resetExtraData, so goneWhenEmpty picks up these counts on
     * the next asset or position update. Holding sections count independent-account orders (id 0)
     * in their group; portfolio sections count every order carrying their id, whatever its group.
     */
    fun setPendingOrders(orders: List<Order>) {
        sections.forEach {
            if (it is HoldingSection) {
                it.orderCount = orders.count { order ->
                    order.portfolioId == 0L
                            && order.secGroupType == it.secGroupType
                }
            }
        }
        portfolioSections.sections.forEach {
            it.orderCount = orders.count { order ->
                order.portfolioId == it.portfolioId
            }
        }
    }

    /**
     * goneWhenEmpty is true whenever a section has no pending orders, except that SECURITY gets it
     * only in omnibus FA mode and FUND only outside it, so an empty SECURITY section stays visible
     * in normal mode.
     */
    private fun resetExtraData() {
        val portfolioAccountMode = TigerAccountModel.isUsingOmnibusFA()
        // If the preference is already true no section gets the red dot; otherwise only the first
        // non-empty, non-NOTE holding list in child order, portfolio sections included, gets it
        // and all others are cleared.
        var columnRedDotVisible = TradePrefs.getPortfolioLiteHoldingColumnRedDot()
        sections.forEach {
            if (it is HoldingSection) {
                when (it) {
                    holdingSectionSec -> {
                        it.goneWhenEmpty = portfolioAccountMode && it.orderCount <= 0
                    }
                    holdingSectionFund -> {
                        it.goneWhenEmpty = !portfolioAccountMode && it.orderCount <= 0
                    }
                    else -> {
                        it.goneWhenEmpty = it.orderCount <= 0
                    }
                }

                if (!columnRedDotVisible
                    && it.plainSection.getItemCount() > 0
                    && it.secGroupType != "NOTE"
                ) {
                    columnRedDotVisible = true
                    it.plainSection.holdingColumnRedDot = true
                } else {
                    it.plainSection.holdingColumnRedDot = false
                }
            } else if (it == portfolioSections) {
                portfolioSections.sections.forEach { portfolioSection ->
                    portfolioSection.goneWhenEmpty = portfolioSection.orderCount <= 0

                    if (!columnRedDotVisible
                        && portfolioSection.holdingSection.getItemCount() > 0
                        && portfolioSection.holdingSection.secGroupType != "NOTE"
                    ) {
                        columnRedDotVisible = true
                        portfolioSection.holdingSection.holdingColumnRedDot = true
                    } else {
                        portfolioSection.holdingSection.holdingColumnRedDot = false
                    }
                }
            }
        }

        holdingSectionSec.plainSection.showTodayPnlPercent =
            !PositionSettingsModel.isPortfolioStrategyMode(SegType.SEC)
        holdingSectionSec.plainSection.showYesterdayPnl =
            PositionSettingsModel.getPositionCalculation(SegType.SEC) == "Overnight"
    }
}
