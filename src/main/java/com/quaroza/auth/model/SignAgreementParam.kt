/*
 * Request body for signing agreements. lang defaults to the app language, read when each instance
 * is built.
 */
package com.quaroza.auth.model

import base.stock.tools.LanguageUtil

class SignAgreementParam (
        var lang: String? = LanguageUtil.getAppLanguage(),
        var uid_type: String = "",
        var uid: String = "",
        var agreements: List<Agreement> = ArrayList()
)
