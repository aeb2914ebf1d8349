/*
 * Keeps one error-type label in the nested Type class, read as ErrorStatsCons.Type.LIVE_DETECT.
 */
package base.stock.consts

/**
 * 错误日志常量
 */
class ErrorStatsCons {

    /**
     * 类型
     */
    class Type {
        companion object {
            //人脸识别
            const val LIVE_DETECT = "人脸识别"
        }
    }
}
