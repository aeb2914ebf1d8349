/*
 * Home-screen card that shows account shortcuts as a grid of up to five columns, with an operation
 * menu and exposure tracking. Shortcut keys come either from saved prefs (checkAndSetItemList) or
 * from a caller (setFunctionList). Either way, getAllOptions resolves them against the options of
 * six tabs, and unknown keys are dropped while the input order is kept. itemListId is the shared
 * state: it records the account whose saved shortcuts were last loaded, and the list reloads from
 * prefs only when that account changes, checked at construction and on every attach. A tapped item
 * finds its hosting Activity, then lets an SDK interceptor handle it before the default option
 * trigger.
 */
package base.stock.trade.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind
import base.stock.tools.softenShadows
import base.stock.tools.unwrapTigerContext
import base.stock.trade.ui.AccountOption
import base.stock.trade.ui.Function
import base.stock.trade.ui.OmnibusAccountOptionsActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.dialogs.HomeShortcutPopWindow

import com.quaroza.common.SDKInterceptors
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.utils.TrackMetadata
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.RecyclerArrayAdapterViewHolder
import com.quaroza.stock.ui.widget.SimpleRecyclerArrayAdapter
import com.quaroza.stock.utils.getTigerThemeContext
import com.quaroza.stock.utils.setInflaterFactory2

import org.json.JSONObject

class ShortcutsView @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(mContext, attrs, defStyleAttr) {

    private val rootLayout by lazyFind<View>(R.id.layout_card)
    private val operationBtn by lazyFind<ImageView>(R.id.home_shortcuts_operation_btn)
    private val recyclerView by lazyFind<RecyclerView>(R.id.home_shortcuts_list_view)
    /**
     * Holds the uniqueId of the account whose saved shortcuts are shown. It starts null, so the
     * first check always loads.
     */
    private var itemListId: String? = null
    private val adapter = SimpleRecyclerArrayAdapter<AccountOption, HomeShortcutsHolder>(
            R.layout.list_item_home_shortcuts,
            HomeShortcutsHolder::class.java)
    /**
     * This is the context used for inflation, the popup, the grid layout managers and the option
     * lookups. It falls back to the constructor context when no theme context exists.
     */
    private val themeContext: Context

    init {
        themeContext = mContext.getTigerThemeContext() ?: mContext
        themeContext.setInflaterFactory2().inflate(R.layout.home_fragment_shortcuts_layout, this)
        rootLayout.softenShadows()
        val shortcutPopWindow = HomeShortcutPopWindow(themeContext)
        recyclerView.adapter = adapter
        // The initial column count comes from the saved shortcut count. Later reloads in
        // checkAndSetItemList keep this layout manager.
        recyclerView.layoutManager = generateLayoutManager(TradePrefs.getAllFunctionShortCut().size)

        checkAndSetItemList()

        // The popup lists every operation value. Only Edit and Remove act; any other value is
        // ignored.
        shortcutPopWindow.setData(HomeShortcutPopWindow.HomeShortcutOperation.values().asIterable().toList())
        shortcutPopWindow.setOnDropdownItemClickListener {
            when (it) {
                HomeShortcutPopWindow.HomeShortcutOperation.Edit -> {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.EVENT_EDIT_HOME_MODULE))
                    TrackUtils.onActionClick("首页", "shortcuts模块operation中manage点击")
                }
                HomeShortcutPopWindow.HomeShortcutOperation.Remove -> {
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.EVENT_REMOVE_HOME_SHORTCUTS_MODULE))
                    TrackUtils.onActionClick("首页", "shortcuts模块operation中remove点击")
                }
                else -> {
                }
            }
        }
        // Shifts the dropdown 60dp to the left of operationBtn's anchor position.
        shortcutPopWindow.xOffset = -DensityUtil.dp2px(60f)
        operationBtn.setOnClickListener {
            TrackUtils.onActionClick("首页", "shortcuts模块operation点击")
            shortcutPopWindow.showAsDropDown(operationBtn)
        }

        // Registers this view for exposure reporting, with a callback that builds the impression
        // metadata for the shortcuts module.
        KernelService.getAndroidService().addExposureTarget(this) {
            TrackMetadata("impression", JSONObject().apply {
                put("page", "首页")
                put("component", "shortcuts_mod")
                put("actionType", "exposure")
            })
        }
    }

    /**
     * Despite its name, this sets margins rather than padding on rootLayout. Both left/right and
     * start/end are set so the values hold in either layout direction. rootLayout's layoutParams
     * must be MarginLayoutParams, or the cast throws.
     */
    fun setPaddingSize(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        (rootLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
            setMargins(left, top, right, bottom)
            marginStart = left
            marginEnd = right
            this@ShortcutsView.requestLayout()
            rootLayout.layoutParams = this
        }
    }

    fun setFunctionList(functionList: List<Function>) {
        val legacyFunctionList = functionList.map { it.key }
        recyclerView.layoutManager = generateLayoutManager(legacyFunctionList.size)
        // Items follow functionList order, keys without a matching option are dropped and
        // duplicate keys repeat. itemListId is not updated, so a later attach on the same account
        // keeps this list.
        adapter.setData(legacyFunctionList.mapNotNull { getAllOptions(legacyFunctionList)[it] })
    }

    private fun generateLayoutManager(size: Int): RecyclerView.LayoutManager {
        // The column count is clamped to 1..5. For example, 0 shortcuts gives 1 column, 3 gives 3,
        // and 8 gives 5.
        return GridLayoutManager(themeContext, minOf(5, maxOf(size, 1)), RecyclerView.VERTICAL, false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Rechecks on attach, so an account switch that happened while the view was detached
        // reloads the saved shortcuts.
        checkAndSetItemList()
    }

    private fun checkAndSetItemList() {
        val currId = TigerAccountModel.getCurrentStatus().uniqueId
        if (itemListId != currId) {
            itemListId = currId
            val moduleNames = TradePrefs.getAllFunctionShortCut().map { it.moduleName ?: "" }
            adapter.setData(moduleNames.mapNotNull { getAllOptions(moduleNames)[it] })
        }
    }

    /**
     * Collects options from six tabs in a fixed order; the !! throws if any tab returns null.
     * associateBy keeps the last option per key, so a key present in both TradeTab and OthersTab
     * maps to the OthersTab option.
     */
    private fun getAllOptions(subModules: List<String>): Map<String, AccountOption> {
        val list: MutableList<AccountOption> = mutableListOf()
        OmnibusAccountOptionsActivity.options(themeContext, "TradeTab", subModules)!!.options.apply {
            list.addAll(this)
        }
        OmnibusAccountOptionsActivity.options(themeContext, "AssetTab", subModules)!!.options.apply {
            list.addAll(this)
        }
        OmnibusAccountOptionsActivity.options(themeContext, "AccountTab", subModules)!!.options.apply {
            list.addAll(this)
        }
        OmnibusAccountOptionsActivity.options(themeContext, "QuotesTab", subModules)!!.options.apply {
            list.addAll(this)
        }
        OmnibusAccountOptionsActivity.options(themeContext, "SettingsTab", subModules)!!.options.apply {
            list.addAll(this)
        }
        OmnibusAccountOptionsActivity.options(themeContext, "OthersTab", subModules)!!.options.apply {
            list.addAll(this)
        }
        return list.associateBy { it.key }
    }

    class HomeShortcutsHolder(itemView: View) : RecyclerArrayAdapterViewHolder<AccountOption>(itemView) {
        private val mIcon: ImageView = itemView.findViewById(R.id.item_shortcuts_icon)
        private val mText: TextView = itemView.findViewById(R.id.item_shortcuts_text)

        override fun bind(item: AccountOption) {
            mIcon.setImageDrawable(ResourceUtil.getDrawable(item.iconRes))
            // Shows "--" when the title string resolves to null.
            mText.text = (ResourceUtil.getString(item.titleRes) ?: "--")
            itemView.setOnClickListener {
                // Walk up the context wrappers to find the hosting Activity
                var context: Context? = itemView.context.unwrapTigerContext()
                var fa: Activity? = null
                // Checks each context for an Activity and otherwise unwraps to its baseContext.
                // The walk stops when a context is not a wrapper or has no baseContext, leaving fa
                // null. The handler requires an Activity somewhere in the chain, because fa!!
                // throws otherwise.
                while (context != null) {
                    if (Activity::class.java.isAssignableFrom(context.javaClass)) {
                        fa = context as Activity
                        break
                    } else if (context is ContextWrapper) {
                        context = context.baseContext?.unwrapTigerContext() ?: break
                    } else break
                }
                // A registered interceptor gets first chance at the key; returning true consumes
                // the click and skips the default trigger.
                SDKInterceptors.shortCutInterceptor?.let {
                    if (it.start(fa!!, item.key)) return@setOnClickListener
                }
                // The default path triggers the option by its title resource, not by its key.
                OmnibusAccountOptionsActivity.onTriggerOption(fa!!, item.titleRes)
            }
        }
    }
}
