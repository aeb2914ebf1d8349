/*
 * Declares a member extension property that gives implementers a group item to read and set.
 */
package com.quaroza.portfolio.ui

import com.quaroza.stock.utils.NonProguard

interface WatchListFragmentExtra : NonProguard {

    var WatchListFragmentExtra.extraPortfolioGroupItem: PortfolioGroupItem
}
