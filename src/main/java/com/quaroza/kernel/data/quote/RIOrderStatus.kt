/*
 * Seven order states, from PendingNew and New to outcomes such as Filled or Rejected.
 */
package com.quaroza.kernel.data.quote

enum class RIOrderStatus {
    PendingNew,
    New,
    Filled,
    Canceled,
    Rejected,
    Expired,
    Investing
}
