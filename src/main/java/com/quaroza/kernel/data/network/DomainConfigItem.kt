/*
 * Groups the domain entries configured for one business name, filled from JSON.
 */
package com.quaroza.kernel.data.network

class DomainConfigItem {
    val businessName: String = ""
    val domainConfigList: List<DomainItem> = emptyList()
}
