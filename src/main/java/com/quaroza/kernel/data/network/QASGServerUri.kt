/*
 * QA endpoints with only customer and campaign moved to other hosts.
 */
package com.quaroza.kernel.data.network

class QASGServerUri : QAServerUri() {
    init {
        customer = LicenseUri().apply {
            commonUrl = "https://customer-sg-qa.fintech-corp.example"
        }
        campaign = "https://qa-marketing.qa-corp.example"
    }
}
