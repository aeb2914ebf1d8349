package com.quaroza.kernel.data.fund

/** A sort or filter column of the fund ranking: its key and title. */
data class FundRankHeaderType(
    val key: String? = null,
    val name: String? = null
)

/** An entry of a fund navigation category: its title, icon and target link. */
data class NavigationBar(
    val name: String? = null,
    val icon: String? = null,
    val url: String? = null
)

/** The income of a fund position on one day (epoch ms). */
data class IncomeItem(
    val date: Long = 0,
    val income: Double = 0.0
)

/** A recommended fund: its code, name and the return shown with it. */
data class ItemsItem(
    val symbol: String? = null,
    val name: String? = null,
    val yield: Double = Double.NaN
)

/** The net asset value of a fund on one day (epoch ms). */
data class NavItem(
    val date: Long = 0,
    val nav: Double = Double.NaN
)

/** One of a fund's ten largest holdings: its code, name and weight in the fund. */
data class HoldingItem(
    val symbol: String? = null,
    val name: String? = null,
    val ratio: Double = Double.NaN
)
