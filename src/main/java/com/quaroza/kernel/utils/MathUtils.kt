package com.quaroza.kernel.utils

object MathUtils {
    fun getGCD(nums: List<Int>): Int {
        // Euclid's algorithm on the largest and smallest values, e.g. 12 and 8 give 4.
        var a = nums.max()
        var b = nums.min()

        while (b != 0) {
            val temp = a
            a = b
            b = temp % b
        }

        return a!!
    }
}
