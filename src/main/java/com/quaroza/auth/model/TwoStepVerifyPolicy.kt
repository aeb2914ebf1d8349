package com.quaroza.auth.model

import android.app.Activity
import base.stock.app.BasicActivity
import com.quaroza.kernel.navigations.Navigations
import java.io.Serializable

/**
 * Pluggable OTP check; being Serializable lets startTwoStepVerify pass the policy itself to the
 * two-step verification screen.
 */
interface TwoStepVerifyPolicy : Serializable {
    fun verify(activity: BasicActivity, otpCode: String, listener: IVerifyFailedListener)

    fun startTwoStepVerify(activity: Activity) {
        Navigations.startTwoStepVerify(activity, this)
    }
}
