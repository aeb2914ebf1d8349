/*
 * Holds ask and bid depth lists, which both start empty and can be reassigned.
 */
package com.quaroza.kernel.data.quote

class OptionDepth {
    var ask = emptyList<DepthItem>()
    var bid = emptyList<DepthItem>()
}
