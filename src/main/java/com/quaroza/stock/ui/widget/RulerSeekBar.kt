/*
 * A SeekBar that splits max into zoneCount equal steps and reports the step index to a listener
 * instead of the raw progress. Dragging is free; when the touch is released, updateProgress rounds
 * to the nearest step, moves the thumb there and reports it. zoneProgressValue holds the last
 * reported step, so a repeat of the same step is not reported unless alwaysNotifyZoneProgress is
 * set.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatSeekBar

import com.quaroza.common.ui.R

class RulerSeekBar
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatSeekBar(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener {
    private var zoneCountValue = 1
    var zoneCount: Int
        get() = zoneCountValue
        set(zoneCount) {
            // Changing the count snaps the current thumb position onto the new grid and may report
            // a new step.
            if (zoneCountValue != zoneCount) {
                zoneCountValue = zoneCount
                updateProgress()
            }
        }
    private var zoneProgressValue = 0
    var zoneProgress: Int
        get() = zoneProgressValue
        set(zoneProgress) {
            // Example: with max 100 and 4 zones, step 3 gives progress 75.
            this.progress = (max * 1f / zoneCountValue * zoneProgress).toInt()
            notifyZoneProgressChanged(zoneProgress)
        }
    var onRulerSelectedListener: OnRulerSelectedListener? = null
    var alwaysNotifyZoneProgress = false

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RulerSeekBar, defStyleAttr, 0)
        // attribute values are stored without moving the thumb
        zoneCountValue = array.getInt(R.styleable.RulerSeekBar_zoneCount, 1)
        zoneProgressValue = array.getInt(R.styleable.RulerSeekBar_zoneProgress, 0)
        array.recycle()
        setOnSeekBarChangeListener(this)
    }

    private fun updateProgress() {
        val unit = max * 1.0f / zoneCountValue
        // Adding 0.5 rounds to the nearest step. With unit 25, progress 60 gives 2.9, so step 2
        // and thumb at 50; progress 63 gives 3.02, so step 3 and thumb at 75.
        val progress = (this.progress / unit + 0.5f).toInt()
        setProgress((unit * progress).toInt())
        notifyZoneProgressChanged(progress)
    }

    private fun notifyZoneProgressChanged(zoneProgress: Int) {
        // The cached step is updated only when the listener is notified.
        if (zoneProgressValue != zoneProgress || alwaysNotifyZoneProgress) {
            zoneProgressValue = zoneProgress
            onRulerSelectedListener?.onRulerSelected(this, zoneProgress)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    // Snapping happens only when the finger lifts, not during the drag.
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        updateProgress()
    }

    interface OnRulerSelectedListener {
        fun onRulerSelected(seekBar: RulerSeekBar, zoneProgress: Int)
    }
}
