/*
 * Drives the found-count tip around an animation: on start it shows the tip only if the view
 * model's check value still equals checkFlag. On end, with no such check, it posts a
 * FoundCountTipsRunnable carrying flag to run one second later.
 */
package base.stock.trade.ui.contra.outstandingpositions

import android.animation.Animator
import base.stock.tools.visible

class FoundCountAnimatorListener(private val activity: ContraOutstandingPositionActivity,
                                 private val flag: Int?,
                                 private val checkFlag: Int?): Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        activity.foundCountTips.postDelayed(FoundCountTipsRunnable(activity, flag),
                1000L)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        if (activity.viewModel.checkDoFoundCountAnim.value == checkFlag){
            activity.foundCountTips.visible()
        }
    }
}
