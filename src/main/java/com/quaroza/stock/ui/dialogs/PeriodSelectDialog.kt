/*
 * Shows a bottom-anchored dialog with a grid of period choices and reports the choice the user
 * taps. The choices are either plain strings or string resource ids. A caller builds it through
 * newInstance with a lambda that calls one of the init overloads, and those overloads store the
 * list as JSON in the fragment arguments. onCreateDialog picks a TypeStrategy to read the list,
 * the current period and the title back from those arguments. It then fills the grid through
 * PeriodsAdapter and checks the current item. On a tap it passes the position and item to the
 * onPeriodSelect callback, then dismisses.
 */
package com.quaroza.stock.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.toJson
import base.stock.tools.view.TextViewUtil
import com.quaroza.common.ui.R
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.fullheight.FullHeightGridView
import com.quaroza.stock.ui.widget.ViewHolder

/**
 * T is Int when the resource-id init overload is used and String for the other two.
 */
class PeriodSelectDialog<T> : DialogFragment() {
    companion object {
        const val EXTRA_PERIODS = "periods"
        const val EXTRA_PERIODS_RES = "period_res"
        const val EXTRA_CUR_PERIOD = "cur_period"
        const val EXTRA_CUR_PERIOD_RES = "cur_period_res"
        const val EXTRA_CUR_TITLE = "title"

        @JvmStatic
        fun <T> newInstance(init: PeriodSelectDialog<T>.() -> Unit): PeriodSelectDialog<T> {
            val pcd = PeriodSelectDialog<T>()
            pcd.init()
            return pcd
        }

    }

    private lateinit var tvTitle: TextView
    private lateinit var gridPeriods: FullHeightGridView

    /**
     * Held only in this field, not in the arguments, so it must be set through onPeriodSelect on
     * the instance that is shown.
     */
    private var onPeriodSelect: ((Int, T) -> Unit)? = null
    /**
     * Set only by the init overloads. It and the stored keys decide which strategy reads the
     * arguments back.
     */
    private var useResId: Boolean = false

    /**
     * No title is stored here, so the layout's own title text stays.
     */
    fun init(periodsRes: List<Int>, curPeriodId: Int) {
        val args = Bundle()
        args.putString(EXTRA_PERIODS_RES, toJson(periodsRes))
        args.putInt(EXTRA_CUR_PERIOD_RES, curPeriodId)
        arguments = args
        useResId = true
    }

    fun init(periods: List<String>, curPeriod: String) {
        val args = Bundle()
        args.putString(EXTRA_PERIODS, toJson(periods))
        args.putString(EXTRA_CUR_PERIOD, curPeriod)
        arguments = args
        useResId = false
    }

    fun init(periods: List<String>, curPeriod: String, title: String) {
        val args = Bundle()
        args.putString(EXTRA_PERIODS, toJson(periods))
        args.putString(EXTRA_CUR_PERIOD, curPeriod)
        args.putString(EXTRA_CUR_TITLE, title)
        arguments = args
        useResId = false
    }

    /**
     * Assigned in onCreateDialog; the other methods of this class never read it before then.
     */
    private var strategy: TypeStrategy<T>? = null

    fun onPeriodSelect(action: (Int, T) -> Unit) {
        onPeriodSelect = action
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val root = layoutInflater.inflate(R.layout.dialog_period_select, null, false)

        @Suppress("UNCHECKED_CAST")
        strategy = (if (useResId || arguments?.containsKey(EXTRA_PERIODS_RES) == true) IntStrategy() else StringStrategy()) as TypeStrategy<T>

        val periods = strategy!!.parsePeriodList(arguments)

        val curPeriod = strategy!!.parseCurPeriod(arguments)

        tvTitle = root.findViewById(R.id.tv_title)
        // The title is set only when the parsed title is non-empty; otherwise the layout's text is
        // kept.
        tvTitle.takeIf {
            strategy!!.parseCurTitle(arguments).isNotEmpty()
        }?.text = strategy!!.parseCurTitle(arguments)

        gridPeriods = root.findViewById(R.id.grid_periods)
        gridPeriods.adapter = PeriodsAdapter<T>(requireContext(), periods)
        // The current period is found by equality in the parsed list, and that row is checked.
        gridPeriods.setItemChecked(periods.indexOf(curPeriod), true)

        gridPeriods.setOnItemClickListener { _, _, position, _ ->
            onPeriodSelect?.invoke(position, gridPeriods.getItemAtPosition(position) as T)
            dismiss()
        }

        dialog.setContentView(root)
        dialog.window?.also {
            // Bottom gravity, full width and wrapped height make the dialog sit as a sheet along
            // the screen's bottom edge.
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setWindowAnimations(R.style.bottom_dialog_anim_style)
        }

        return dialog
    }

    /**
     * This T is the adapter's own type parameter and is separate from the dialog's T.
     */
    private inner class PeriodsAdapter<T>(context: Context, periods: List<T>) :
        MyArrayAdapter<T>(context, 0) {

        init {
            addAll(periods)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val root = convertView ?: LayoutInflater.from(context)
                .inflate(R.layout.item_period_select, parent, false)
            val txtPeriod =
                ViewHolder.get<TextView>(root, R.id.txt_period_name).apply {
                    TextViewUtil.adjustWidth(
                        this, 1,
                        DensityUtil.sp2px(this@PeriodsAdapter.context, 12f).toFloat(), 1.0f
                    )
                }
            // Int items are resolved as string resource ids; String items are shown as they are.
            when (val item = getItem(position)) {
                is String -> {
                    txtPeriod.text = item
                }
                is Int -> {
                    txtPeriod.text = ResourceUtil.getString(item)
                }
            }

            return root
        }
    }
}
