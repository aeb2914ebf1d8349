package com.quaroza.quote.data

/**
 * The legs of a combination whose combined ask and bid are asked for.
 */
data class OptionAskBidRequestBody(val items: List<OptionAskBidRequestItem>)
