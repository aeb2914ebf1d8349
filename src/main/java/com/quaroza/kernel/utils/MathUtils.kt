package com.quaroza.kernel.utils

object MathUtils {
    fun getGCD(nums: List<Int>): Int {
        // Euclid's algorithm applied across every value in turn, e.g. 12 and 8 give 4.
        var a = nums.max()
        var b: Int

        for (n in nums) {
            b = n
            while (b != 0) {
                val temp = a
                a = b
                b = temp % b
            }
        }

        return a!!
    }
}
