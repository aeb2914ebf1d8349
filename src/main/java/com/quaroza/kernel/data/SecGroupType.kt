/*
 * Classifies contracts into security group strings, then turns those strings into segment types,
 * display text and fixed Chinese log labels. getSecGroupType is the entry point from a contract,
 * and segType, getText and getLogText take the string back. All three accept null and fall back on
 * unknown input: segType to SEC, the two text methods to the input itself. getSecGroupType never
 * produces VAULT, but the other three accept it.
 */
package com.quaroza.kernel.data

import base.stock.data.SegType
import base.stock.tools.DigiccyUtils
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.utils.TigerVaultUtils
import com.quaroza.tigerkernel.R

class SecGroupType {
    companion object {
        const val SECTION_NAME_CASH = "CASH"
        const val SECTION_NAME_HOLDING = "HOLDING"
        const val SECTION_NAME_PORTFOLIO = "PORTFOLIO"
        const val SECTION_PENDING_INVESTMENTS = "PENDING_INVESTMENTS"

        const val SEC_GROUP_TYPE_SEC = "SECURITY"
        const val SEC_GROUP_TYPE_FUND = "FUND"
        const val SEC_GROUP_TYPE_NOTE = "NOTE"
        const val SEC_GROUP_TYPE_BOND = "BOND"
        const val SEC_GROUP_TYPE_FUT = "FUT"
        const val SEC_GROUP_TYPE_DIGI = "DIGI"
        const val SEC_GROUP_TYPE_VAULT = "VAULT"

        @JvmStatic
        fun getSecGroupType(contract: IBContract): String {
            // Checks run in order, so a contract flagged as both future and fund becomes FUT.
            // Anything unmatched is SECURITY.
            return when {
                contract.isFuture -> SEC_GROUP_TYPE_FUT
                contract.isFund -> SEC_GROUP_TYPE_FUND
                contract.isNOTE -> SEC_GROUP_TYPE_NOTE
                contract.isBond -> SEC_GROUP_TYPE_BOND
                contract.isDigiccy -> SEC_GROUP_TYPE_DIGI
                else -> SEC_GROUP_TYPE_SEC
            }
        }

        @JvmStatic
        fun segType(secGroupType: String?): SegType {
            // NOTE and BOND have no branch and fall to SEC, as does null, while VAULT shares FUND.
            // Example: a note contract goes from NOTE to SegType.SEC.
            return when(secGroupType) {
                SEC_GROUP_TYPE_FUND -> SegType.FUND
                SEC_GROUP_TYPE_FUT -> SegType.FUT
                SEC_GROUP_TYPE_DIGI -> SegType.DIGI
                SEC_GROUP_TYPE_VAULT -> SegType.FUND
                else ->SegType.SEC
            }
        }

        @JvmStatic
        fun getText(secGroupType: String?): String? = when (secGroupType) {
            SEC_GROUP_TYPE_SEC -> ResourceUtil.getString(R.string.mobile_comm_common_securities)
            SEC_GROUP_TYPE_FUND -> ResourceUtil.getString(R.string.common_funds)
            SEC_GROUP_TYPE_NOTE -> ResourceUtil.getString(R.string.mobile_comm_common_notes)
            SEC_GROUP_TYPE_BOND -> ResourceUtil.getString(R.string.mobile_comm_common_bonds)
            SEC_GROUP_TYPE_DIGI -> ResourceUtil.getString(DigiccyUtils.getDigiccyNameRes())
            SEC_GROUP_TYPE_VAULT -> ResourceUtil.getString(TigerVaultUtils.getTigerVaultName())
            else -> secGroupType
        }

        /**
         * Also accepts section names alongside group types. DIGI and FUT have no entry, so they
         * are returned unchanged.
         */
        @JvmStatic
        fun getLogText(secGroupType: String?): String? = when (secGroupType) {
            SEC_GROUP_TYPE_SEC -> "证券"
            SEC_GROUP_TYPE_FUND -> "基金"
            SEC_GROUP_TYPE_NOTE -> "票据"
            SEC_GROUP_TYPE_BOND -> "债券"
            SEC_GROUP_TYPE_VAULT -> "老虎钱袋子"
            SECTION_PENDING_INVESTMENTS -> "待成交订单"
            SECTION_NAME_PORTFOLIO -> "Portfolio"
            SECTION_NAME_CASH -> "现金"
            else -> secGroupType
        }
    }
}
