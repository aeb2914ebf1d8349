/*
 * Request wrapper holding a list of portfolio group parameters.
 */
package com.quaroza.quote.data

class PortfolioGroupList(val items: List<PortfolioGroupParam>)
