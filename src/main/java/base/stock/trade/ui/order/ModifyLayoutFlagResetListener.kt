/*
 * When the modify-layout animation ends, this listener clears the adapter's toggling flag and
 * redraws every row; its other callbacks do nothing.
 */
package base.stock.trade.ui.order

import android.animation.Animator

class ModifyLayoutFlagResetListener(private val adapter: StockDetailOrdersAdapter) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {

    }

    override fun onAnimationEnd(animator: Animator) {

        // Android also calls onAnimationEnd after a cancel, so the flag is reset then too.
        adapter.isTogglingModifyLayout = false
        adapter.notifyDataSetChanged()
    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationStart(animator: Animator) {

    }

}
