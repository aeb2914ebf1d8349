/*
 * Maps notice and link config (read with Gson) into plain strings, where every instance getter
 * turns a missing object or value into an empty string. The has methods only test whether a notice
 * object exists, not its content. The companion helper fills a customer id into a URL template.
 */
package com.quaroza.kernel.data.config

import com.google.gson.annotations.SerializedName

class StaticConfig {

    /**
     * Gson fills this from the JSON key notify_message; it stays null when the key is absent.
     */
    @SerializedName("notify_message")
    var notifyMessage: NotifyMessage? = null

    var link: Link? = null

    fun hasPrivacy(): Boolean {
        return notifyMessage?.privacy != null
    }

    /**
     * Returns the privacy content, or an empty string when notifyMessage, privacy or content is
     * null.
     */
    fun getPrivacyContent(): String {
        return if (notifyMessage?.privacy?.content != null) {
            notifyMessage?.privacy?.content!!
        } else {
            ""
        }
    }

    fun hasNdAgreement(): Boolean {
        return notifyMessage?.ndAgreement != null
    }

    fun getNdAgreementLink(): String {
        return if (notifyMessage?.ndAgreement?.link != null) {
            notifyMessage?.ndAgreement?.link!!
        } else {
            ""
        }
    }


    /**
     * True if any of the verification, face or bankCard notices exists, even one whose content is
     * null.
     */
    fun hasVerification(): Boolean {
        return notifyMessage?.verification != null || notifyMessage?.face != null
                || notifyMessage?.bankCard != null
    }

    /**
     * Takes the first non-null content in the order verification, face, bankCard; e.g.
     * verification present with null content and face content "A" yields "A".
     */
    fun getVerificationContent(): String {
        return notifyMessage?.verification?.content
            ?: (notifyMessage?.face?.content ?: notifyMessage?.bankCard?.content ?: "")
    }

    fun getPermissionLink(): String {
        return link?.permission ?: ""
    }

    fun getMarginLink(): String {
        return link?.margin ?: ""
    }

    fun getUsOtcLink(): String {
        return link?.us_otc ?: ""
    }

    fun getSgDlcLink(): String {
        return link?.sg_dlc ?: ""
    }

    fun getSgAiLink(): String {
        return link?.sg_ai ?: ""
    }

    fun getHkPiLink(): String {
        return link?.hk_pi ?: ""
    }

    fun getAuWiLink(): String {
        return link?.au_wi ?: ""
    }

    fun getOptionLink(): String {
        return link?.option ?: ""
    }

    fun getFutureLink(): String {
        return link?.future ?: ""
    }

    fun getFutureDigiLink(): String {
        return link?.digi_fut ?: ""
    }

    fun getAuStockLink(): String {
        return link?.au_stock ?: ""
    }

    fun getFractionShareLink(): String {
        return link?.fraction_share ?: ""
    }

    /**
     * Delegates to Link's own getter, giving empty when link or its result is null.
     */
    fun getSyepLink(): String {
        return link?.getSyepLink() ?: ""
    }

    fun getSyepCloseLink(): String {
        return link?.getSyepCloseLink() ?: ""
    }

    companion object {

        @JvmStatic
        fun injectCustomerId(url: String?, customerId: String?): String? {
            // Replaces every {customer_id}; e.g. "a?id={customer_id}" with "42" gives "a?id=42",
            // while a null url or customerId, or no placeholder, returns url unchanged.
            if (url != null && url.contains("{customer_id}") && customerId != null) {
                return url.replace("{customer_id}", customerId)
            }
            return url
        }

    }

}
