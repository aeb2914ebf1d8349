/*
 * Holds the first-deposit and open-account award item lists, both empty by default, plus a shared
 * EMPTY instance.
 */
package com.quaroza.kernel.data.user

class AwardConfigList {
    var firstDeposit: List<AwardConfigListItem> = emptyList()
    val openAccount: List<AwardConfigListItem> = emptyList()

    companion object {
        var EMPTY = AwardConfigList()
    }
}
