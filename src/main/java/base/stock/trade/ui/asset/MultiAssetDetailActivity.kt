/*
 * Shows an account's assets as swipeable pages, one fragment per segment type, with a tab strip
 * and, when futures or digital segments exist, a right-side transfer action. onCreate reads the
 * intent extras and sets up the title bar, then resetTabOrNot builds the segment list, the
 * fragments and the pager. The same method runs again on each ASSETS_UPDATE event while a default
 * virtual account is in use, and it rebuilds only if the segment list has changed. The current
 * page index maps into segTypes, which decides the transfer direction and the page-view tracking
 * sent on resume and on page selection.
 */
package base.stock.trade.ui.asset

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup

import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import base.stock.consts.Event
import base.stock.data.SegType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.BaseTradeActivity
import base.stock.trade.ui.R
import base.stock.widget.PagerSlidingTabStrip

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.FragmentPageArriveFromUtil
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.model.ExtremeScenarioModel
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.PopupComponent2
import com.quaroza.stock.ui.widget.BannerView
import com.quaroza.stock.ui.widget.PagesAdapter

class MultiAssetDetailActivity : BaseTradeActivity() {
    private lateinit var bannerView: BannerView
    private lateinit var viewPager: ViewPager
    private lateinit var adapter: PagesAdapter
    private lateinit var pagerTab: PagerSlidingTabStrip

    private var disableMoreOption = false
    private var initSegType: SegType = SegType.SEC
    private var isScrollDown = false
    /**
     * Segment types backing the pager pages, in page order. It starts empty, so the first
     * resetTabOrNot call never matches it and always builds the pages.
     */
    private var segTypes: List<SegType> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA4Mode()
        setContentView(R.layout.activity_multi_asset_detail)
        progressBar = findViewById(R.id.progress_container)
        bannerView = findViewById(R.id.banner_tips)
        viewPager = findViewById(R.id.vp_multi_asset)
        pagerTab = findViewById(R.id.pager_tab)
        // Must run before resetTabOrNot, which reads initSegType, isScrollDown and
        // disableMoreOption.
        extractExtra()
        initTitleBar()
        if (TigerAccountModel.isUsingContra()) {
            setIconRight(ResourceUtil.getDrawableResId(this, R.attr.abServiceIcon))
        }
        // Passing isInit as true lets the initially requested page receive the scroll_down
        // argument.
        resetTabOrNot(initSegType, true)
        ExtremeScenarioModel.bindBannerView("18", bannerView)
        setNotificationPriority(NotificationManager.IMPORTANCE_HIGH)

    }

    override fun onResume() {
        super.onResume()
        setStatPagePosition()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.ASSETS_UPDATE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (TigerAccountModel.isUsingDefaultVirtual()) {
                    // Passes the page currently shown, so a rebuild keeps that segment selected
                    // when it still exists. Otherwise the pager falls back to the first page.
                    resetTabOrNot(getCurrentSegType(), false)
                }
            }
        })
    }

    private fun initTitleBar() {
        getActionBarView()?.let {
            val accountNameWithId = ElmeRioModel.getAccountNameWithId()
            (it.titleLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                marginStart = DensityUtil.dp2px(80f)
                marginEnd = DensityUtil.dp2px(80f)
            }
            TextViewCompat.setAutoSizeTextTypeWithDefaults(it.titleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
            // Titles of up to 28 UTF-16 units use the single-line size on one line. Longer titles
            // get the smaller size and two lines.
            if (StringUtil.getLengthUtf16(accountNameWithId.toString()) <= 28) {
                it.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenPixelSize(R.dimen.text_size_title_single_line).toFloat())
                it.setTitle(accountNameWithId, 1)
            } else {
                it.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenPixelSize(R.dimen.text_size_small).toFloat())
                it.setTitle(accountNameWithId, 2)
            }
            it.setBarBackgroundColor(ResourceUtil.getColorFromTheme(it.context, R.attr.colorA4))

        }
    }

    /**
     * Returns null when the pager index falls outside segTypes, for example while the list is
     * still empty.
     */
    fun getCurrentSegType(): SegType? {
        return segTypes.getOrNull(viewPager.currentItem)
    }

    /**
     * Every transfer involves SEC. From SEC, the other side is the first non-SEC segment in list
     * order, so [SEC, DIGI, FUT] gives SEC to DIGI. From any other segment the transfer goes to
     * SEC. Nothing happens on SEC when it is the only segment.
     */
    override fun onClickTextRight() {
        getCurrentSegType()?.let {
            if (it == SegType.SEC) {
                segTypes.firstOrNull { type -> type != SegType.SEC }?.let {
                    ITradeNavigations.startFundTransferPage(this, SegType.SEC, it)
                }
            } else {
                ITradeNavigations.startFundTransferPage(this, it, SegType.SEC)
            }
        }
    }

    override fun onClickIconRight() {
        super.onClickIconRight()
        Navigations.startChat(this, null, "Cash_Boost_Acc_Page", null)
        TrackUtils.onActionClick("账户页", "账户客服按钮")
    }

    /**
     * SEC is always first. DIGI, FUT and FUND follow in that order, each only when its permission
     * check passes and isTradeUp() is false.
     */
    private fun generatedSegTypes(): List<SegType> {
        val list = mutableListOf<SegType>()
        list.add(SegType.SEC)
        if (AccountKernelModel.isDigiccyTradeEnable() && !KernelService.getAndroidService().isTradeUp()) {
            list.add(SegType.DIGI)
        }
        if (ElmeRioModel.isCurrentAccountHasFutPermission() && !KernelService.getAndroidService().isTradeUp()) {
            list.add(SegType.FUT)
        }
        if (ElmeRioDataModel.hasOmnibusFundAsset() && !KernelService.getAndroidService().isTradeUp()) {
            list.add(SegType.FUND)
        }
        return list
    }

    private fun resetTabOrNot(segTypeSpecified: SegType?, isInit: Boolean = false) {
        val list = generatedSegTypes()
        // List equality compares contents in order, so an unchanged segment list skips the rebuild
        // and keeps the existing fragments and selection.
        if (segTypes == list) {
            return
        }
        segTypes = list
        // The transfer text needs at least two segments, with FUT or DIGI among them. For example,
        // [SEC, FUND] hides the text.
        if (segTypes.size > 1 && (segTypes.contains(SegType.FUT) || segTypes.contains(SegType.DIGI))) {
            setActionTextRight(ResourceUtil.getString(R.string.common_transfer_1))
            getActionTextRight()?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            if (segTypes.contains(SegType.FUT)) {
                showGuide()
            }
            showTextRight()
        } else {
            setActionTextRight("")
            hideTextRight()
        }

        pagerTab.visibleOrGone(segTypes.size > 1)

        // Each segment maps to its fragment class, and any type not listed falls through to the
        // securities fragment. Every fragment receives the skip_multi_asset flag from the intent.
        val fragments = segTypes.map {
            Fragment.instantiate(getActivity(), when(it) {
                SegType.FUT -> CommodityAssetFragment::class.java.name
                SegType.DIGI -> DigiccyAssetFragment::class.java.name
                SegType.FUND -> TBSGFundAssetFragment::class.java.name
                else -> SecurityAssetFragment::class.java.name
            }).apply {
                arguments = Bundle().apply {
                    putBoolean("skip_multi_asset", disableMoreOption)
                    // Only the page for the requested segment gets scroll_down, only on the first
                    // build, and only if the intent asked for it.
                    if (it == segTypeSpecified && isScrollDown && isInit) {
                        putBoolean("scroll_down", true)
                    }
                }
            }
        }
        val titles = segTypes.map {
            it.getName()
        }
        // Drops the old adapter listener and the old page-select listener before rebinding, so
        // repeated rebuilds don't stack listeners.
        viewPager.clearOnPageChangeListeners()
        adapter = PagesAdapter(supportFragmentManager, fragments, titles)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(adapter)
        // Keeps every page alive off screen. With three segments the limit is 2, and with one
        // segment it is 0.
        viewPager.offscreenPageLimit = adapter.count - 1
        pagerTab.setViewPager(viewPager)
        val selectIndex = if (segTypeSpecified != null) {
            segTypes.indexOf(segTypeSpecified)
        } else {
            0
        }
        // indexOf returns -1 when the requested segment is absent, and this falls back to the
        // first page.
        viewPager.currentItem = if (selectIndex >= 0) selectIndex else 0
        // Registered after currentItem is set. It reports tracking for later page changes, while
        // onResume reports the page shown on entry.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                setStatPagePosition()
            }
        })
    }

    private fun setStatPagePosition() {
        val segType = getCurrentSegType() ?: return
        // The page position combines a fixed prefix with the segment's stats name. The account
        // name is combined with the same stats name as the page extra.
        val currentPagePosition = "账户资产页-" + with(TrackUtils) { segType.getStatsName() }
        TrackPageUtils.setPagePosition(this, { currentPagePosition }, true)
        TrackPageUtils.setPageExtra(this, { "${ElmeRioModel.getAccountName()}-${with(TrackUtils) { segType.getStatsName() }}" })
        //埋点
        FragmentPageArriveFromUtil.pageShow(this)
        val arriveFrom = FragmentPageArriveFromUtil.getArriveFrom(this)
        // Arriving from another page whose position starts with the same prefix counts as a tab
        // switch. Any other arrival reports the source page position.
        val statParam = if (!arriveFrom.isNullOrEmpty() && arriveFrom.startsWith("账户资产页-", false)) {
            "tab切换"
        } else {
            TrackPageUtils.getSourcePagePosition(this)
        }
        TrackUtils.onPageView(currentPagePosition, statParam, mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
    }

    private fun showGuide() {
        // Posted on the activity handler with a 500 ms delay, and anchored to the right action
        // text that resetTabOrNot has just set up.
        handler.postDelayed({
            val component1 = PopupComponent2(getContext(), R.drawable.guide_pop_top_right, ResourceUtil.getString(R.string.common_transfer_between_securities_and_future), 4, 48, -15, -40)
            GuideHelper.showPopupGuide(GuideHelper.GuideEvent.MONEY_TRANSFER, getActivity(), getActionTextRight(), component1, true)
        }, 500L)
    }

    private fun extractExtra() {
        disableMoreOption = intent.getBooleanExtra("skip_multi_asset", false)
        // A missing extra passes null to SegType.fromString, and the type that results is decided
        // there.
        initSegType = SegType.fromString(intent.getStringExtra("seg_type"))
        isScrollDown = intent.getBooleanExtra("scroll_down", false)
    }
}
