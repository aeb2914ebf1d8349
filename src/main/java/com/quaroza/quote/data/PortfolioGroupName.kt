package com.quaroza.quote.data

/**
 * A watch list group as sent to the server: its id and its name.
 */
data class PortfolioGroupName(val id: String?, val name: String?)
