/*
 * Intercepts a quote-survey click and receives a no-argument callback.
 */
package com.quaroza.common

interface IQuoteSurveyInterceptor {
    fun onQuoteSurveyClick(callback : () -> Unit)
}
