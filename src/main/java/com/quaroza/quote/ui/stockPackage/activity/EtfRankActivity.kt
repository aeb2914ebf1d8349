package com.quaroza.quote.ui.stockPackage.activity

import android.os.Bundle

class EtfRankActivity : GlobalETFActivity() {

    private var isGlobalETF = false

    override fun isGlobalETF(): Boolean = isGlobalETF

    override fun onCreate(savedInstanceState: Bundle?) {
        // The id is set before super.onCreate runs. A missing id becomes an empty string.
        topicId = intent.extras?.getString("id") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun getTitleString(): String =
            intent.extras?.getString("name") ?: ""
}
