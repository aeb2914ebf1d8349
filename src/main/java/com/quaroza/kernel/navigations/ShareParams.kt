package com.quaroza.kernel.navigations

/**
 * What a page hands to the screenshot share page besides the picture itself. No page sets any
 * field yet, so it carries nothing.
 */
class ShareParams
