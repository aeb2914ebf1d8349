/*
 * When the hide animation ends, this listener sets the row's modify layout to gone, clears the
 * adapter's toggling flag and rebinds all rows.
 */
package base.stock.trade.ui.order

import android.animation.Animator
import base.stock.tools.gone

class ModifyLayoutHideListener(private val holder: StockDetailOrdersAdapter.BaseOrderViewHolder, private val adapter: StockDetailOrdersAdapter) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {

    }

    override fun onAnimationEnd(animator: Animator) {
        // Removing the layout only after the animation ends lets the hide play out visibly.
        holder.modifyLayout.gone()
        adapter.isTogglingModifyLayout = false
        adapter.notifyDataSetChanged()
    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationStart(animator: Animator) {

    }

}
