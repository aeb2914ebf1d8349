/*
 * Carries an sns_id and id_token pair as an OauthSnsBindInParam.
 */
package com.quaroza.kernel.oauth

data class SingPassBindParam(
    val sns_id: String,
    val id_token: String
): OauthSnsBindInParam
