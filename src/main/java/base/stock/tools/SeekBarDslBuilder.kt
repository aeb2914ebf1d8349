/*
 * Lets callers set SeekBar callbacks as lambdas. setDslOnSeekBarChangeListener builds one
 * instance, runs the init block to store the lambdas, and installs the instance as the listener.
 * Each overridden callback forwards to its stored lambda, and a callback that was never set does
 * nothing.
 */
package base.stock.tools

import android.widget.SeekBar

class SeekBarDslBuilder : SeekBar.OnSeekBarChangeListener {

    private var onProgressChanged: ((seekBar: SeekBar?, progress: Int, fromUser: Boolean) -> Unit)? =
            null
    private var onStartTrackingTouch: ((seekBar: SeekBar?) -> Unit)? = null
    private var onStopTrackingTouch: ((seekBar: SeekBar?) -> Unit)? = null

    fun onProgressChanged(action: (seekBar: SeekBar?, progress: Int, fromUser: Boolean) -> Unit) {
        onProgressChanged = action
    }

    fun onStartTrackingTouch(action: (seekBar: SeekBar?) -> Unit) {
        onStartTrackingTouch = action
    }

    fun onStopTrackingTouch(action: (seekBar: SeekBar?) -> Unit) {
        onStopTrackingTouch = action
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        onProgressChanged?.invoke(seekBar, progress, fromUser)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        onStartTrackingTouch?.invoke(seekBar)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        onStopTrackingTouch?.invoke(seekBar)
    }

    companion object {
        /**
         * The SeekBar holds a single change listener, so this call replaces any listener set
         * before it.
         */
        inline fun SeekBar.setDslOnSeekBarChangeListener(init: SeekBarDslBuilder.() -> Unit) {
            val dsl = SeekBarDslBuilder()
            dsl.init()
            setOnSeekBarChangeListener(dsl)
        }
    }
}
