/*
 * Diagnosis outcome levels; DiagSection ranks them FAIL, then WARN, then PASS, then INFO.
 */
package com.quaroza.stock.sdk.diagnosis

enum class DiagStatus { INFO, PASS, WARN, FAIL }
