/*
 * Keeps cumulative latency buckets for one metric and exports them under keys built from
 * trackPrefix.
 */
package base.stock.data

class NetWorkDebugTimeItem(val trackPrefix: String) {

    var time100: Int = 0
    var time200: Int = 0
    var time400: Int = 0
    var time800: Int = 0
    var time1600: Int = 0
    var time3200: Int = 0
    var time6400: Int = 0
    var timeOther: Int = 0

    /**
     * The buckets overlap: each timeN counts durations below N, and timeOther counts durations of
     * 6400 or more. For example, 350 raises time400, time800, time1600, time3200 and time6400,
     * while 6400 raises only timeOther.
     */
    fun updateDuration(duration: Long) {
        if (duration >= 6400) {
            timeOther++
        }
        if (duration < 6400) {
            time6400++
        }
        if (duration < 3200) {
            time3200++
        }
        if (duration < 1600) {
            time1600++
        }
        if (duration < 800) {
            time800++
        }
        if (duration < 400) {
            time400++
        }
        if (duration < 200) {
            time200++
        }
        if (duration < 100) {
            time100++
        }
    }

    /**
     * Keys are the prefix plus the threshold, for example connectionTime100 or ttfbOther.
     */
    fun toTrackMap(): Map<String, Int> {
        return mapOf(
            "$trackPrefix" + "100" to time100,
            "$trackPrefix" + "200" to time200,
            "$trackPrefix" +"400" to time400,
            "$trackPrefix" +"800" to time800,
            "$trackPrefix" +"1600" to time1600,
            "$trackPrefix" + "3200" to time3200,
            "$trackPrefix" +"6400" to time6400,
            "$trackPrefix" + "Other" to timeOther
        )
    }
}
