package com.quaroza.kernel.data.fund

/**
 * What a regular investment plan of a fund may use: the ways it can be paid.
 */
class RspRequirement {
    var payment: Payment? = null
}
