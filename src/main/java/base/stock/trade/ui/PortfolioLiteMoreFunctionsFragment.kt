/*
 * Shows a horizontal strip of function shortcuts for the lite portfolio page, built from a list of
 * module names. refresh takes those names either from TradePrefs or, when PortfolioConfigModel
 * says a refresh is due, from a BFFModel config request. render turns the names into AccountOption
 * entries through the OmnibusAccountOptionsActivity helpers and hands them to the adapter. With
 * more than five entries, a scroll listener slides an indicator line under the list, and each cell
 * is sized so that at most five fill the screen width. A tap opens either the full account-options
 * screen or the option's own action.
 */
package base.stock.trade.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.PortfolioConfigModel
import base.stock.tiger.trade.utils.launch
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.utils.toDeferred2
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

import kotlin.math.max

class PortfolioLiteMoreFunctionsFragment : BaseLoaderFragment() {

    private val root by lazyFind<View>(R.id.functions_root)
    private val recyclerView by lazyFind<RecyclerView>(R.id.functions_list)
    private val indicatorView by lazyFind<View>(R.id.layout_indicator)
    private val indicatorLine by lazyFind<View>(R.id.indicator_line)
    private val adapter = Adapter()
    /**
     * Kept so render can remove the previous listener before adding a new one; repeated renders
     * would otherwise stack listeners that all move the same line.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trade_fortfolio_lite_more_functions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    fun refresh() {
        // When no refresh is due, the cached module names are rendered at once and no request is
        // made.
        if (!PortfolioConfigModel.shouldFunctionRefresh()) {
            render(TradePrefs.getLitePortfolioEntryBff())
            return
        }
        launch {
            val res = BFFModel.getConfigByModuleType("LitePortfolioPageModule").toDeferred2().await()
            // Renders only when res.u is null and res.t is set; in any other case the list already
            // shown stays as it is.
            if (res.u == null && res.t != null) {
                // Takes the first rule list whose scene matches; a missing scene or rule list ends
                // up as an empty list, which hides root.
                val moduleList = res.t?.moduleRuleList
                        ?.firstOrNull { it.scene == "LitePortfolioPageModule" }?.moduleRules?.map { it.moduleName ?: "" }
                render(moduleList ?: emptyList())
            }
        }
    }

    private fun render(configs: List<String>) {
        val options = getOptions(configs)
        val dataList = mutableListOf<AccountOption>()
        dataList.addAll(options)
        adapter.data = dataList
        root.visibleOrGone(!CollectionUtil.isEmpty(dataList))
        scrollListener?.let { recyclerView.removeOnScrollListener(it) }
        // The indicator is shown only when CollectionUtil.moreThan reports more than five entries,
        // the same count at which updateItemWidth stops widening cells to fill the screen.
        if (CollectionUtil.moreThan(dataList, 5)) {
            scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Move the indicator line in proportion to the horizontal scroll position
                    val range = max(recyclerView.computeHorizontalScrollRange(), 0)
                    val processDistance = recyclerView.computeHorizontalScrollOffset()

                    val process = (processDistance * 1.0 / (range - recyclerView.computeHorizontalScrollExtent())).toFloat()
                    val lineDistance = (indicatorView.width - indicatorLine.width).toFloat()
                    indicatorLine.translationX = lineDistance * process
                }
            }.also { recyclerView.addOnScrollListener(it) }
            indicatorView.visible()
        } else {
            indicatorView.gone()
        }
    }

    /**
     * A null or empty list yields no options; otherwise entries are appended by category (trade,
     * asset, account, quote, setting, other), and this order is the display order.
     */
    private fun getOptions(details: List<String>?): List<AccountOption> {
        val options = mutableListOf<AccountOption>()
        if (!CollectionUtil.isEmpty(details)) {
            options.addAll(OmnibusAccountOptionsActivity.tradeOptions(context, details!!).options)
            options.addAll(OmnibusAccountOptionsActivity.assetOptions(context, details).options)
            options.addAll(OmnibusAccountOptionsActivity.accountOptions(context, details).options)
            options.addAll(OmnibusAccountOptionsActivity.quoteOptions(context, details).options)
            options.addAll(OmnibusAccountOptionsActivity.settingOptions(context, details).options)
            options.addAll(OmnibusAccountOptionsActivity.otherOptions(context, details).options)
            // Appends the More entry last; onClickOption recognises it by its title resource.
            if (details.contains("MoreFunction")) {
                options.add(AccountOption(
                    R.string.mobile_comm_common_more, ResourceUtil.getDrawableResId(context, R.attr.tradeTabMoreIcon)))
            }
        }
        return options
    }

    /**
     * Inner class, so its ViewHolder can reach the fragment's context and activity when an item is
     * tapped.
     */
    inner class Adapter : RecyclerArrayAdapter<AccountOption, Adapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(ViewUtil.newInstance(parent, R.layout.item_list_portfolio_lite_more_functions))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(get(position))
        }

        inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

            private val layout = itemView.findViewById<LinearLayout>(R.id.layout_item)
            private val icon = itemView.findViewById<ImageView>(R.id.icon)
            private val name = itemView.findViewById<TextView>(R.id.name)

            /**
             * Example: a 1080 px screen at density 3 leaves 1080 − 60 = 1020 px, so 3 items get
             * 340 px each and 8 items get 204 px each, with five visible at once; a count of 0
             * takes the else branch.
             */
            private fun updateItemWidth() {
                val itemCount = size()
                val availableScreenWidth = DensityUtil.getScreenWidth() - DensityUtil.dp2px(20F)
                val widthPx: Int = if (itemCount in 1..5) {
                    availableScreenWidth / itemCount
                } else {
                    availableScreenWidth / 5
                }
                layout.layoutParams.width = widthPx
            }

            fun bind(item: AccountOption?) {
                if (item != null) {
                    // Width is recomputed on every bind because the item count can change between
                    // renders.
                    updateItemWidth()
                    itemView.setOnClickListener {
                        onClickOption(item.titleRes)
                    }
                    icon.setImageResource(item.iconRes)
                    name.text = ResourceUtil.getString(item.titleRes)
                }
            }

            private fun onClickOption(titleRes: Int) {
                // Returns early so that rapid repeat taps do not launch the same action twice.
                if (ViewUtil.isFastClick()) return
                // The More entry is identified by its title resource rather than by its position
                // in the list.
                if (titleRes == R.string.mobile_comm_common_more) {
                    ITradeNavigations.startAccountOptionsActivity(this@PortfolioLiteMoreFunctionsFragment.context,
                            KernelService.getTradeService().isUsingOmnibus)
                } else {
                    OmnibusAccountOptionsActivity.onTriggerOption(this@PortfolioLiteMoreFunctionsFragment.requireActivity(), titleRes)
                }
            }
        }
    }
}
