package com.quaroza.common

interface ICaptchaActivity {
    /**
     * Both return Any?, so callers must cast and handle null.
     */
    fun getGeetestUtils(): Any?

    fun getRecaptchaHandle(): Any?
}
