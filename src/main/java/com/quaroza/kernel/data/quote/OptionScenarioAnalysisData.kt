package com.quaroza.kernel.data.quote

/**
 * Scenario analysis of selling an option: the underlying's recent daily closes ([items], oldest
 * first) and the predicted closes ([trend]) for the case where the price stays within the
 * strike and the case where it goes beyond it.
 */
class OptionScenarioAnalysisData {
    var items: List<Item>? = null
    var trend: Trend? = null

    /** One daily close; [time] is epoch ms. */
    class Item {
        var time: Long = 0
        var realClose: Double = 0.0
    }

    class Trend {
        var withinProbability: List<Item>? = null
        var extraProbability: List<Item>? = null
    }
}
