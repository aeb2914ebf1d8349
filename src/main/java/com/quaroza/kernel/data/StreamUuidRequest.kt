/*
 * Request body holding only the user's uuid, read at construction.
 */
package com.quaroza.kernel.data

import com.quaroza.kernel.oauth.AccountKernelModel

/**
 * 推送服务请求推送请求，给服务器提供唯一uuid
 */
class StreamUuidRequest {
    var uuid = AccountKernelModel.getUuid()
}
