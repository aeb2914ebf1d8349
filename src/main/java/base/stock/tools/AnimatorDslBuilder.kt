/*
 * Lets a ValueAnimator's listener be written as a block that sets only the callbacks it needs. The
 * block only stores lambdas in the builder; the animator later calls the overrides, which forward
 * to whichever lambdas were set.
 */
package base.stock.tools

import android.animation.Animator
import android.animation.ValueAnimator

/**
 * 使用DSL监听[Animator]回调
 */
class AnimatorDslBuilder : Animator.AnimatorListener {

    companion object {
        /**
         * init runs fully before addListener, so every callback it sets is already in place before
         * the animator can call back.
         */
        inline fun ValueAnimator.addDslListener(noinline init: (AnimatorDslBuilder.() -> Unit)) {
            val builder = AnimatorDslBuilder()
            init(builder)
            addListener(builder)
        }
    }

    /**
     * Each event holds at most one action; calling the setter again replaces the earlier one, and
     * an event with no action does nothing.
     */
    private var onAnimationStart: ((animation: Animator) -> Unit)? = null

    fun onAnimationStart(action: (animation: Animator)-> Unit) {
        onAnimationStart = action
    }

    private var onAnimationEnd: ((animation: Animator) -> Unit)? = null

    fun onAnimationEnd(action: (animation: Animator) -> Unit) {
        onAnimationEnd = action
    }

    private var onAnimationCancel: ((animation: Animator) -> Unit)? = null

    fun onAnimationCancel(action: (animation: Animator) -> Unit) {
        onAnimationCancel = action
    }

    private var onAnimationRepeat: ((animation: Animator) -> Unit)? = null

    fun onAnimationRepeat(action: (animation: Animator) -> Unit) {
        onAnimationRepeat = action
    }

    /**
     * Shares its name with the setter above; Kotlin picks between them by argument type, a lambda
     * or an Animator.
     */
    override fun onAnimationStart(animation: Animator) {
        onAnimationStart?.invoke(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
        onAnimationEnd?.invoke(animation)
    }

    override fun onAnimationCancel(animation: Animator) {
        onAnimationCancel?.invoke(animation)
    }

    override fun onAnimationRepeat(animation: Animator) {
        onAnimationRepeat?.invoke(animation)
    }

}
