package com.quaroza.kernel.data.quote

/** US option Level 2 quote: the option's symbol and its bid/ask by venue. */
class OptionQuoteLv2 {
    var symbol: String? = null
    var depth: OptionDepth? = null
}
