/*
 * Hides the activity's foundCountTips view by sliding it up, but only if the view model's
 * checkDoFoundCountAnim still equals the flag given at construction.
 */
package base.stock.trade.ui.contra.outstandingpositions

import android.animation.ObjectAnimator

internal class FoundCountTipsRunnable(
    private val activity: ContraOutstandingPositionActivity,
    private val flag: Int?
) : Runnable {
    override fun run() {
        // With a null flag, this matches only while the value is also null.
        if (activity.viewModel.checkDoFoundCountAnim.value == flag) {
            // 没有下一个需要延迟动画了，现在才执行隐藏
            ObjectAnimator.ofFloat(activity.foundCountTips, "translationY", 0f, -activity.foundCountTips.height.toFloat()).start()
        }
    }
}
