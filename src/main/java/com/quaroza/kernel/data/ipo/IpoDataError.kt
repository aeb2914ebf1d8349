package com.quaroza.kernel.data.ipo

/**
 * The error an IPO response carries in place of its data.
 */
class IpoDataError {
    var errorCode: String? = null
    var errorMessage: String? = null
}
