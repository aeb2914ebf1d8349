/*
 * Shows a search box above two child fragments, a filter and sort panel and a search result list,
 * and shows only one of them at a time depending on whether the box is empty. The companion's
 * startThisActivity puts the selected filters as JSON and a from-search flag into the arguments.
 * initViews reads them back, passes the filters to the filter and sort child, and raises the
 * keyboard when the flag is set. Each text change saves the keyword through the community service
 * and sends it to the result child.
 */
package com.quaroza.quote.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.add
import androidx.fragment.app.commit
import base.stock.consts.Event
import base.stock.tools.TextWatcherDslBuilder.Companion.addDslTextWatcher
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.toJson
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone
import base.stock.widget.RightClearEditText
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.quote.InvestFilter
import com.quaroza.quote.R
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.FragmentContainerActivity

class InvestFragment : BaseLoaderFragment() {
    private val edtSearch: RightClearEditText by lazyFind(R.id.edt_search)
    private val layoutSortFilter: FragmentContainerView by lazyFind(R.id.layout_sort_filter)
    private val layoutSearchResult: FragmentContainerView by lazyFind(R.id.layout_search_result)

    /**
     * Found by the tag given in initViews; null when no child fragment of this type has that tag,
     * so every use goes through a safe call.
     */
    private val filterSortFragment: InvestFilterSortFragment? by lazy {
        childFragmentManager.findFragmentByTag("filterSort") as? InvestFilterSortFragment
    }

    private val searchFragment: InvestSearchResultFragment? by lazy {
        childFragmentManager.findFragmentByTag("search") as? InvestSearchResultFragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_invest, container, false)
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        initViews()
    }

    private fun initViews() {
        //键盘弹出，选投页面FragmentContainer容器上摆放filterSort和searchResultView
        if(arguments?.getBoolean(EXTRA_FROM_SEARCH, false) == true){
            // Posted to the view's queue with a 200 ms delay instead of being called at once.
            edtSearch.postDelayed({
                ViewUtil.showKeyboardAndFocusEdit(context , edtSearch)
            }, 200)
        }

        val selectedFilters = arguments?.getString(EXTRA_SELECTED_FILTERS)
        // Each child gets its own commit and tag so that the lazy lookups above can find it; only
        // the filter child receives the selected filters.
        childFragmentManager.commit {
            setReorderingAllowed(true)
            add<InvestFilterSortFragment>(R.id.layout_sort_filter, "filterSort",
                bundleOf(
                    EXTRA_SELECTED_FILTERS to selectedFilters,
                ))
        }
        childFragmentManager.commit {
            setReorderingAllowed(true)
            add<InvestSearchResultFragment>(R.id.layout_search_result, "search", null)
        }

        requireView().findViewById<View>(R.id.imv_back).apply {
            // A non-empty "id" argument hides the back button; without one, tapping it finishes
            // the host activity.
            if (!getGroupId().isNullOrEmpty()) {
                gone()
            } else {
                setOnClickListener {
                    requireActivity().finish()
                }
            }
        }

        // Starts hidden so the filter panel shows until the user types something.
        layoutSearchResult.gone()
        edtSearch.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus){
                // Gaining focus closes any period popup the filter panel has open.
                filterSortFragment?.dismissPeriodWindow()
            }
        }
        // 软键盘搜索按钮
        edtSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                ViewUtil.hideKeyboard(edtSearch)
            }
            // Returning false does not consume the action, so the editor's default handling still
            // runs after the keyboard is hidden.
            false
        }

        edtSearch.addDslTextWatcher {
            afterTextChanged {
                filterSortFragment?.dismissPeriodWindow()
                val keyword = it.toString()
                KernelService.communityService.setLastQuery(keyword)
                // For example, typing "a" shows the results and hides the filter panel, and
                // clearing back to an empty string swaps them again.
                layoutSearchResult.visibleOrGone(!TextUtils.isEmpty(keyword))
                layoutSortFilter.visibleOrGone(TextUtils.isEmpty(keyword))
                searchFragment?.query(edtSearch.text.toString())
            }
        }
    }


    private fun getGroupId() : String? = arguments?.getString("id")

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Lets other screens send this event to clear the search focus and drop the keyboard.
        registerEvent(Event.INVEST_FRAGMENT_CLEAR_FORCUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                clearFocusAndHideKeyboard()
            }
        })
    }

    fun clearFocusAndHideKeyboard(){
        edtSearch.clearFocus()
        ViewUtil.hideKeyboard(edtSearch)
    }

    companion object {

        fun startThisActivity(context: Context, fromSearch : Boolean?, filters : List<InvestFilter>?) {
            val bundle = Bundle().apply {
                // Null filters store a null string, and a null fromSearch is stored as false.
                putString(EXTRA_SELECTED_FILTERS, filters?.toJson())
                putBoolean(EXTRA_FROM_SEARCH, fromSearch ?: false)
            }
            FragmentContainerActivity.start(context, InvestFragment::class.java, bundle, null, false, false, false)
        }

        const val EXTRA_SELECTED_FILTERS: String = "selected_filters"
        const val EXTRA_FROM_SEARCH: String = "from_search"
    }
}
