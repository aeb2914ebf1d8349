/*
 * Splits structured-product holdings by security subtype into FCN, SHARKFIN, ELN and an Other
 * catch-all, one PinnedHolding each. Sections are built in init but only added inside
 * updateHoldings, so the group holds no sections until the first update. Each update buckets
 * holdings by subtype and hands each bucket to its section. It then clears and re-adds all four
 * sections in noteSubTypes order.
 */
package base.stock.trade.ui.portfoliosection.pro.data

import base.stock.data.Currency
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.data.contract.SecSubType

import com.quaroza.common.ui.R
import com.quaroza.kernel.data.Holding

/**
 * Description: 结构性理财的持仓
 *
 */

class HoldingGroupNote constructor(
    segType: SegType,
    secGroupType: String
) : HoldingGroup(segType, secGroupType) {

    companion object {
        private const val OtherGroupName = "Other"
    }

    private val holdingCollection = LinkedHashMap<String, PinnedHolding>()

    /**
     * Sets both the keys of holdingCollection and the order in which the sections are re-added.
     */
    private val noteSubTypes =
        arrayListOf(SecSubType.FCN.value, SecSubType.SHARKFIN.value, SecSubType.ELN.value, OtherGroupName)

    init {
        // Other gets positional value 5 and viewType 4. The three named subtypes get 7 and 6, and
        // only they get an icon from getDrawable.
        noteSubTypes.forEach { it ->
            val holding = PinnedHolding(
                segType,
                secGroupType,
                PinnedData(
                    Region.NULL,
                    getDrawable(it),
                    0,
                    Currency.USD
                ),
                if (it == OtherGroupName) 5 else 7,
                viewType = if (it == OtherGroupName) 4 else 6,
                sectionName = it
            )
            holdingCollection[it] = holding
        }
    }

    private fun getDrawable(secType: String): Int {
        if (secType == SecSubType.FCN.value) return R.drawable.ic_contract_logo_fcn
        if (secType == SecSubType.SHARKFIN.value) return R.drawable.ic_contract_logo_shf
        if (secType == SecSubType.ELN.value) return R.drawable.ic_contract_logo_eln
        // Reached for OtherGroupName, leaving the Other section with no icon.
        return 0
    }

    override fun updateHoldings(holdings: List<Holding>?) {
        super.updateHoldings(holdings)

        val noteHoldings = mutableMapOf<String, MutableList<Holding>?>()
        holdings?.forEach {
            if (it.secSubType == SecSubType.FCN || it.secSubType == SecSubType.SHARKFIN || it.secSubType == SecSubType.ELN)
                // A holding whose subtype is none of the three, null included, goes to Other. The
                // elvis fallback cannot fire because the test already excludes null.
                addHolding(it.secSubType?.value ?: SecSubType.FCN.value, it, noteHoldings)
            else addHolding(OtherGroupName, it, noteHoldings)
        }

        holdingCollection.forEach {
            it.value.setHolding(noteHoldings[it.key])
        }

        clear()
        noteSubTypes.forEach {
            holdingCollection[it]?.let {
                addSection(it)
            }
        }
    }

    private fun addHolding(
        typeName: String,
        holding: Holding,
        noteHoldings: MutableMap<String, MutableList<Holding>?>
    ) {
        if (noteHoldings[typeName] == null) {
            noteHoldings[typeName] = mutableListOf()
        }
        noteHoldings[typeName]?.add(holding)
    }
}
