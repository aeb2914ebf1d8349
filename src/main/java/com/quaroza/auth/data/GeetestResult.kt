/*
 * Holds the challenge, validate and seccode values parsed in onDialogResult, each empty by
 * default.
 */
package com.quaroza.auth.data

import base.stock.tools.JsonUnderScoreCompanion

class GeetestResult {

    var geetestChallenge: String = ""
    var geetestValidate: String = ""
    var geetestSeccode: String = ""

    companion object : JsonUnderScoreCompanion<GeetestResult>
}
