/*
 * Holds four verification status codes read from JSON: one overall code and one each for face,
 * bank card and address. Each uses codes 0 to 3. The instance methods group them as 0 or 3 for not
 * yet verified and 2 for passed, and the need checks are true for any of the four codes. Companion
 * helpers turn a code into a localized string, or into null for any code outside 0 to 3.
 */
package com.quaroza.kernel.data.user

import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil

import com.google.gson.annotations.SerializedName
import com.quaroza.tigerkernel.R

data class VerificationInfo(
        @field:SerializedName("face_status")
        val faceStatus: Int,
        @field:SerializedName("bank_card_status")
        val bankStatus: Int,
        @field:SerializedName("address_status")
        val addressStatus: Int,
        @field:SerializedName("verification_status")
        val status: Int
) {

    /**
     * Covers every code from 0 to 3, so it is false only for values outside that range, such as -1
     * or 4.
     */
    fun needVerifyUserInfo(): Boolean {
        return this.status == 0 ||
                this.status == 1 ||
                this.status == 2 ||
                this.status == 3
    }

    /**
     * Codes 0 and 3 map to the uncertified and resubmit texts, and both count as not verified.
     */
    fun unVerifyInfo(): Boolean {
        return this.status == 0 || this.status == 3
    }

    fun verifyInfoUnderReview(): Boolean{
        return this.status == 1
    }

    fun isVerifyInfoPass(): Boolean {
        return this.status == 2
    }

    fun verifyStatusText(): String? {
        return Companion.getStatusText(this.status)
    }

    fun getBankStatusText(): String? {
        return Companion.getStatusText(this.bankStatus)
    }

    fun isBankUnVerify(): Boolean {
        return this.bankStatus == 0 || this.bankStatus == 3
    }

    fun isBankPass(): Boolean {
        return this.bankStatus == 2
    }

    /**
     * Like needVerifyUserInfo, this is false only when bankStatus lies outside 0 to 3.
     */
    fun isNeedBank(): Boolean  {
        return this.bankStatus == 0  || this.bankStatus == 1 || this.bankStatus == 2 || this.bankStatus == 3
    }

    fun getFaceStatusText(): String? {
        return Companion.getStatusText(this.faceStatus)
    }

    fun isFaceUnVerify(): Boolean {
        return this.faceStatus == 0 || this.faceStatus == 3
    }

    fun isFaceApproved(): Boolean {
        return this.faceStatus == 2
    }

    fun isNeedFace(): Boolean  {
        return this.faceStatus == 0  || this.faceStatus == 1 || this.faceStatus == 2 || this.faceStatus == 3
    }

    fun isNeedAddress() : Boolean {
        return this.addressStatus == 0  || this.addressStatus == 1 || this.addressStatus == 2 || this.addressStatus == 3
    }

    fun isCertifiedAddress() : Boolean {
        return this.addressStatus == 2
    }
    fun isUncertifiedAddress() : Boolean {
        return this.addressStatus == 0 || this.addressStatus == 3
    }

    fun getAddressStatusText() : String? {
        return Companion.getAddressStatusText(this.addressStatus)
    }

    companion object {

        fun fromJson(json: String): VerificationInfo {
            return GsonHelper.fromJson(json, VerificationInfo::class.java)
        }

        /**
         * Shared by the overall, bank and face text getters. For example, 3 gives the resubmit
         * string and 5 gives null.
         */
        fun getStatusText(status: Int): String? {
            return when (status) {
                0 -> ResourceUtil.getString(R.string.common_uncertified)
                1 -> ResourceUtil.getString(R.string.common_reviewing)
                2 -> ResourceUtil.getString(R.string.common_passed)
                3 -> ResourceUtil.getString(R.string.common_resubmit)
                else -> null
            }
        }
        /**
         * Differs from getStatusText only at code 2, which reads as certified instead of passed.
         */
        fun getAddressStatusText(status: Int) : String? {
            return when(status) {
                0 -> ResourceUtil.getString(R.string.common_uncertified)
                1 -> ResourceUtil.getString(R.string.common_reviewing)
                2 -> ResourceUtil.getString(R.string.common_certified)
                3 -> ResourceUtil.getString(R.string.common_resubmit)
                else -> null
            }
        }
    }

}
