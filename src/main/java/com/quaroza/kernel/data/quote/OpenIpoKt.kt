/*
 * Success checks that return false for a null receiver or any status other than "ok".
 */
@file:JvmName("OpenIpoKt")

package com.quaroza.kernel.data.quote

fun OpenIpoOmnibusResponse?.isSuccess(): Boolean = "ok" == this?.status

fun OpenIpoListResponse?.isSuccess(): Boolean = "ok" == this?.status
