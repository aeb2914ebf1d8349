/*
 * Wraps every adapter given to setAdapter in a WithHeaderFooterRecyclerViewAdapter so header and
 * footer views surround its items. Views added before setAdapter are kept in two lists that are
 * handed to the wrapper. After that, each add or remove updates both the current list and the
 * wrapper. getAdapter returns the wrapper, not the adapter passed in, and the count methods read
 * from it, giving zero before any adapter is set.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.quaroza.stock.ui.recyclerview.WithHeaderFooterRecyclerViewAdapter

class WithHeaderFooterHVRecyclerView : HVRecyclerView {
    private var wrapperAdapter: WithHeaderFooterRecyclerViewAdapter? = null

    private var headerViewInfo: ArrayList<View> = ArrayList()
    private var footerViewInfo: ArrayList<View> = ArrayList()


    constructor(context: Context, attrs: AttributeSet? = null) :
            super(context, attrs)

    override fun getAdapter(): RecyclerView.Adapter<*>? {
        return wrapperAdapter
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        wrapperAdapter = WithHeaderFooterRecyclerViewAdapter(headerViewInfo, footerViewInfo, adapter)
        // After this, the lists given to the wrapper are never touched here again; later changes
        // reach the wrapper only through its own methods.
        headerViewInfo = ArrayList()
        footerViewInfo = ArrayList()
        super.setAdapter(wrapperAdapter)
    }

    fun addHeaderView(headerView: View) {
        headerViewInfo.add(headerView)
        wrapperAdapter?.addHeaderView(headerView)
    }

    fun addHeaderView(position: Int, headerView: View) {
        headerViewInfo.add(position, headerView)
        wrapperAdapter?.addHeaderView(position, headerView)
    }

    fun addFooterView(position: Int, footerView: View) {
        footerViewInfo.add(position, footerView)
        wrapperAdapter?.addFooterView(position, footerView)
    }

    fun addFooterView(footerView: View) {
        footerViewInfo.add(footerView)
        wrapperAdapter?.addFooterView(footerView)
    }

    fun removeHeaderView(headerView: View) {
        headerViewInfo.remove(headerView)
        wrapperAdapter?.removeHeaderView(headerView)
    }

    fun removeFooterView(footerView: View) {
        footerViewInfo.remove(footerView)
        wrapperAdapter?.removeFooterView(footerView)
    }

    fun removeAllFooterView() {
        footerViewInfo.clear()
        wrapperAdapter?.removeAllFooterView()
    }

    fun getItemCount(): Int {
        return wrapperAdapter?.itemCount ?: 0
    }

    fun getWrappedAdapterItemCount(): Int {
        // Example: 2 headers, 10 items and 1 footer give an itemCount of 13 and a result of 10.
        return wrapperAdapter?.let { it.itemCount - it.headerCount - it.footerCount } ?: getItemCount()
    }

    fun getHeaderCount(): Int {
        return wrapperAdapter?.headerCount ?: 0
    }

    fun getFooterCount(): Int {
        return wrapperAdapter?.footerCount ?: 0
    }

}
