/*
 * Lists SDK error codes with their messages, some of which hold %s placeholders.
 */
package idcard.sdk

internal enum class ErrorCode(val code: Int, val msg: String) {
    UN_INIT(1100000, "SDK未初始化"),
    PARAM_ILLEGAL(1100001, "%s 参数非法，请检查。"),
    LICENSE_ILLEGAL(1100002, "License校验失败，请检查。"),
    LOAD_LIBRARY_ERROR(1100003, "System.loadLibrary(%s)异常：%s"),
    UNKOWN(999999, "未知错误");

    /**
     * Prints the enum's class name, the code and the unformatted message, separated by colons.
     */
    override fun toString(): String {
        return String.format("%s: %s: %s", ErrorCode::class.java.name, code, msg)
    }
}
