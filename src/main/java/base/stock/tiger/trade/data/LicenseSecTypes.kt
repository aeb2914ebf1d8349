/*
 * Holds seg2SecTypes, a map from string keys to string lists, empty by default.
 */
package base.stock.tiger.trade.data

data class LicenseSecTypes(
    val seg2SecTypes: Map<String, List<String>> = LinkedHashMap()
)
