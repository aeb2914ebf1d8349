package com.quaroza.kernel.data.community.message

import com.quaroza.kernel.retrofit.ResponseUtils

/**
 * A page of the message center's content.
 */
class MerContentResponse : ResponseUtils() {
    var data: List<MerContent>? = null
}
