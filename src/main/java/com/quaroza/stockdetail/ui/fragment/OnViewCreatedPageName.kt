package com.quaroza.stockdetail.ui.fragment

/**
 * Returns one constant page-name string, identical on every invocation.
 */
internal object OnViewCreatedPageName : Function0<String> {
  override fun invoke(): String = "股票详情页"
}
