package com.quaroza.kernel.data

/** The body of a security check reply; [code] 360 means trusted, 361 mistrusted. */
class SecurityCheck {
    var code: Int = 0
    var message: String? = null
}
