package com.quaroza.material.data

/**
 * The order in which share channels are offered.
 */
class ShareChannelOrder {
    var channels: List<String> = emptyList()
}
