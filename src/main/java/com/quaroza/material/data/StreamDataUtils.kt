/*
 * Takes the first material of the first group from a popup response. It returns null when the
 * response failed or either list is empty or absent, and a failure also shows a toast through
 * isSuccess.
 */
package com.quaroza.material.data

import com.quaroza.kernel.data.StreamPopupData
import com.quaroza.kernel.data.StreamPopupMaterial

object StreamDataUtils {
    fun getStreamPopupMaterial(t: StreamData<StreamPopupData>): StreamPopupMaterial? {
        if (t.isSuccess()) {
            t.data?.groupTypeList?.let {
                if (it.isNotEmpty()) {
                    val materialList = it[0].materialList
                    if (materialList.isNotEmpty()) {
                        return materialList[0]
                    }
                }
            }
        }
        return null
    }
}
