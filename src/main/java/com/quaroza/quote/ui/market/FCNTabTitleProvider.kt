/*
 * Supplies a constant tab title; every call returns the same literal.
 */
package com.quaroza.quote.ui.market

object FCNTabTitleProvider : () -> String {
    override fun invoke(): String = "票据tab页"
}
