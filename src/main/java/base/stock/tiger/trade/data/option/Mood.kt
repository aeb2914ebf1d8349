/*
 * Maps a mood type to a numeric direction index.
 */
package base.stock.tiger.trade.data.option

class Mood {
    var type: String? = null
    var name: String? = null


    /**
     * Matching ignores case: bullish gives 1.0, bearish gives -1.0, and neutral, null or any other
     * type gives 0.0.
     */
    fun getIndex() = when {
        TYPE_BULLISH.equals(type, true) -> 1.0
        TYPE_BEARISH.equals(type, true) -> -1.0
        else -> 0.0
    }

    companion object {
        const val TYPE_BULLISH = "bullish"
        const val TYPE_BEARISH = "bearish"
        const val TYPE_NEUTRAL = "neutral"
    }
}
