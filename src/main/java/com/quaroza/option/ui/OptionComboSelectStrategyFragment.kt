/*
 * Shows a list of option combo strategies so the user can pick one, and reports the pick through a
 * callback when Done is tapped. The strategy list and the starting key come in through the
 * arguments as JSON and a string, and are read back in onCreateView. Tapping a row updates the
 * shared currentStrategy and currentKey and rebinds every row, so exactly the matching key is
 * highlighted. When the guide flow is on, two delayed popups run in order: first a vertical
 * strategy row is pointed at and clicked, then the Done button.
 */
package com.quaroza.option.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.toJson
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import com.quaroza.kernel.data.quote.OptionComboStrategy
import com.quaroza.kernel.utils.FragmentPageArriveFromUtil
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.option.ui.util.OptionsPathGuideHelper
import com.quaroza.option.ui.util.OptionsPathGuideHelper.GuideStep
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.PopupTopCloseComponent
import com.quaroza.stockdetail.R

class OptionComboSelectStrategyFragment : BaseLoaderFragment() {
    companion object {
        private const val EXTRA_SELECTED_STRATEGY_KEY = "selected_strategy_key"
        private const val EXTRA_OPTION_STRATEGIES = "option_strategies_json"
        /**
         * Stores the strategies as one JSON string, so onCreateView must parse them back with the
         * same element type; a null list stores a null string.
         */
        fun newInstance(initSelectedStrategyKey: String?, items: List<OptionComboStrategy>?): OptionComboSelectStrategyFragment {
            val args = Bundle().apply {
                putString(EXTRA_SELECTED_STRATEGY_KEY, initSelectedStrategyKey)
                putString(EXTRA_OPTION_STRATEGIES, items?.toJson())
            }
            return OptionComboSelectStrategyFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Parsed from the arguments JSON on every onCreateView and also used for the row count, so it
     * must hold the same items in the same order as the adapter's data.
     */
    private var optionStrategies: List<OptionComboStrategy>? = null
    private var currentKey: String? = null
    /**
     * Stays null until a row is tapped, even when an initial key was given, so tapping Done right
     * away passes null.
     */
    private var currentStrategy: OptionComboStrategy? = null
    private lateinit var rvList: RecyclerView
    private lateinit var btnDone: View
    /**
     * Kept apart from currentKey so the Done callback can tell whether the selection moved away
     * from the one the screen opened with.
     */
    private var originalKey: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_option_combo_select_strategy, container, false)
        optionStrategies = GsonHelper.listFromJson(arguments?.getString(EXTRA_OPTION_STRATEGIES), OptionComboStrategy::class.java)
        currentKey = arguments?.getString(EXTRA_SELECTED_STRATEGY_KEY)
        // Both keys start equal; only a row tap changes currentKey.
        originalKey = arguments?.getString(EXTRA_SELECTED_STRATEGY_KEY)
        val adapter = SelectStrategiesRvAdapter()
        adapter.addAll(optionStrategies, true)
        rvList = view.findViewById<RecyclerView>(R.id.strategies_rv).apply {
            layoutManager = LinearLayoutManager(context)
            setAdapter(adapter)
        }
        btnDone = view.findViewById<View>(R.id.done_button).apply {
            setOnClickListener {
                // Example: opened with "straddle", the user taps bullVertical, so the flag is
                // true; tapping straddle again gives the straddle item and false. Nothing happens
                // unless onDoneClick(action) was called beforehand.
                onDoneClick?.invoke(currentStrategy,originalKey != currentKey)
            }
        }
        val arrive = FragmentPageArriveFromUtil.getArriveFrom(requireActivity())
        TrackUtils.onPageView("选择策略_页面曝光", arrive, mapOf("strategyKey" to currentKey))
        // Runs last, after rvList and btnDone are assigned, because both guide steps read them.
        showMultiOptionsPathGuide()
        return view
    }

    private inner class SelectStrategiesRvAdapter : RecyclerArrayAdapter<OptionComboStrategy, SelectStrategiesRvAdapter.ViewHolder>() {
        /**
         * Strategy key to theme icon; a key missing from this map gives a null drawable, which
         * leaves the row without an icon.
         */
        val icons: Map<String, Drawable> = mapOf(
                "singleOption" to ResourceUtil.getDrawableFromTheme(context, R.attr.icOptionComboStrategySingleOption),
                "bullVertical" to ResourceUtil.getDrawableFromTheme(context, R.attr.icOptionComboStrategyBullVertical),
                "bearVertical" to ResourceUtil.getDrawableFromTheme(context, R.attr.icOptionComboStrategyBearVertical),
                "straddle" to ResourceUtil.getDrawableFromTheme(context, R.attr.icOptionComboStrategyStraddle),
                "strangle" to ResourceUtil.getDrawableFromTheme(context, R.attr.icOptionComboStrategyStrangle),
                "calendarSpread" to ResourceUtil.getDrawableFromTheme(context, R.attr.icOptionComboStrategyCalendarSpread),
                "diagonalSpread" to ResourceUtil.getDrawableFromTheme(context, R.attr.icOptionComboStrategyDiagonalSpread),
                "custom" to ResourceUtil.getDrawableFromTheme(context, R.attr.icOptionComboStrategyCustom)
        )


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_option_combo_select_strategies_item, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(data[position])
        }

        /**
         * Counts the fragment's list rather than the adapter's data, so data[position] in
         * onBindViewHolder only stays in range while both lists match.
         */
        override fun getItemCount() = optionStrategies?.size ?: 0

        inner class ViewHolder(itemView: View)  : RecyclerView.ViewHolder(itemView) {
            private val icon: AppCompatImageView = itemView.findViewById(R.id.icon)
            private val name: AppCompatTextView = itemView.findViewById(R.id.name)
            private val desc: AppCompatTextView = itemView.findViewById(R.id.desc)
            private val bottom: Group = itemView.findViewById(R.id.group_bottom)
            private val imvCheck: View = itemView.findViewById(R.id.imv_check)

            fun bind(item: OptionComboStrategy) {
                // Every state set below has a checked and an unchecked branch, since rows are
                // recycled and must clear the highlight they showed for an earlier item.
                val checked = item.key == currentKey
                icon.setImageDrawable(icons[item.key])
                name.text = item.name
                desc.text = item.description
                bottom.visibleOrGone(checked)
                imvCheck.isSelected = checked
                itemView.background = if (checked) {
                    // Checked rows get a colorA5 rounded background with an 8dp corner radius;
                    // unchecked rows get no background.
                    RoundedRectColorDrawable(ResourceUtil.getColorFromTheme(context, R.attr.colorA5), DensityUtil.dp2px(8f))
                } else {
                    null
                }
                itemView.setOnClickListener {
                    currentStrategy = item
                    currentKey = currentStrategy?.key
                    TrackUtils.onActionClick("期权链", "选择策略_点击", mapOf("strategyKey" to currentKey))
                    // Rebinds all rows so the row that was checked before loses its highlight and
                    // the tapped one gains it.
                    notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Receives the chosen strategy, or null, and whether the key differs from the original one.
     */
    private var onDoneClick: ((OptionComboStrategy?,Boolean) -> Unit)? = null

    fun onDoneClick(action: (OptionComboStrategy?,Boolean) -> Unit) {
        onDoneClick = action
    }

    // Path guide step: points at the first vertical strategy item and selects it when the guide is tapped.
    private fun showMultiOptionsPathGuide() {
        // Stops if no guide is running or the guide is not at the select-vertical step.
        if (OptionsPathGuideHelper.isGuiding().not()) return
        if (OptionsPathGuideHelper.nextStep(requireContext(), GuideStep.StepSelectVertical).not()) return
        // A null list returns here; a list with no vertical item gives an index of -1.
        val index = optionStrategies?.indexOfFirst { it.isVertical() } ?: return
        val thiz = this
        // Delayed by 500 ms so the rows have been laid out; getChildAt counts attached rows, which
        // match adapter positions only while the list is still at its top.
        handler.postDelayed({
            // If the row view is not there yet, the guide step is skipped without being recorded.
            val target = rvList.layoutManager?.getChildAt(index) ?: return@postDelayed
            val pop = PopupTopCloseComponent(requireContext(), R.drawable.bg_guide_center_up_light, getString(R.string.mobile_comm_common_select_the_vertical), 2, 16, 22, 0)
            pop.setOnCloseClickListener {
                // Closing the popup ends the whole guide flow, not just this step.
                OptionsPathGuideHelper.finish(requireContext())
                TrackUtils.onActionClick("组合期权页", "退出组合期权引导")
            }
            GuideHelper.showPopupGuideWithoutFired(GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE,
                    activity, target,
                    102, DensityUtil.dp2px(8f), 0,
                    0, 0, 8, false, true,
                    { _, _ ->
                        GuideHelper.dismissGuide(GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE)
                        // The click has to come first: it runs the row listener that sets
                        // currentStrategy, which the next step checks to be vertical.
                        target.performClick()
                        thiz.showMultiOptionsGuideWhenSelectVertical()
                    },
                    pop
            )
            // Marks this step as shown once the popup has been requested.
            OptionsPathGuideHelper.step(GuideStep.StepSelectVertical)
        }, 500)
    }

    // Path guide step: once a vertical strategy is selected, points at the done button.
    private fun showMultiOptionsGuideWhenSelectVertical() {
        if (OptionsPathGuideHelper.isGuiding().not()) return
        if (OptionsPathGuideHelper.nextStep(requireContext(), GuideStep.StepConfirmSelectVertical).not()) return
        // Goes on only if a strategy was selected and it is vertical, as happens after the first
        // step clicks the vertical row.
        val currentStrategy = this.currentStrategy ?: return
        if (currentStrategy.isVertical().not()) return
        handler.postDelayed({
            val pop = PopupTopCloseComponent(requireContext(), R.drawable.bg_guide_center_up_light, getString(R.string.mobile_comm_common_click_done), 2, 32, 0, 0)
            pop.setOnCloseClickListener {
                OptionsPathGuideHelper.finish(requireContext())
                TrackUtils.onActionClick("组合期权页", "退出组合期权引导")
            }
            GuideHelper.showPopupGuideWithoutFired(
                    GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE,
                    activity, btnDone, pop, 102, DensityUtil.dp2px(8f), 4, false, true,
                    { _, _ ->
                        GuideHelper.dismissGuide(GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE)
                        // Tapping the highlighted area presses Done, so the selection goes to the
                        // onDoneClick callback as if the user had tapped Done.
                        btnDone.performClick()
                    }
            )
            // Records the confirm step once its popup has been requested.
            OptionsPathGuideHelper.step(GuideStep.StepConfirmSelectVertical)
        }, 500)
    }
}
