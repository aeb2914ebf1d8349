/*
 * Widens one child of a LinearLayout toward its natural width and later shrinks it back, by
 * animating layout weights between that child and one neighbor. The constructor gathers the
 * layout's KeyValueSpinnerParent children, sets itself as their helper and records each one's
 * starting weight. expand and collapse both read that record, so the pair's combined weight stays
 * fixed while one gains what the other loses. Each animation frame writes both LayoutParams and
 * asks the parent for a new layout.
 */
package com.quaroza.stock.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import kotlin.math.min

/**
 * Only children present when the helper is built are tracked; views added later are ignored by
 * both methods.
 */
class KeyValueSpinnerExpandHelper(private val parent: LinearLayout) {
    /**
     * Kept in child order, so a spinner's neighbor is the next entry, or the previous one for the
     * last entry.
     */
    private val spinners = mutableListOf<KeyValueSpinnerParent>()
    /**
     * Starting weights, read before any animation runs; collapse returns a view to this value, and
     * 1 is used for a view missing here.
     */
    private val weightMap = mutableMapOf<KeyValueSpinnerParent, Float>()

    init {
        parent.children.forEach {
            if (it is KeyValueSpinnerParent) {
                spinners.add(it)
                it.helper = this
                weightMap[it] = (it.layoutParams as LinearLayout.LayoutParams).weight
            }
        }
    }

    /**
     * Returns without animating if nothing is tracked, the parent has no size yet, or the view
     * would not grow.
     */
    fun expand(view: KeyValueSpinnerParent) {
        if (spinners.isEmpty()) {
            return
        }
        val parentWidth = parent.width
        val parentHeight = parent.height
        if (parentWidth <= 0 || parentHeight <= 0) {
            return
        }
        val oldViewWidth = view.width
        val params = view.layoutParams as LinearLayout.LayoutParams
        // With WRAP_CONTENT and no padding this yields AT_MOST parentWidth, so the view measures
        // its natural width capped at the parent's width.
        val widthMeasureSpec = ViewGroup.getChildMeasureSpec(
            View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST),
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Height keeps the view's own height rule within the parent's padded height, so only the
        // width constraint is loosened.
        val heightMeasureSpec = ViewGroup.getChildMeasureSpec(
            View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.AT_MOST),
            parent.paddingTop + parent.paddingBottom,
            params.height
        )
        view.measure(widthMeasureSpec, heightMeasureSpec)
        val newViewWidth = view.measuredWidth
        // A view already at least as wide as its content keeps its weight.
        if (newViewWidth <= oldViewWidth) {
            return
        }
        val index = spinners.indexOfFirst { it == view }
        val neighborIndex = if (index == spinners.size - 1) spinners.size - 2 else index + 1
        val neighbor = spinners[neighborIndex]
        // The view and its neighbor share this width, which the weight change splits anew.
        val oldWidth = oldViewWidth + neighbor.width
        // The expanded view takes at most 75% of the width shared with its neighbor
        val newWidth = min(newViewWidth, (oldWidth * 0.75f).toInt())
        val neighborParams = neighbor.layoutParams as LinearLayout.LayoutParams
        val oldWeight = weightMap.getOrElse(view) { 1f }
        val neighborWeight = weightMap.getOrElse(neighbor) { 1f }
        val totalWeight = oldWeight + neighborWeight
        // Scales the shared weight by the wanted share of the shared width. Example: widths 100
        // and 100, weights 1 and 1, measured 180; the cap gives min(180, 150) = 150, so newWeight
        // = 150 * 2 / 200 = 1.5 and the neighbor ends at 0.5.
        val newWeight = newWidth * totalWeight / oldWidth

        val animator = ValueAnimator.ofFloat(oldWeight, newWeight).setDuration(200)
        animator.addUpdateListener {
            // The neighbor always takes the remainder, so the two weights sum to totalWeight on
            // every frame and the other children keep their space.
            params.weight = it.animatedValue as Float
            neighborParams.weight = totalWeight - params.weight
            parent.requestLayout()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        params.weight = newWeight
                        neighborParams.weight = totalWeight - newWeight
                        parent.requestLayout()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        params.weight = newWeight
                        neighborParams.weight = totalWeight - newWeight
                        parent.requestLayout()
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }
        })
        animator.start()
    }

    /**
     * Returns early when the view's weight already equals its recorded one, so a view that never
     * expanded is left as is.
     */
    fun collapse(view: KeyValueSpinnerParent) {
        if (spinners.isEmpty()) {
            return
        }
        val params = view.layoutParams as LinearLayout.LayoutParams
        val oldWeight = weightMap.getOrElse(view) { 1f }
        if (params.weight == oldWeight) {
            return
        }
        // Animation starts from whatever weight the view holds now, which may be mid-way through
        // an earlier expand.
        val newWeight = params.weight
        val index = spinners.indexOfFirst { it == view }
        val neighborIndex = if (index == spinners.size - 1) spinners.size - 2 else index + 1
        val neighbor = spinners[neighborIndex]
        // Built from recorded weights, not current ones, so after the collapse both views land on
        // their recorded values.
        val totalWeight = oldWeight + weightMap.getOrElse(neighbor) { 1f }
        val neighborParams = neighbor.layoutParams as LinearLayout.LayoutParams

        // Runs the weight from its current value back down to the recorded one over 200 ms.
        val animator = ValueAnimator.ofFloat(newWeight, oldWeight).setDuration(200)
        animator.addUpdateListener {
            params.weight = it.animatedValue as Float
            // Same remainder rule as expand: the neighbor gets back exactly the weight the view
            // gives up.
            neighborParams.weight = totalWeight - params.weight
            parent.requestLayout()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        params.weight = oldWeight
                        neighborParams.weight = totalWeight - oldWeight
                        parent.requestLayout()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        params.weight = oldWeight
                        neighborParams.weight = totalWeight - oldWeight
                        parent.requestLayout()
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
            }

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }
        })
        animator.start()
    }
}
