/*
 * Wraps the numeric status of a bank card upload result and sorts it into three outcomes.
 */
package com.quaroza.kernel.data.user

import base.stock.tools.JsonCompanion

class UploadBankInfo {
    // 0 需要上传银行卡照片 1 卡号有误，请重新输入
    var status: Int = 0

    fun isNeedUploadPic(): Boolean {
        return status == 0
    }

    fun isCardError(): Boolean {
        return status == 1
    }

    /**
     * Success is the leftover case: any status other than 0 or 1, such as 2 or -1, makes this
     * true.
     */
    fun isSuccess(): Boolean {
        return !isNeedUploadPic() && !isCardError()
    }

    companion object : JsonCompanion<UploadBankInfo>
}
