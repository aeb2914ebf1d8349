/*
 * Extends ResponseUtils with a nullable data field that holds the latest active-symbol payload.
 */
package com.quaroza.kernel.data.discovery

import com.quaroza.kernel.retrofit.ResponseUtils

class ActiveSymbolLatestResponse:ResponseUtils() {
    var data:ActiveSymbolLatestData? = null
}
