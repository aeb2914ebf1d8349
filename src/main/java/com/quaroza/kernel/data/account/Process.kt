package com.quaroza.kernel.data.account

enum class Process {
    UNACCOUNT,//未开户
    APPROVED,//审核通过
    CONTINUE,
    ACTIVATING,//激活中
    AUDITING,//审核中
    INVALID,//重填
    OPENED,//已开户
    FUNDED,//已资助
    REJECTED,//被拒
    CLOSED,//已关闭
    FACE,
    ERROR;

    /**
     * True only for in-progress steps. UNACCOUNT, ACTIVATING, OPENED, FUNDED, REJECTED, CLOSED and
     * ERROR return false.
     */
    fun isOpening(): Boolean {
        return CONTINUE == this || INVALID == this || APPROVED == this || AUDITING == this || FACE == this
    }

}
