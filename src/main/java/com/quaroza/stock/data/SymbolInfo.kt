/*
 * An immutable record of one IPO listing. Dates and prices are kept as strings. Offering size,
 * margin rate and minimum quantity are kept as integers, alongside the market, status and
 * prospectus link.
 */
package com.quaroza.stock.data

data class SymbolInfo(
        val closingDate: String,
        val currency: String,
        val expectedOfferingSize: Int,
        val ipoName: String,
        val listDate: String,
        val marginRate: Int,
        val market: String,
        val maxPrice: String,
        val minPrice: String,
        val minQty: Int,
        val name: String,
        val openingDate: String,
        val prospectusUrl: String,
        val status: String,
        val symbol: String
)
