/*
 * Four val ratings, each starting at -1.0.
 */
package com.quaroza.kernel.data.fund

class Ratings {
    val year3: Double = -1.0
    val year5: Double = -1.0
    val year10: Double = -1.0
    val mstarRating: Double = -1.0
}
