package com.quaroza.stock.ui

/**
 * Request codes stay distinct so each activity result maps back to a single caller.
 */
private const val REQUEST_CODE_CHOOSE = 1001

private const val REQUEST_CODE_SHOT = 1002

private const val REQUEST_CODE_SING_PASS = 1003

private const val REQUEST_SELECT_COUNTRY_CODE = 1004

private const val REQUEST_SELECT_PDF = 1005

private const val REQUEST_IDCARDSCAN_PAGE = 1006

private const val REQUEST_VERIFY_FACE = 1007

private const val REQUEST_BIND_MY_INFO = 1008
