/*
 * Maps content kinds to integer codes; GPT uses -1, outside the 0 to 6 sequence.
 */
package com.quaroza.kernel.data

enum class ExposureType(val value: Int) {
    NEWS(0),
    TWEET(1),
    THEME(2),
    LIVE(3),
    VIDEO(4),
    POSTER(5),
    ANNOUNCEMENT(6),
    GPT(-1)
}
