/*
 * Shows a list of collapsible explanation entries, with a header list of title and subtitle pairs
 * above it and a footer link to related college content below it. onCreate reads the mode, expand
 * text, futures flag and contract from the intent, builds the header and footer, then attaches
 * them and an ExplainAdapter to the list. initWithExplainText fills both adapters, and a posted
 * step then opens and scrolls to the first entry whose title prefix-matches the requested expand
 * text. loadDataOnCreate fetches content exposure separately, and its result decides whether the
 * footer is shown. The companion helpers write the intent extras that onCreate reads.
 */
package com.quaroza.stock.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.community.CollegeContentExposure
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.stock.data.Explain
import com.quaroza.stock.data.ExplainText
import com.quaroza.stock.ui.adapter.MyArrayAdapter

import java.util.Locale

abstract class AbsIndexExplainActivity : BaseStockActivity() {

    protected lateinit var adapter: ExplainAdapter
    protected val listView: ListView by lazyFind(R.id.lv_index_explain)
    protected var currentMode = 1
    /**
     * An empty value means no entry is opened automatically.
     */
    protected var currentExpand: String = ""
    protected lateinit var header: View
    private lateinit var headerMoreExplain: ListView
    protected lateinit var layoutHeader: View
    protected lateinit var vFooter: View
    private lateinit var vCollegeExposure: TextView

    protected var contract: IBContract? = null
    protected var isFutAccount = false

    /**
     * Adds one header pair for the main title, then one per extra explain, before the list
     * entries. It touches the lateinit adapter, so it must run after onCreate has assigned it.
     */
    protected fun initWithExplainText(text: ExplainText) {
        explainHeaderAdapter.add(Pair(ResourceUtil.getString(text.title), ResourceUtil.getString(text.subTitle)))
        text.extraExplain?.forEach { explain ->
            explainHeaderAdapter.add(Pair(ResourceUtil.getString(explain.title), ResourceUtil.getString(explain.subTitle)))
        }
        adapter.addAll(text.explains)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setContentView(R.layout.activity_index_explain)
        setBackEnabled(true)
        setTitle(R.string.common_explanation)

        // Without extras, contract stays null; the key matches the one written by putExtra.
        intent.extras?.let { bundle ->
            contract = IBContract.fromString(bundle.getString("contract"))
        }
        currentMode = intent.getIntExtra(DATA_MODE, 1)
        currentExpand = intent.getStringExtra(DATA_EXPAND) ?: ""
        isFutAccount = intent.getBooleanExtra(DATA_FUT, false)
        initHeader()
        initFooter()
        adapter = ExplainAdapter(this)
        listView.addHeaderView(header)
        listView.addFooterView(vFooter)
        listView.adapter = adapter
        // Adapter positions do not count the header, so it is added here; with one header view,
        // adapter position 3 scrolls to list position 4.
        adapter.onScrollToListener = object : OnScrollToListener {
            override fun scrollTo(pos: Int) {
                scrollListViewToPosIfNeeded(pos + listView.headerViewsCount)
            }
        }
        // Posted rather than run directly, so entries added to the adapter later in the same
        // main-thread pass are present when it searches.
        listView.post { initExpandNeeded() }
    }

     override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // On failure, data can be null, which renderCollegeExposure treats as nothing to show and
        // hides the footer.
        KernelService.getCommunityService().loadContentExposure().scheduleUIResumed(this).whenComplete { data, e ->
            renderCollegeExposure(data)
        }
    }

    // Picks the college content matching the current explain mode
    private fun getCollegeExposure(data: CollegeContentExposure?): CollegeContentExposure.Item?{
        if (data==null) return null
        // Modes map to items as follows: 8 to assets stock, 14 to assets futures, 2 or 7 to
        // fundamental stock, and 9 to risk stock; any other mode shows no footer.
        return when(currentMode){
            8->{
                data.assetsStock
            }
            14->{
                data.assetsFutures
            }
            2,
            7->{
                data.fundamentalStock
            }
            9->{
                data.riskStock
            }
            else->{
                null
            }
        }
    }
    private fun renderCollegeExposure(data: CollegeContentExposure?){
        val item = getCollegeExposure(data)
        // The footer shows only for a valid item, a Simplified Chinese app language and isTradeUp
        // being false.
        if (item==null || !item.isValid() || !LanguageUtil.isSimplifiedChinese(LanguageUtil.getAppLanguage())
            || KernelService.getAndroidService().isTradeUp
        ){
            gone(vFooter)
            // Clears the text and click handler so a hidden footer keeps no link from an earlier
            // result.
            vCollegeExposure.text = ""
            vCollegeExposure.setOnClickListener(null)
        }else {
            visible(vFooter)
            vCollegeExposure.text = item.name
            vCollegeExposure.setOnClickListener {
                Navigations.handleInnerUrlLoading(item.url,it.context,
                    Navigations.InnerUrlLoadingExtra.openInBrowser())
            }
        }
    }

    private fun initExpandNeeded() {
        if (!TextUtils.isEmpty(currentExpand)) {
            val count = adapter.count
            var i = 0
            while (i < count) {
                val item = adapter.getItem(i)
                // Matches in either direction, ignoring case: expand text "NET" opens title "Net
                // Liquidation", and expand text "net liquidation value" also opens it. An entry
                // with an empty title matches any non-empty expand text.
                if (currentExpand.uppercase(Locale.ROOT).startsWith(item.title.uppercase(Locale.ROOT))
                    || item.title.uppercase(Locale.ROOT).startsWith(
                        currentExpand.uppercase(
                            Locale.ROOT
                        )
                    )
                ) {
                    //found
                    item.opened = true
                    adapter.notifyDataSetChanged()
                    scrollListViewToPosIfNeeded(i + listView.headerViewsCount)
                    // Only the first matching entry is opened.
                    break
                }
                i++
            }
        }
    }

    /**
     * pos is a list position that includes header views; positions outside the list count are
     * ignored.
     */
    private fun scrollListViewToPosIfNeeded(pos: Int) {
        if (pos in 0 until listView.count) {
            // Posted so the scroll runs after the relayout queued by notifyDataSetChanged.
            listView.post {
                listView.smoothScrollToPosition(pos)
            }
        }
    }

    /**
     * Created lazily on first use, either by initHeader or by initWithExplainText, whichever runs
     * first.
     */
    protected val explainHeaderAdapter by lazy {
        object : MyArrayAdapter<Pair<String, String>>(context, 0) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val v = convertView ?: ViewUtil.newInstance(parent, R.layout.list_header_item_explain)
                // A recycled row reuses its stored holder; a new row gets one, which is then saved
                // as its tag.
                val viewHolder = (v.tag as HeaderExplainHolder?) ?: HeaderExplainHolder(v)
                viewHolder.bindData(getItem(position))
                v.tag = viewHolder
                return v
            }
        }
    }

    private fun initHeader() {
        header = View.inflate(context, R.layout.list_header_index_explain, null)
        layoutHeader = header.findViewById(R.id.layout_header)
        headerMoreExplain = header.findViewById(R.id.list_more_explain_header)
        headerMoreExplain.adapter = explainHeaderAdapter
    }

    private fun initFooter() {
        vFooter = ViewUtil.newInstance(context, R.layout.list_footer_index_explain)
        vCollegeExposure = vFooter.findViewById(R.id.college_exposure)
    }

    class HeaderExplainHolder(view: View) {
        private val tvTitle: TextView = view.findViewById(R.id.tv_index_name)
        private val tvSubtitle: TextView = view.findViewById(R.id.tv_index_explain)

        fun bindData(item: Pair<String, String>) {
            tvTitle.text = item.first
            tvSubtitle.text = item.second
            // An empty subtitle hides its view, so the row shows only the title.
            visibleOrGone(tvSubtitle, item.second.isNotEmpty())
        }
    }

    interface OnScrollToListener {
        fun scrollTo(pos: Int)
    }

    /**
     * Each Explain carries its own opened flag, so the expanded state is kept with the data rather
     * than with recycled row views.
     */
    class ExplainAdapter(context: Context) : MyArrayAdapter<Explain>(context, 0) {
        var onScrollToListener: OnScrollToListener? = null

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val viewHolder: ViewHolder
            if (convertView == null) {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_index_explain, parent, false)
                viewHolder = ViewHolder(view as ViewGroup)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = view.tag as ViewHolder
            }
            val explain = getItem(position)
            viewHolder.name.text = explain.title
            // A value of 0 means the entry has no trailing icon.
            if (explain.drawableRight != 0) {
                viewHolder.name.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ResourceUtil.getDrawableFromTheme(context, explain.drawableRight),
                    null
                )
            }
            // Spannable entries use their styled text so links inside them render.
            if (explain.isSpannable) {
                viewHolder.explain.text = explain.spannableString
            } else {
                viewHolder.explain.text = explain.explain
            }
            // The body shows only while opened; the arrow points up when open and down when
            // closed.
            ViewUtil.setVisibleOrGone(viewHolder.explain, explain.opened)
            if (explain.opened) {
                viewHolder.indicator.setImageResource(ResourceUtil.getResIdByAttr(context, R.attr.arrowUpIcon))
            } else {
                viewHolder.indicator.setImageResource(ResourceUtil.getResIdByAttr(context, R.attr.arrowDownIcon))
            }
            // A tap toggles the entry and redraws the list. Only opening it asks the listener to
            // scroll, passing the adapter position, which the activity offsets by the header
            // count.
            viewHolder.titleLayout.setOnClickListener {
                explain.opened = !explain.opened
                notifyDataSetChanged()
                if (explain.opened) {
                    onScrollToListener?.scrollTo(position)
                }
            }
            return view
        }

        inner class ViewHolder(rootView: ViewGroup) {
            val name: TextView = rootView.findViewById(R.id.tv_index_name)
            val explain: TextView = rootView.findViewById<TextView>(R.id.tv_index_explain)
                    .apply {
                        // Lets links in the spannable explanation text respond to taps.
                        movementMethod = LinkMovementMethod.getInstance()
                    }
            val indicator: ImageView = rootView.findViewById(R.id.iv_state_indicator)
            val titleLayout: FrameLayout = rootView.findViewById(R.id.index_title_layout)
        }
    }

    /**
     * DATA_MODE is private, so callers set the mode only through putDataMode or putAssetData.
     */
    companion object {
        private val DATA_MODE = "data_mode"
        protected val DATA_EXPAND = "data_expand"
        protected val DATA_FUT = "data_fut_account"

        @JvmStatic
        fun putExtra(intent: Intent, contract: IBContract) {
            intent.putExtra("contract", IBContract.toString(contract))
        }

        @JvmStatic
        fun putDataMode(intent: Intent, mode: Int) {
            intent.putExtra(DATA_MODE, mode)
        }

        @JvmStatic
        fun putFutExtra(intent: Intent, isFutAccount: Boolean) {
            intent.putExtra(DATA_FUT, isFutAccount)
        }

        @JvmStatic
        fun putAssetData(intent: Intent, mode: Int, expandTitle: String?) {
            intent.putExtra(DATA_MODE, mode)
            // A null expandTitle reads back in onCreate as an empty string, so nothing is opened.
            intent.putExtra(DATA_EXPAND, expandTitle)
        }
    }
}
