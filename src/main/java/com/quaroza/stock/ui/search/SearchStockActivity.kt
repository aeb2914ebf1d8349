package com.quaroza.stock.ui.search

/**
 * The stock search page under the name the SDK's screens open it by; the page itself is the
 * warrant module's search (symbol suggestions, history, watch-list add).
 */
class SearchStockActivity : com.quaroza.warrant.ui.SearchStockActivity()
