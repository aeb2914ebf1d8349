/*
 * Answers whether a license string is accepted; the shown check returns true for any input.
 */
package idcard.sdk

import android.content.Context

internal object LicenseChecker {

    fun checkLicense(context: Context, license: String): Boolean {
        return true
    }

}
