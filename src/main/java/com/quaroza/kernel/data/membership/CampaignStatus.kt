/*
 * Carries a numeric status, zero by default, and optional text content.
 */
package com.quaroza.kernel.data.membership

class CampaignStatus {
    val status = 0
    val content: String? = null
}
