/*
 * Mutable result of an image upload: a success flag, a remote URL and an error message.
 */
package com.quaroza.common

data class ImageUploadResult(
    var success: Boolean,
    var remoteUrl: String?,
    var errorMsg: String?,
)
