/*
 * Builds a settings screen where the user edits the numeric parameters of one chart indicator,
 * leaving subclasses to build the list, load the values and store them. onCreate reads the
 * orientation flag and the IndexType from the intent, then has the subclass build the adapter and
 * fill it with the current values from ChartIndex. It then measures the widest parameter name so
 * every row's name column has the same width. ViewHolder writes user edits straight into each
 * ChartIndexParam, keeping its text box and seek bar in step. The companion object holds indexType
 * and nameWidth for every instance and row, so indexType must be set before any row is bound.
 */
package com.quaroza.chartsetting.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import base.stock.tools.L
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.AdapterLinearLayout

import com.garvidex.IndexType
import com.quaroza.quote.data.ChartIndexParam
import com.quaroza.quotechart.ChartIndex
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.IndexExplainView

/**
 * 设置参数
 *
 */
abstract class BaseChartIndexSettingActivity : BaseStockActivity() {

    private val listParams: AdapterLinearLayout by lazyFind(R.id.list_params)
    private val indexExplain: IndexExplainView by lazyFind(R.id.tv_index_explain)

    protected lateinit var adapter: MyArrayAdapter<ChartIndexParam>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackEnabled(true)
        setContentView(R.layout.activity_chart_index_setting_detail)
        setActionTextRight(ResourceUtil.getString(R.string.common_restore))
        // When the flag is missing it reads as false, so the screen keeps its unspecified
        // orientation and only a true flag locks it to landscape.
        val isLandscape = intent.getBooleanExtra(KEY_IS_LANDSCAPE, false)
        requestedOrientation = if (!isLandscape) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE//设置横屏
        }
        // The extra must be set through putExtra(intent, IndexType): a missing extra makes this
        // cast throw, and the companion indexType must be set here before rows are bound.
        indexType = intent.getSerializableExtra(KEY_INDEX_TYPE) as IndexType
        setTitle(indexType.name)

        indexExplain.setContentByType(indexType)

        // The adapter is lateinit and is read below, so it must be set by the time this returns.
        createListAdapter()

        updateSettingData(
            ChartIndex.getIndexParam(indexType),
            ChartIndex.getCheckStatus(indexType)
        )

        //获取列表最长ITEM的宽度，使标题列的宽度固定
        val paint = TextPaint().apply {
            // Names are measured at 15sp in the default font; the result only fixes the width of
            // the name column.
            textSize = DensityUtil.sp2px(context, 15f).toFloat()
            typeface = ResourceUtil.getDefaultFont(context)
        }

        // Title rows are skipped. For names "N" and "Period" the wider "Period" is measured, and a
        // list with no non-title rows gives the width of "", which is 0.
        nameWidth = paint.measureText(adapter.list.filter { !it.isTitle }.maxByOrNull {
            paint.measureText(it.name)
        }?.name ?: "")
        // The adapter is attached only after nameWidth is known, so each bound row already gets
        // the fixed width.
        listParams.adapter = adapter
    }

    /**
     * Restore only loads the defaults into the list; they are stored later, when onStop calls
     * saveParams.
     */
    override fun onClickTextRight() {
        super.onClickTextRight()
        updateSettingData(
            ChartPrefs.getDefaultParamsIntArray(indexType),
            ChartIndex.getDefaultCheckStatus(indexType)
        )
    }

    abstract fun updateSettingData(indexParam: IntArray, checkedStatus: IntArray?)

    abstract fun createListAdapter()

    abstract fun saveParams()

    /**
     * Edits are saved every time the screen stops, including when the user leaves the app, not
     * only when going back.
     */
    override fun onStop() {
        super.onStop()
        saveParams()
    }

    class ViewHolder(rootView: ViewGroup) {
        private val paramName = rootView.findViewById<TextView>(R.id.tv_param_name)
        private val paramValue = rootView.findViewById<EditText>(R.id.tv_param_value)
        private val paramMin = rootView.findViewById<TextView>(R.id.tv_param_min)
        private val seekBarParamValue = rootView.findViewById<SeekBar>(R.id.seekbar_param_value)
        private val paramMax = rootView.findViewById<TextView>(R.id.tv_param_max)
        private val layoutChecker = rootView.findViewById<FrameLayout>(R.id.layout_checker)
        private val checker = rootView.findViewById<ImageView>(R.id.imv_checker)

        @SuppressLint("SetTextI18n")
        fun bindData(index: ChartIndexParam) {
            // Only MA and EMA rows show the on/off checker.
            layoutChecker.visibility = when (indexType) {
                IndexType.MA -> View.VISIBLE
                IndexType.EMA -> View.VISIBLE
                else -> View.GONE
            }
            checker.isSelected = index.checked == 1
            layoutChecker.setOnClickListener {
                // Swaps checked between 0 and 1 in the shared param object, so the value
                // saveParams stores changes too.
                index.checked = 1 - index.checked
                checker.isSelected = index.checked == 1
            }
            paramName.text = index.name
            // -1 means not measured yet. The width is capped at 160dp: at 3x density a 500px name
            // gives 480px.
            if (nameWidth != -1f) {
                ViewUtil.setViewWidth(paramName, nameWidth.toInt().coerceAtMost(DensityUtil.dp2px(160f)))
            }
            if (index.name == "Bottom") {
                paramName.post {
                    L.e("sadfads", "${nameWidth} ${paramName.measuredWidth}")
                }
            }
            paramValue.setText((index.value).toString())
            paramMin.text = index.min.toString()
            paramValue.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Order matters: a value under min sets min but leaves the text as typed.
                    // Empty text falls back to default only if the min check has not already
                    // returned.
                    val newNum = NumberUtil.parseInt(s.toString())
                    if (newNum < index.min) {
                        index.value = index.min
                        return
                    }
                    if (s == null || s.isEmpty()) {
                        index.value = index.default
                        return
                    }
                    if (newNum > index.max) {
                        // Putting back the previous value calls this watcher again with a number
                        // in range; the cursor is then moved to the end.
                        paramValue.setText((index.value).toString())
                        paramValue.setSelection(paramValue.length())
                    } else {
                        index.value = newNum
                        // Progress is a 0–100 share of the range: min 1, max 100, value 50 gives
                        // 49/99·100 = 49.
                        seekBarParamValue.progress =
                            ((index.value - index.min).toFloat() / (index.max - index.min) * 100).toInt()
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
            seekBarParamValue.progress = ((index.value - index.min).toFloat() / (index.max - index.min) * 100).toInt()
            seekBarParamValue.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        // Progress of 95 or more snaps to 100 so the max can be reached by
                        // dragging. With min 1, max 100 and progress 50 this gives 50. setText
                        // then runs the watcher, which sets progress again with fromUser false, so
                        // this does not loop.
                        index.value = (index.min + ((if (progress >= 95) 100 else progress) / 100f) * (index.max - index.min)).toInt()
                        paramValue.setText((index.value).toString())
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })
            // Draws the track in one piece behind the thumb instead of split around it.
            seekBarParamValue.setSplitTrack(false)
            paramMax.text = index.max.toString()
        }
    }

    companion object {
        private const val KEY_INDEX_TYPE: String = "index_type"
        private const val KEY_IS_LANDSCAPE: String = "is_landscape"

        /**
         * Shared by all screens and rows, and kept after the activity is gone.
         */
        private var nameWidth: Float = -1f

        @JvmStatic
        fun putExtra(intent: Intent, isLandscape: Boolean) {
            intent.putExtra(KEY_IS_LANDSCAPE, isLandscape)
        }

        @JvmStatic
        fun putExtra(intent: Intent, indexType: IndexType) {
            intent.putExtra(KEY_INDEX_TYPE, indexType)
        }

        /**
         * ViewHolder is a nested class with no reference to the activity, so it reads the
         * indicator type from this shared field.
         */
        @JvmStatic
        protected lateinit var indexType: IndexType
    }
}
