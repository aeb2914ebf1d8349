/*
 * Hosts the market screen: a custom action bar above a ViewPager whose pages come from a
 * PagesChildFragmentAdapter. onCreateView builds the bar and pager, and onActivityCreated then
 * parses the stored quote config and, when parsing yields a list, builds the adapter through
 * initPagesByConfig and updateViewPager. Broadcast receivers registered in onCreateEventHandler,
 * together with onNetworkResume, drive the bar's progress state and a lazily resolved network
 * error banner. The adapter may never be built, so setFocusedTab checks for it first, while the
 * page and event callbacks assume it exists.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.clearAndAddAll
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.utils.Prefs
import base.stock.widget.FakeActionBar
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.config.BFFConfig
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.quote.QuotePrefs
import com.quaroza.stock.interfaces.ISubTabFocusableFragment
import com.quaroza.stock.navigation.ITradeUPNavigations
import com.quaroza.stock.ui.BaseCheckNetFragment
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.FragmentContainerActivity
import com.quaroza.stock.ui.FragmentContainerExtra
import com.quaroza.stock.ui.adapter.PagesChildFragmentAdapter
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.search.SearchStockActivity
import com.quaroza.stock.ui.widget.NetworkErrorBannerView
import com.quaroza.stock.ui.widget.PagesAdapter
import com.quaroza.stock.utils.ArgumentsHandler
import com.quaroza.stock.utils.IntentValueHolder
import com.quaroza.stock.utils.MultiClickTrigger
import com.quaroza.stock.utils.NetworkDetectUtil
import com.viewpagerindicator.AdaptiveWidthPageIndicator
import java.lang.reflect.Proxy

/**
 * Acts as its own page change listener and as the indicator's width callback, so the pager reports
 * selection changes straight back to this class.
 */
class MainQuoteFragment : BaseLoaderFragment(), AdaptiveWidthPageIndicator.IndicatorWidthCallback, ViewPager.OnPageChangeListener {

    private lateinit var viewPager: ViewPager
    private lateinit var actionBar: FakeActionBar
    /**
     * Runs while the fragment is constructed, so ctx is fixed then: the attached activity, else
     * AndroidUtil's current activity, else context, where the !! throws if all are null.
     */
    private val viewNetErrorBannerDelegate = run {
        val ctx: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context!!
        // The first lambda finds the banner in the inflated view; the second builds a detached
        // instance reflectively.
        val lazyImpl = ClearableUnsafeLazyImpl<NetworkErrorBannerView>(
            { requireView().findViewById(R.id.view_net_error) },
            {
                // Fallback: build the view reflectively through its first constructor
                check(Volatiles.isOnlineVersion()) { "当前状态不应该调用lazyFind" }
                // Uses whichever public constructor reflection lists first, and throws if the
                // class exposes none.
                val constructor = NetworkErrorBannerView::class.java.constructors.first()
                val args = NetworkErrorBannerView::class.java.constructors.first().parameterTypes.map {
                    // Each parameter that can accept ctx's class gets ctx, and every other one
                    // gets getDefaultValueByClass's value; for example, a (Context, AttributeSet)
                    // constructor receives ctx and a default AttributeSet argument.
                    if (it.isAssignableFrom(ctx.javaClass)) ctx else getDefaultValueByClass(it)
                }.toTypedArray()
                constructor.newInstance(*args) as NetworkErrorBannerView
            }
        )
        // Clearing on view destruction stops a recreated view from reusing a banner that belongs
        // to the old view hierarchy.
        addOnDestroyViewListener(object : BaseFragment.OnDestroyViewListener {
            override fun onDestroyView() {
                lazyImpl.clear()
            }
        })
        lazyImpl
    }

    /**
     * Replaced wholesale by initPagesByConfig each time the config is applied.
     */
    private val quoteTabs = mutableListOf<BFFConfig>()

    /**
     * Assigned only in updateViewPager, so it stays uninitialized when the stored config does not
     * parse.
     */
    internal lateinit var pagesAdapter: PagesChildFragmentAdapter

    /**
     * Starts as the watchlist string and afterwards follows the selected page's title, becoming
     * null when that title is not a String.
     */
    private var curTitle: String?
    private val viewNetErrorBanner: NetworkErrorBannerView by viewNetErrorBannerDelegate

    init {
        curTitle = ResourceUtil.getString(R.string.mobile_comm_common_watchlist)
    }

    companion object {

        @JvmStatic
        fun startActivity(context: Context?) {
            // A null context silently does nothing.
            if (context != null) {
                val intent = Intent(context, FragmentContainerActivity::class.java)
                val argsHandler = ArgumentsHandler(IntentValueHolder(intent))
                // The proxy routes property writes on FragmentContainerExtra to ArgumentsHandler,
                // which wraps the intent, so the assignments below end up as intent extras.
                val extra = Proxy.newProxyInstance(
                    FragmentContainerExtra::class.java.classLoader,
                    arrayOf(FragmentContainerExtra::class.java),
                    argsHandler
                ) as FragmentContainerExtra
                with(extra) {
                    extra.extraFragmentName = MainQuoteFragment::class.java.name
                    extra.extraA4Mode = true
                    extra.extraIsHideActionBar = true
                }
                Navigations.startActivity(context, intent)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_main_quote, container, false)

        // The !! throws if the layout lacks the bar id.
        actionBar = view.findViewById<FakeActionBar>(R.id.fake_ab_market)!!.apply {
            disableDivider()
            setOnActionListener(object : FakeActionBar.SimpleOnActionListener() {

                override fun onClickIconRight() {
                    onClickSearch()
                }

                override fun onClickIconLeft() {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }

                override fun onClickIconRight2() {
                    ITradeUPNavigations.openIntercomActivity()
                }
            })
            setBarBackgroundColor(ResourceUtil.getColorFromTheme(this@MainQuoteFragment.context, R.attr.colorMainBackground))
            setBackEnabled(true)
            // Search and support icons appear only when their FeaturesConfigModel keys report
            // false.
            if (FeaturesConfigModel.isFalse("HomePageSearchBtnHide")) {
                setIconRight(ResourceUtil.getDrawableResId(this@MainQuoteFragment.context, R.attr.abSearchIcon))
            }
            if (FeaturesConfigModel.isFalse("IntercomIconHide")) {
                setIcon2Right(ResourceUtil.getDrawableFromTheme(this@MainQuoteFragment.context, R.attr.abServiceIcon))
            }
            if (SDKFeatureConfig.getConfig().showAbLogoIcon) {
                iconLeft2.visible()
                iconLeft2.setImageDrawableWithoutTint(ResourceUtil.getDrawableFromTheme(this@MainQuoteFragment.context, R.attr.miniLogoIcon))
            }
            // Uses the custom title from Prefs and falls back to the common home string only when
            // that title is empty.
            setTitle(Prefs.getHomePageCustomTitle().ifEmpty { ResourceUtil.getString(R.string.common_home) })
            // Taps on the bar are counted by MultiClickTrigger, and its callback opens the network
            // inspector only when KernelPrefs enables it.
            val multiClickTrigger = MultiClickTrigger(5, 3000L, 5000L) {
                if (KernelPrefs.getConfigNetworkInspector()) {
                    NetworkDetectUtil.openNetworkInspectorPage(this@MainQuoteFragment.context!!)
                }
            }
            setOnClickListener {
                multiClickTrigger.onClick()
            }
        }
        // Points the base class's progress bar at the bar's layout, so showProgressBar and
        // hideProgressBar change the action bar.
        progressBar = actionBar.layoutProgressBar

        viewPager = view.findViewById<ViewPager>(R.id.vp_market)!!
        viewPager.addOnPageChangeListener(this)
        // With saving disabled, the pager does not restore its selected page after recreation.
        viewPager.setSaveEnabled(false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        L.codeWithLogcat("[BackBtnDiag] MainQuoteFragment.onActivityCreated hostActivity=${activity?.javaClass?.name}@${activity?.hashCode()} hostActivityIsTaskRoot=${activity?.isTaskRoot}")
        // A null parse result leaves the pager without an adapter and pagesAdapter uninitialized.
        val config = GsonHelper.listFromJson(QuotePrefs.getQuoteConfig(), BFFConfig::class.java)
        config?.let {
            initPagesByConfig(it)
        }
    }

    override fun onVisible() {
        super.onVisible()
        // Re-layout the whole window when the page becomes visible
        requireView().rootView.requestLayout()
    }

    override fun onInvisible() {
        super.onInvisible()
        GuideHelper.dismissAll()
    }

    fun setFocusedTab(focusedTab: String?, miniTab: String?) {
        if (!::pagesAdapter.isInitialized) return
        if (TextUtils.isEmpty(focusedTab)) return

        // A name match wins first: for example, "Home" selects the first page whose fragment class
        // simple name contains "Home".
        var index = -1
        for (i in 0 until pagesAdapter.count) {
            val simpleName = pagesAdapter.getItem(i).getFragmentClass()?.simpleName ?: continue
            if (simpleName.contains(focusedTab!!)) {
                index = i
                break
            }
        }

        // A numeric tab below the page count overrides the name match; non-numeric text parses to
        // Int.MAX_VALUE and is ignored, so "1" with 3 pages selects index 1.
        NumberUtil.parseInt(focusedTab, Int.MAX_VALUE).takeIf { it < pagesAdapter.count }?.let {
            index = NumberUtil.parseInt(focusedTab, Int.MAX_VALUE)
        }
        if (viewPager.adapter != null && index >= 0) {
            if (index >= viewPager.adapter!!.count) return
            viewPager.setCurrentItem(index)
            // The callback waits until the fragment has started and checks the index again in case
            // another page was selected in the meantime.
            pagesAdapter.currentItem.updateFragmentWhenStarted {
                if (viewPager.currentItem == index && it is ISubTabFocusableFragment) {
                    it.setFocusedTab(miniTab.orEmpty())
                }
            }
        }
    }

    private fun initPagesByConfig(data: List<BFFConfig>) {
        quoteTabs.clearAndAddAll(data)
        updateViewPager()
    }

    private fun updateViewPager() {
        val fragments = mutableListOf<Fragment>()
        val titles = mutableListOf<String>()
        fragments.add(MainHomeFragment())
        titles.add("首页")

        pagesAdapter = PagesChildFragmentAdapter(childFragmentManager, fragments, titles)
        viewPager.adapter = pagesAdapter
        // Clearing first avoids duplicate listeners when this runs again, and re-adding the
        // adapter before this class means the adapter hears each page change first.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(pagesAdapter)
        viewPager.addOnPageChangeListener(this)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.TAB_MARKET_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Events tagged with another page's position are ignored; the position comes from
                // the intent message parsed as an int.
                if (extractPosition(intent) != getCurrentItem()) return
                val success = IntentUtil.isSuccessWithoutError(intent)
                // While a refresh is in progress the search icon is hidden, and a failed or
                // finished refresh restores it.
                if (success) {
                    showProgressBar()
                    actionBar.invisibleIconRight()
                } else {
                    hideProgressBar()
                    actionBar.showIconRight()
                }
            }
        })

        registerEvent(Event.QUOTE_NETWORK_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // 0 shows the offline banner, 1 shows an error banner whose retry asks the current
                // page to recheck the network, and any other value refreshes unread messages and
                // hides the banner.
                when (IntentUtil.getExtraInt(intent)) {
                    0 -> viewNetErrorBanner.onNoNetwork(childFragmentManager)
                    1 -> viewNetErrorBanner.onNetworkError {
                        // The retry reaches only pages that extend BaseCheckNetFragment.
                        pagesAdapter.currentItem.updateFragmentWhenStarted {
                            if (it is BaseCheckNetFragment) {
                                it.checkNet()
                            }
                        }
                    }
                    else -> {
                        KernelService.getMessageCenterService().updateUnreadMessage()
                        KernelService.getMessageCenterService().getMerReadStatus(Event.USER_UNREAD_MSG_COUNT)
                        viewNetErrorBanner.gone()
                    }
                }
            }
        })
    }

    private fun onClickSearch() {
        Navigations.startActivity(requireActivity(), Intent(requireActivity(), SearchStockActivity::class.java))
    }

    fun extractPosition(intent: Intent): Int {
        // The broadcast carries the page position as the text of its message.
        return NumberUtil.parseInt(IntentUtil.extractMsg(intent))
    }

    private fun switchActionBarState(pagePos: Int) {
        // The left icon is shown only on the first page.
        ViewUtil.setVisibleOrGone(actionBar.iconLeft, pagePos == 0)
    }

    /**
     * Handles network changes the same way as the QUOTE_NETWORK_UPDATE broadcast, minus the retry
     * case.
     */
    override fun onNetworkResume(hasNet: Boolean) {
        super.onNetworkResume(hasNet)
        if (hasNet) {
            KernelService.getMessageCenterService().updateUnreadMessage()
            KernelService.getMessageCenterService().getMerReadStatus(Event.USER_UNREAD_MSG_COUNT)
            viewNetErrorBanner.gone()
        } else {
            viewNetErrorBanner.onNoNetwork(childFragmentManager)
        }
    }

    /**
     * Every tab gets the same 15dp indicator width, whatever the position.
     */
    override fun getIndicatorWidth(pos: Int) = DensityUtil.dp2px(15f)

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        switchActionBarState(position)
        // as? yields null when the adapter returns a title that is not a String.
        curTitle = pagesAdapter.getPageTitle(position) as? String
    }


    private fun getFragment(location: Int): Fragment? {
        // Returns null when the pager has no adapter or the adapter is not a PagesAdapter.
        return (viewPager.adapter as? PagesAdapter)?.getItem(location)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Compared with the position carried by refresh broadcasts, so the progress state follows only
     * the visible page.
     */
    private fun getCurrentItem() = viewPager.currentItem

}
