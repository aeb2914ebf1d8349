/*
 * Wraps a mutable share quantity in a single request parameter object.
 */
package com.quaroza.kernel.data.fund

class SharesRequestParam(var shares: Double) {
}
