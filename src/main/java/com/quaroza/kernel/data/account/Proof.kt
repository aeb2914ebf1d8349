package com.quaroza.kernel.data.account

/**
 * A section of the account-opening material the reviewers sent back: why, and what to redo.
 */
class Proof {
    var reason: String? = null
    var items: List<String>? = null
}
