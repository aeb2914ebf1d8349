/*
 * Sign-in parameter holding an authorization code, an optional state and an optional reg_source,
 * all kept private.
 */
package com.quaroza.kernel.oauth

class SingPassSignInParam(private val authorization_code: String,
                        private val state: String?,
                        private val reg_source: String? = null) : OauthSnsSignInParam()
