/*
 * Lets UK holdings appear either as one flat list or split into GBP, USD and EUR sub-sections,
 * toggled by isShownItemGroup and persisted in TradePrefs. setHolding fills both layouts together,
 * and the sortable flag holds off sorting until every list is filled.
 */
package base.stock.trade.ui.portfoliosection.pro.data

import base.stock.data.Currency
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.trade.ui.R

import com.quaroza.kernel.data.Holding

class PinnedHoldingSecUK(segType: SegType,secGroupType: String,
                         pinnedData: PinnedData,sectionName: String
) : PinnedHolding(segType, secGroupType, pinnedData,sectionName = sectionName) {

    var isShownItemGroup = TradePrefs.isHoldingGroupByCurrency()
        set(value) {
            // Only a real change writes the preference and rebuilds the child sections.
            if(field!=value) {
                TradePrefs.setHoldingGroupByCurrency(value.also { field = it })
                ensureItemGroups()
            }
        }


    /**
     * Each group has its own PinnedData, so its totals come out in that group's currency.
     */
    private val ukGBPHolding = PinnedHoldingSecUKSub(segType,secGroupType, PinnedData(Region.NULL, 0, R.string.common_lon, Currency.GBP),"GBP")
    private val ukUSDHolding = PinnedHoldingSecUKSub(segType,secGroupType, PinnedData(Region.NULL, 0, R.string.common_lon, Currency.USD),"USD")
    private val ukEURHolding = PinnedHoldingSecUKSub(segType,secGroupType, PinnedData(Region.NULL, 0, R.string.common_lon, Currency.EUR),"EUR")
    private val itemGroups = listOf(ukGBPHolding,ukUSDHolding,ukEURHolding)

    /**
     * Cleared during setHolding so sort calls from the parent and each sub-section do nothing
     * until all lists are set.
     */
    private var sortable = true
    init {
        ensureItemGroups()
    }

    private fun ensureItemGroups() {
        // Removes every child first, so the currency groups and the flat list never appear
        // together.
        clear()
        if(isShownItemGroup){
            addAllSections(itemGroups)
        }else{
            addSection(plainHolding)
        }
        sort()
    }

    override fun setHolding(holdings: List<Holding>?) {
        sortable = false

        super.setHolding(holdings)

        val gbpList = mutableListOf<Holding>()
        val usList = mutableListOf<Holding>()
        val euList = mutableListOf<Holding>()

        holdings?.forEach {
            // Holdings in any other currency stay only in the flat list.
            when(Currency.getCurrencyByName(it.currency)){
                Currency.GBP -> {
                    gbpList.add(it)
                }
                Currency.USD -> {
                    usList.add(it)
                }
                Currency.EUR->{
                    euList.add(it)
                }
            }
        }
        ukGBPHolding.setHolding(gbpList)
        ukUSDHolding.setHolding(usList)
        ukEURHolding.setHolding(euList)
        sortable = true
        // One sort once all lists are filled.
        sort()
    }



    override fun sort() {
        if(!sortable)
            return
        if(isShownItemGroup){
            itemGroups.forEach {
                it.sort()
            }
        }else{
            super.sort()
        }
    }

    /**
     * Inner so its sort can read the outer sortable flag.
     */
    private inner class PinnedHoldingSecUKSub(segType: SegType, secGroupType: String, pinnedData: PinnedData,sectionName:String) : PinnedHolding(
        segType,
        secGroupType,
        pinnedData,
        2,
        0,
        sectionName = sectionName
    ){
        override fun sort() {
            if(!sortable)
                return
            super.sort()
        }
    }
}
