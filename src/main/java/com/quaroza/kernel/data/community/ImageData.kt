package com.quaroza.kernel.data.community

/** An image attached to a community post: its address and, when known, its size in pixels. */
data class ImageData(
    val url: String? = null,
    val width: Int = 0,
    val height: Int = 0
)
