package com.quaroza.stock.ui

/**
 * Base of the pages that share the user's trading results (assets, P&L): sharing goes through
 * BaseShareActivity, and the page shows an account's data, so it asks for sign-in.
 */
abstract class AbsTradeShareActivity : BaseShareActivity() {

    override fun isVerifyLogIn(): Boolean = true
}
