package com.quaroza.quote.ui.stockPackage.fragment

/**
 * Bundle key for the params argument, visible only in this file.
 */
private const val ARG_PARAMS = "params"
