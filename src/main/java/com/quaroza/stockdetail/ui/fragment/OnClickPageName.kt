package com.quaroza.stockdetail.ui.fragment

/**
 * Supplies a fixed page-name string; each call returns the same literal.
 */
internal object OnClickPageName : Function0<String> {
  override fun invoke(): String = "股票详情页"
}
