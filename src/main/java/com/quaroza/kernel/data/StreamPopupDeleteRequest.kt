/*
 * Request to delete popup materials by id; it carries the account uuid read when the object is
 * built.
 */
package com.quaroza.kernel.data

import com.quaroza.kernel.oauth.AccountKernelModel

class StreamPopupDeleteRequest(var materialIdList: List<String>) {

    constructor(materialId: String):this(listOf(materialId))
    var uuid:String? = AccountKernelModel.getUuid()

}
