/*
 * Holder for a nullable list of ContractInfo entries.
 */
package com.quaroza.kernel.data

class ContractInfoBatch {
    var responses: List<ContractInfo>? = null
}
