/*
 * Declares the nullable extraLinkCode extra that TwoStepCloseActivity sends in its disable
 * request.
 */
package com.quaroza.stock.ui.user.settings

import com.quaroza.stock.utils.NonProguard

interface TwoStepCloseActivityExtra : NonProguard {
    var TwoStepCloseActivityExtra.extraLinkCode: String?
}
