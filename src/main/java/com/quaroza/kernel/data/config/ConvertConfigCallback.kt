/*
 * Callback that is handed the list of ConvertConfig entries on completion.
 */
package com.quaroza.kernel.data.config

interface ConvertConfigCallback {
    fun onComplete(list: List<ConvertConfig> )
}
