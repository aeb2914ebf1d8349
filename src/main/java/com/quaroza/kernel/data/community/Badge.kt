package com.quaroza.kernel.data.community

/**
 * A badge shown next to a community user's name.
 */
class Badge {
    var id: String? = null
    var name: String? = null
    var icon: String? = null
}
