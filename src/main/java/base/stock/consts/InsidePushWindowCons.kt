/*
 * Six Chinese action labels name what happened to an in-app push window: shown, arrived, opened,
 * or closed by tap, swipe or timeout.
 */
package base.stock.consts

/**
 * Push弹窗相关常量
 */
class InsidePushWindowCons {

    companion object {

        const val ACTION_SHOWN = "推送曝光"
        const val ACTION_SLIDE = "滑动关闭"
        const val ACTION_OPEN = "点击打开"
        const val ACTION_CLOSE = "点击关闭"
        const val ACTION_TIMEOUT = "超时关闭"
        const val ACTION_ARRIVED = "推送到达"
    }
}
