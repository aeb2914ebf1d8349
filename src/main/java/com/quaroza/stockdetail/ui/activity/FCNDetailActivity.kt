/*
 * Shows the detail page of one FCN product. The symbol from the launching intent goes to
 * FCNDetailViewModel, and the view model's three LiveData streams fill the page: the header rows,
 * the terms list and the trading-hours text. Checks on Volatiles decide which share icon, fee,
 * risk and action texts appear, and on TBSG the quote and trade actions wait for
 * ITradeNavigations.checkAi. The latest detail is kept in fcnDetail and pdfAddress for sharing and
 * the prospectus link. The quote and trade clicks instead read the view model's current value, so
 * they do nothing until a detail has arrived.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.toJson
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.structurednotes.FCNDetail
import com.quaroza.kernel.data.trade.AvailableQuotationTime
import com.quaroza.kernel.data.trade.FCNConfig
import com.quaroza.kernel.data.trade.KnockOutType
import com.quaroza.kernel.data.trade.StringList
import com.quaroza.kernel.data.trade.ValueRange
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.AccountStatusModel
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.kernel.utils.TrackMetadata
import com.quaroza.quote.viewmodel.FCNDetailViewModel
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.editshare.ShareEditViewActivity
import com.quaroza.stock.ui.editshare.ShareEditViewData
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView
import com.quaroza.stock.ui.widget.LeftRightTextView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.FCNShareView
import org.json.JSONObject

/**
 * The activity is its own click listener, so one onClick dispatches every action text by its view
 * id.
 */
class FCNDetailActivity : BaseStockActivity(), View.OnClickListener {

    /**
     * All view fields are first read in initViews or afterwards, which runs only after
     * setContentView has set the layout they come from.
     */
    private val imvSecType: ImageView by lazyFind(R.id.imv_sec_type)
    private val txtSymbol: TextView by lazyFind(R.id.txt_symbol)
    private val txtName: TextView by lazyFind(R.id.txt_name)

    private val lrtvCouponRate: LeftRightTextView by lazyFind(R.id.lrtv_coupon_rate)
    private val lrtvTenor: LeftRightTextView by lazyFind(R.id.lrtv_tenor)
    private val lrtvMinTradingAmount: LeftRightTextView by lazyFind(R.id.lrtv_min_trading_amount)
    private val lrtvStrikePrice: LeftRightTextView by lazyFind(R.id.lrtv_strike_price)
    private val lrtvRiskRating: LeftRightTextView by lazyFind(R.id.lrtv_risk_rating)
    private val imvFcnScenarioesIllustration: ImageView by lazyFind(R.id.imv_fcn_scenarioes_illustration)
    private val txtDisclaimer: TextView by lazyFind(R.id.txt_disclaimer)

    private val listTerms: FullHeightRecyclerView by lazyFind(R.id.list_terms)
    private val txtFeeTitle: TextView by lazyFind(R.id.txt_fee_title)
    private val txtFeeContent: TextView by lazyFind(R.id.txt_fee_content)
    private val txtTime: TextView by lazyFind(R.id.txt_time)
    private val txtProductProspectus: TextView by lazyFind(R.id.txt_product_prospectus)
    private val txtRisk: TextView by lazyFind(R.id.txt_risk)
    private val txtAccreditedInvestor: TextView by lazyFind(R.id.txt_accredited_investor)
    private val txtQuotation: TextView by lazyFind(R.id.txt_quotation)
    private val txtTrading: TextView by lazyFind(R.id.txt_trading)
    private val txtContactUs: TextView by lazyFind(R.id.txt_contact_us)

    /**
     * viewModels() scopes the view model to this activity, so its LiveData values outlive a
     * configuration change while the views and adapter are rebuilt.
     */
    private val viewModel: FCNDetailViewModel by viewModels()
    private val adapter = FCNProductMainTermAdapter()

    /**
     * Set by the detail observer just after update, and read only by the share icon; until the
     * first reply it is null, so sharing then sends a null symbol and serialises null.
     */
    private var fcnDetail: FCNDetail? = null
    /**
     * Copied from issueDocument in update; it stays null until a detail arrives and is handed
     * unchecked to the inner browser.
     */
    private var pdfAddress: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA4Mode()
        setContentView(R.layout.activity_fcn_detail)
        // The share icon is always set, but only TBNZ shows it; every other region hides it.
        setIconRight(ResourceUtil.getDrawableResId(context, R.attr.shareIcon))
        if (Volatiles.isTBNZ()) {
            showIconRight()
        } else {
            hideIconRight()
        }
        initViews()

        // Exposure tracking for the scenario illustration; the lambda builds a new JSONObject on
        // each call.
        KernelService.getAndroidService().addExposureTarget(imvFcnScenarioesIllustration) {
            TrackMetadata(
                "impression", JSONObject().apply {
                    put("page", "FCN详情页")
                    put("component", "FCN详情页")
                    put("actionType", "exposure")
                })
        }

    }

    private fun initViews() {
        setBackEnabled(true)
        setTitle(ResourceUtil.getString(R.string.mobile_comm_common_product_detail))
        listTerms.layoutManager = LinearLayoutManager(context)
        listTerms.adapter = adapter
        // Fee title and content are hidden together on TBHK and shown everywhere else.
        visibleOrGone(txtFeeTitle, !Volatiles.isTBHK())
        visibleOrGone(txtFeeContent, !Volatiles.isTBHK())
        txtDisclaimer.text = ResourceUtil.getString(R.string.mobile_comm_common_disclaimer) + ": " + ResourceUtil.getString(R.string.mobile_comm_common_above_diagram)
        // 产品介绍
        txtProductProspectus.text = ResourceUtil.getString(R.string.mobile_comm_common_product_prospectus) + ".pdf"
        // 风险提示
        txtRisk.setText(if (Volatiles.isTBHK()) {
            R.string.mobile_comm_common_disclosure_tbhk
        } else if (Volatiles.isTBSG()) {
            R.string.mobile_comm_common_disclosure_tbsg
        } else {
            R.string.mobile_comm_common_structured_notes
        })
        // AI认证
        if (Volatiles.isTBSG()) {
            visible(txtAccreditedInvestor)
            ViewUtil.hideViews(txtQuotation, txtTrading)
            ITradeNavigations.checkAi({
                gone(txtAccreditedInvestor)
                visibleOrGone(txtQuotation, !KernelService.getTradeService().isRelationTypeCustomer())
                visible(txtTrading)
            }, {
                visible(txtAccreditedInvestor)
                ViewUtil.hideViews(txtQuotation, txtTrading)
            })
            // Contact-us visibility is set only here, once, on TBSG; other regions keep whatever
            // the layout gives it.
            visibleOrGone(txtContactUs, !KernelService.getTradeService().isRelationTypeCustomer())
        } else {
            // Regions other than TBSG show both actions at once, with no AI check.
            ViewUtil.showViews(txtQuotation, txtTrading)
            gone(txtAccreditedInvestor)
        }

        val txtSeeMore = findViewById<TextView>(R.id.txt_see_more)

        txtSeeMore.setOnClickListener(this)
        txtAccreditedInvestor.setOnClickListener(this)
        txtQuotation.setOnClickListener(this)
        txtTrading.setOnClickListener(this)
        txtProductProspectus.setOnClickListener(this)
        txtContactUs.setOnClickListener(this)

        // The request runs on every onCreate, including after recreation. The observers are
        // registered after it, which still works because LiveData hands the latest value to an
        // observer when it becomes active.
        viewModel.request(intent.getStringExtra("symbol"))
        // 监听
        viewModel.fcnDetailLiveData.observe(this) {
            // The views are filled before the detail is stored for sharing.
            update(it)
            fcnDetail = it
        }
        // The terms replace the list, as a recreated page gets the kept terms and then the reply again.
        viewModel.fcnTermsLiveData.observe(this) {
            adapter.addAll(it, true)
        }
        viewModel.timeLiveData.observe(this) {
            updateQuoteTime(it)
        }

    }

    private fun updateQuoteTime(time: AvailableQuotationTime?) {
        // A null time leaves the previous text. A missing HK or US part prints as "null--null",
        // because string templates render null as "null".
        time ?: return
        txtTime.text = ResourceUtil.getString(R.string.mobile_comm_common_trading_duration_utc8_tbsgmodify,
                "${time.HK?.start}--${time.HK?.end}",
                "${time.US?.start}--${time.US?.end}"
        )
    }

    /**
     * The share data carries the whole detail as JSON in initData and names FCNShareView as the
     * custom view class, with the symbol read from the stored fcnDetail.
     */
    override fun onClickIconRight() {
        super.onClickIconRight()
        val data = ShareEditViewData(isLandscape = false,
                waterMark = true,
                qrCode = false,
                qrUrl = "",
                logo = false,
                needOptions = true,
                qrAtImg = true,
                canScroll = false,
                helpIcon = false,
                title = "FCN标的详情页",
                desc = "",
                secType = "fcn_details",
                symbol = fcnDetail?.symbol,
                deepJumpLink = "",
                customViewClassName = FCNShareView::class.java.name,
                initData = toJson(fcnDetail),
                minEffectWH = ResourceUtil.getColor(R.color.color_share_bkg),
                h5HorizontalPadding = ResourceUtil.getDimensionPixelSize(R.dimen.dp_20),
                qrWidth = ResourceUtil.getDimensionPixelSize(R.dimen.dp_44),
                qrMargin = ResourceUtil.getDimensionPixelSize(R.dimen.dp_20),
                qrMarginTop = ResourceUtil.getDimensionPixelSize(R.dimen.dp_10))

        ShareEditViewActivity.startShareEditActivity(context, data)
        TrackUtils.onActionClick("FCN产品详情页", "FCN产品详情页分享按钮")
    }

    private fun update(item: FCNDetail?) {
        // A null item changes nothing, so the earlier views and pdfAddress stay as they were.
        item?: return
        txtSymbol.text = item.name
        // The second name line is hidden when formatName is null or empty, since TextUtils.isEmpty
        // treats both alike.
        if (TextUtils.isEmpty(item.formatName)) {
            gone(txtName)
        } else {
            txtName.text = item.formatName
            visible(txtName)
        }
        // The security-type icon is fixed for this page, whatever the item holds.
        imvSecType.setImageResource(R.drawable.ic_sectype_fcn)

        // The right-hand values come from FCNDetail's own formatting helpers; only riskRating is
        // shown raw.
        lrtvCouponRate.setTextRight(item.getCouponPercentageString())
        lrtvTenor.setTextRight(item.getTenorMonth())
        lrtvMinTradingAmount.setTextRight(item.getMinTradingAmountString())
        lrtvStrikePrice.setTextRight(item.getStrikePriceString())
        lrtvRiskRating.setTextRight(item.riskRating)

        imvFcnScenarioesIllustration.setImageDrawable(ResourceUtil.getDrawableFromTheme(this,
            item.getScenarioesIllustrationDrawableId()))
        pdfAddress = item.issueDocument
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and is ignored.
        when (v?.id) {
            R.id.txt_see_more -> { // 查看更多
                if (!ViewUtil.isFastClick()) {
                    // The path is picked by region, with TBNZ checked first. For example, TBHK
                    // gives BASE_STOCK_WEB_URL + "/info/FCN", and any other region adds the en_US
                    // language query.
                    val url = Api.BASE_STOCK_WEB_URL + when {
                        Volatiles.isTBNZ() -> {
                            "/activity/forapp/stock-docs#/fcn-disclaimer"
                        }
                        Volatiles.isTBHK() -> {
                            "/info/FCN"
                        }
                        else -> {
                            "/info/FCN?lang=en_US"
                        }
                    }
                    Navigations.startInnerBrowser(context, url, false, false)
                }
            }
            R.id.txt_accredited_investor -> { // AI认证
                if (!ViewUtil.isFastClick()) {
                    TrackUtils.onActionClick("FCN详情页", "AI认证")
                    // Accounts that are not individual get an explanatory dialog and return before
                    // certification starts.
                    if (!KernelService.getTradeService().getActualCurrentStatus().isIndividual) {
                        MessageDialogs.showMessage(context, R.string.common_accreditedninvestor,
                            R.string.mobile_comm_common_ai, R.string.mobile_comm_common_ai_ok, null)
                        return
                    }
                    KernelService.getTradeService().aiCertification(context)
                }
            }
            R.id.txt_quotation -> { // 询价
                if (!ViewUtil.isFastClick()) {
                    TrackUtils.onActionClick("FCN详情页", "询价点击", getTrackCustomProps())
                    // Does nothing while no detail has loaded.
                    viewModel.fcnDetailLiveData.value?.let {
                        // The inquiry config takes the underlying count and wraps each single
                        // value in a ValueRange, with missing numbers becoming 0.0. For example, a
                        // null tenor gives ValueRange(0.0). The slot between the knock-out type
                        // and the currency list is passed as null.
                        val fcnConfig = FCNConfig(it.underlyings.size,
                            StringList(it.solveFor),
                            ValueRange(it.tenor?.toDouble() ?: 0.0),
                            ValueRange(it.couponPercentage ?: 0.0),
                            ValueRange(it.strikePercentage ?: 0.0),
                            ValueRange(it.knockOutPercentage ?: 0.0),
                            KnockOutType(it.knockOutType),
                            null,
                            StringList(it.currency)
                        )
                        // The page position is recorded before navigating, so the next page can
                        // read it.
                        TrackPageUtils.setPagePosition(this, { "FCN详情页" })
                        // The inquiry page gets the underlying symbols and the config as a JSON
                        // string.
                        ITradeNavigations.startStructuredNotesInquiryActivity(context,
                            it.underlyings.map { info -> info.symbol } as ArrayList<String>,
                            GsonHelper.toJson(fcnConfig))
                    }
                }
            }
            R.id.txt_trading -> { // 交易
                if (!ViewUtil.isFastClick()) {
                    TrackUtils.onActionClick("FCN详情页", "下单点击", getTrackCustomProps())
                    // The order page gets the current detail object; nothing happens before one
                    // has loaded.
                    viewModel.fcnDetailLiveData.value?.let { ITradeNavigations.startStructuredNotesPlaceOrderPage(this, it) }
                }
            }
            R.id.txt_product_prospectus -> { // 产品介绍
                if (!ViewUtil.isFastClick()) {
                    TrackUtils.onActionClick("FCN详情页", "发行文件PDF点击")
                    // Opens whatever pdfAddress holds at click time, which may still be null
                    // before the detail arrives.
                    Navigations.startInnerBrowser(this, pdfAddress)
                }
            }
            R.id.txt_contact_us -> { // 联系我们
                if (!ViewUtil.isFastClick()) {
                    TrackUtils.onActionClick("FCN详情页", "联系我们点击")
                    // The chat is opened for the "NOTES" group from the "NOTES_Page" entry.
                    val bean = hashMapOf(
                        "groupNo" to "NOTES"
                    )
                    Navigations.startChat(activity, null, "NOTES_Page", bean)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On each return to the page, permission status is refreshed only while FCN trading is not
        // yet permitted.
        if (!AccountKernelModel.isFcnTradePermitted()) {
            AccountStatusModel.doUpdatePermissionStatus()
        }
    }

    private fun getTrackCustomProps(): Map<String, String>? {
        // Returns null before a detail has loaded, so the tracking calls then send no custom
        // properties.
        val obj = viewModel.fcnDetailLiveData.value ?: return null
        // Tenor and strike go through toString, so a null value is tracked as the text "null".
        return mapOf(
            "name" to obj.name,
            "tenor" to obj.tenor.toString(),
            "strike" to obj.strikePercentage.toString()
        )
    }

    companion object{
        /**
         * The symbol may be null; it is stored under the "symbol" extra that initViews reads and
         * passes to the view model.
         */
        fun startThisActivity(context: Context, symbol: String?) {
            val intent = Intent(context, FCNDetailActivity::class.java)
            intent.putExtra("symbol", symbol)
            Navigations.startActivity(context, intent)
        }
    }

}
