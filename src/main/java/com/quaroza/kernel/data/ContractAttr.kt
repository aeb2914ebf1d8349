/*
 * Contract attribute flags; the single constant marks professional-investor-only contracts.
 */
package com.quaroza.kernel.data

enum class ContractAttr {
    PI_RESTRICTED_CONTRACT // 专业投资者合约
}
