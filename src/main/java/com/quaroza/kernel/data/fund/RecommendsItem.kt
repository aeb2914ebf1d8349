package com.quaroza.kernel.data.fund

data class RecommendsItem(
    val id: Int = 0,
    val title: String = "",
    val items: List<ItemsItem>? = null
) {
    fun isThemeInvest(): Boolean {
        return id == 2
    }

    fun isTomorrowStar(): Boolean {
        return id == 35
    }

    // true when the title is one of the known "stable choice" titles
    fun isStableChoice(): Boolean {
        // True when title, ignoring case, equals one part of this joined text.
        return "稳健之选|穩健之選|Financial products".split("|").any { it.equals(title, ignoreCase = true) }
    }
    fun isComposed(): Boolean{
        return id == 12
    }

    fun getStatsName() :String{
        // First match wins. Ids 2, 35 and 12 are checked by exact value, and the title check runs
        // second. Unmatched items give "".
        return when{
            isThemeInvest()-> "主题投资tab"
            isTomorrowStar() ->"明日之星tab"
            isStableChoice()->"稳健之选tab"
            isComposed()->"基金组合tab"
            else ->""
        }
    }
}
