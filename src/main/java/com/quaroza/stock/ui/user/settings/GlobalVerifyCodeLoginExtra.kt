package com.quaroza.stock.ui.user.settings

import com.quaroza.stock.utils.NonProguard

interface GlobalVerifyCodeLoginExtra : NonProguard {

    /**
     * Member extension properties that implementers must back with storage; only the telephone
     * code and the email flag may be null.
     */
    var GlobalVerifyCodeLoginExtra.extraTelCode: Int?
    var GlobalVerifyCodeLoginExtra.extraIsEmail: Boolean?
    var GlobalVerifyCodeLoginExtra.extraArriveFrom: String
    var GlobalVerifyCodeLoginExtra.extraUserName: String
    var GlobalVerifyCodeLoginExtra.extraVerifyPolicy: VerifyPolicy
    var GlobalVerifyCodeLoginExtra.extraProcess: String
}
