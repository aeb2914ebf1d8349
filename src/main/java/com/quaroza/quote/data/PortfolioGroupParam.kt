/*
 * Carries one portfolio group name as a request parameter.
 */
package com.quaroza.quote.data

class PortfolioGroupParam(val group: String)
