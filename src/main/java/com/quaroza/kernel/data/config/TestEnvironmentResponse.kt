/*
 * Response listing environment names, with a return code and optional server time.
 */
package com.quaroza.kernel.data.config

data class TestEnvironmentResponse(
    val ret: Int,
    val serverTime: Long?,
    val environments: List<String>
)
