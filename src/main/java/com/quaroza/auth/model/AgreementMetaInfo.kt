/*
 * Meta info attached to an Agreement, carrying only a bucket_name string.
 */
package com.quaroza.auth.model

data class AgreementMetaInfo(
    val bucket_name: String
)
