/*
 * A callback whose single success method receives four String values named for geetest fields.
 */
package com.quaroza.stock.navigation

interface OnJiYanDialogCallback {
    fun onSuccess(
        geetestChallenge: String,
        geetestValidate: String,
        geetestSeccode: String,
        geetestChallengeId: String
    )
}
