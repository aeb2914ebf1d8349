/*
 * Holds three nullable flags for membership in separate IPO-related blacklists.
 */
package base.stock.discovery.data

data class IpoBlackListData(val in_blacklist:Boolean?, val in_executive_blacklist:Boolean?,
                            val in_us_ipo_blacklist:Boolean?)
