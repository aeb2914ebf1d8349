/*
 * Reuses the global ETF screen in non-global mode, taking its topic id and title from the intent
 * extras.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.os.Bundle

class EtfRankActivity : GlobalETFActivity() {

    override val isGlobalETF: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that it is in place when the parent's setup runs.
        topicId = intent.extras?.getString("id") ?: ""
        super.onCreate(savedInstanceState)
    }

    override val titleString: String get() =
            intent.extras?.getString("name") ?: ""
}
