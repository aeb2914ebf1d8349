/*
 * Lets the user reorder portfolio columns and move them between two drag-sort lists, one for
 * checked titles and one for unchecked, both filled from a single master list of saved titles that
 * leaves out the price column. A drop moves the title in the checked adapter and in the master
 * list, then saves. A check change saves the master list and re-splits both lists by each title's
 * isChecked. Saving puts price back at the front and broadcasts the edit. The root view is
 * inflated once and reused, while the two list views are found lazily and dropped when the view is
 * destroyed.
 */
package com.quaroza.portfolio.ui.setting

import android.widget.CompoundButton
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.Volatiles
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.getDefaultValueByClass

import com.mobeta.android.dslv.DragSortListView
import com.quaroza.kernel.utils.ActionPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.portfolio.PortfolioPrefs
import com.quaroza.portfolio.R
import com.quaroza.portfolio.ui.PortfolioTitle
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.ui.BaseLoaderFragment

// 懒加载，视图销毁时清除；兜底时用反射以 Context 构造 T
private inline fun <reified T : Any> BaseFragment.lazyFind(noinline initializer: () -> T): Lazy<T> {
    // The context comes from the activity, else the current activity, else the fragment context,
    // and only the fallback constructor below uses it.
    val ctx: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
    val clearable = ClearableUnsafeLazyImpl(initializer) {
        if (!Volatiles.isOnlineVersion()) {
            throw IllegalStateException("当前状态不应该调用lazyFind")
        }
        // Fallback path, which throws unless Volatiles.isOnlineVersion() holds. It builds T with
        // its first public constructor, passing ctx to each parameter whose type accepts ctx's
        // class and a default value to every other parameter.
        val constructor = T::class.java.constructors.first()
        constructor.newInstance(*T::class.java.constructors.first().parameterTypes.map {
            if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(it)
        }.toTypedArray()) as T
    }
    // Ties the lazy value to the view's life, so a destroyed view's widgets are not held through
    // it.
    addOnDestroyViewListener { clearable.clear() }
    return clearable
}

class PortfolioModifyColumnFragment : BaseLoaderFragment() {

    private lateinit var rootView: View
    private val listAdded: DragSortListView by lazyFind {
        rootView.findViewById<DragSortListView>(R.id.list_added)
    }
    private val listFree: DragSortListView by lazyFind {
        rootView.findViewById<DragSortListView>(R.id.list_free)
    }

    /**
     * Read from prefs when the fragment is constructed, and replaced by reset().
     */
    private var portfolioTitles: MutableList<PortfolioTitle> = savedTitlesWithoutPrice
    /**
     * Kept for the fragment's life, as the reused rootView's lists hold them.
     */
    private val adapterAdded: PortfolioModifyColumnAdapter by lazy {
        PortfolioModifyColumnAdapter(context, ArrayList<PortfolioTitle>())
    }
    private val adapterFree: PortfolioModifyColumnAdapter by lazy {
        PortfolioModifyColumnAdapter(context, ArrayList<PortfolioTitle>(), false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is kept across view recreation, so initViews, with its adapters and listeners,
        // runs once per fragment instance.
        if (!::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.fragment_portfolio_modify_column, container, false)
            initViews()
        }
        return rootView
    }

    private fun initViews() {
        listAdded.setAdapter(adapterAdded)
        listFree.setAdapter(adapterFree)

        adapterAdded.addAllAfterClear(portfolioTitles.filter { it.isChecked == true }.toList())
        adapterFree.addAllAfterClear(portfolioTitles.filter { it.isChecked == false }.toList())

        listAdded.setDropListener { from, to ->
            if (from != to) {
                val item = adapterAdded.getItem(from)
                // The index is taken from the master list before the move, so unchecked titles
                // keep their places. With master [A,B,C,D] and added [A,C,D], dragging A from 0 to
                // 2 targets D at index 3. Removing A gives [B,C,D], and inserting at 3 gives
                // [B,C,D,A].
                val position = portfolioTitles.indexOf(adapterAdded.getItem(to))
                adapterAdded.remove(item)
                adapterAdded.insert(item, to)

                portfolioTitles.remove(item)
                if (position != -1) {
                    portfolioTitles.add(position, item)
                }
                saveTitlePref(portfolioTitles)
            }
            // The slide is tracked on every drop, including one where from equals to.
            TrackUtils.onActionSlide(ActionPropes(
                    "自选设置-添加数据项二级页",
                "调整字段顺序",
                mapOf(
                        "requirement_id" to 186,
                        "track_sign" to "aquote.b7993.c16010.d16011.behavior.action")))
        }
        adapterAdded.onCheckChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            saveTitlePref(portfolioTitles)
            reloadData()
        }
        adapterFree.onCheckChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            saveTitlePref(portfolioTitles)
            reloadData()
        }
    }

    fun reset() {
        // The defaults are saved first, with price added at the front if they lack it. They are
        // then read back through savedTitlesWithoutPrice, which filters price out of the list
        // being edited again.
        portfolioTitles = PortfolioTitle.defaultTitles
        saveTitlePref(portfolioTitles)
        portfolioTitles = savedTitlesWithoutPrice
        reloadData()
        PortfolioModel.resetSort()
    }

    private fun reloadData() {
        adapterAdded.addAllAfterClear(portfolioTitles.filter { it.isChecked == true }.toList())
        adapterFree.addAllAfterClear(portfolioTitles.filter { it.isChecked == false }.toList())
    }

    companion object {
        // 已保存的列，不含“最新”(price)列
        @JvmStatic val savedTitlesWithoutPrice: MutableList<PortfolioTitle>
            get() {
                // Price is left out here so it never shows in either list.
                val data = PortfolioPrefs.getAllPortfolioTitles()
                return data.filter {
                    it.titleText != "price" }.toMutableList()

            }

        // 保存时若没有“最新”(price)列，则补在首位
        @JvmStatic
        fun saveTitlePref(list: List<PortfolioTitle>) {
            // An empty list returns without saving or broadcasting.
            if (CollectionUtil.isEmpty(list)) {
                return
            }
            val data = list.toMutableList()
            if (CollectionUtil.isEmpty(data.filter{
                        it.titleText == "price"
                    }.toList())) {
                data.add(0, PortfolioTitle("price", 3))
            }
            PortfolioPrefs.setAllPortfolioTitles(data)
            // Other listeners of PORTFOLIO_EDIT_TITLE learn here that the saved titles changed.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.PORTFOLIO_EDIT_TITLE))
        }
    }
}
