/*
 * Gson model of two sign-in flags; each defaults to false when its key is absent from the JSON.
 */
package com.quaroza.kernel.data.membership

import com.google.gson.annotations.SerializedName

data class CheckSignIn(

        @SerializedName("can_sign_in")
        val canSignIn: Boolean = false,

        @SerializedName("has_sign_in")
        val hasSignIn: Boolean = false

)
