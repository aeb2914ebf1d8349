/*
 * Treats a response as successful only when it exists and code is 0.
 */
@file:JvmName("AdvertisementResponseKt")

package com.quaroza.material.data

fun AdvertisementResponse?.isSuccess(): Boolean = this != null && this.code == 0
