package com.quaroza.stockdetail.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.ViewFinder
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone

import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.kernel.utils.UrlUtils
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.dialogs.CommonDialogs
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.widget.DropdownGridWindow
import com.quaroza.stock.ui.widget.DropdownGridWindow.ItemData
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.popup.ContraDescDialog
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.AbStockPortraitBasicHeaderPresenter
import com.quaroza.stockdetail.utils.isProVersion

import uk.co.deanwild.guideview.Component
import uk.co.deanwild.guideview.Guide

class StockDetailPortraitBasicPriceHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int
= 0) : FrameLayout(context, attrs, defStyleAttr)
{
    var textPrice: PriceAnimationView? = null
        private set
    var textCurrency: TextView? = null
        private set
    var layoutQuote: View? = null
    var prePostMarketView: PrePostMarketView? = null
    var overnightMarketView: PrePostMarketView? = null
    private var ivChange: ImageView? = null
    private var ivGroupIcon: ImageView? = null
    private var textChangeValue: TextView? = null
    private var gbxTips: Guide? = null
    private var llYtn: LinearLayout? = null
    internal var presenter: AbStockPortraitBasicHeaderPresenter<*>? = null
        set(value) {
            field = value
            this.isProVersion = this.presenter?.contract.isProVersion()
            updateViewVisibleState()
        }

    private lateinit var levelIconGroupView: RecyclerView
    private lateinit var dropDownWindow: DropdownGridWindow
    private lateinit var anchorView: View
    private var vTagGreyMarket: View? = null
    private var bigIconContext: Context? = null

    private val dataList = ArrayList<ItemData>()
    private val miniIconIdList = ArrayList<Int>()
    private var activity: Activity? = null
    private var isProVersion = BaseUIPrefs.isProVersion()

    init
    {
        init(context)
    }

    private fun init(context: Context)
    {
        View.inflate(context, R.layout.layout_stock_detail_price_basic, this)
        val finder = ViewFinder(this)
        layoutQuote = finder.`$`(R.id.layout_quote)
        textPrice = finder.`$`(R.id.text_stock_detail_price)
        textChangeValue = finder.`$`(R.id.text_stock_detail_price_change)
        llYtn = finder.`$`(R.id.ll_stock_detail_ytm)
        llYtn?.setOnClickListener {
            CommonDialogs.showBottomDialog(activity as BaseStockActivity, base.stock.R.string.mobile_comm_common_ytm,
                base.stock.R.string.empty, base.stock.R.string.mobile_comm_common_ytm_def, base.stock.R.string.common_i_know)
        }
        levelIconGroupView = finder.`$`(R.id.image_stock_detail_group_view)
        levelIconGroupView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        levelIconGroupView.adapter = StockDetailBasicPriceHeaderLabelAdapter()
        levelIconGroupView.suppressLayout(true)
        ivGroupIcon = finder.`$`(R.id.iv_icon)
        ivChange = finder.`$`(R.id.iv_stock_detail_price_change)
        prePostMarketView = finder.`$`(R.id.text_stock_detail_pre_post_market_lite)
        overnightMarketView = finder.`$`(R.id.text_stock_detail_overnight_market_lite)
        overnightMarketView.visibleOrGone(false)

        textCurrency = finder.`$`(R.id.text_currency)
        anchorView = finder.`$`(R.id.image_stock_detail_layout)
        anchorView.setOnClickListener {
            // 外汇、债券收益率、数字货币直接响应点击，其余弹出权限图标列表
            if (this.presenter?.contract?.let { it.isForex || it.isBondYield || it.isDigiccy } == true)
            {
                this.presenter!!.onClickMarketOrSplitOrShortable(R.id.iv_icon, activity!!)
                return@setOnClickListener
            }
            showDropDownDialog()
            TrackUtils.onAppBehavior(AppBehaviorPropes("行情", "标的详情页", "权限图标_点击"))
        }
        updateViewVisibleState()
        dropDownWindow = DropdownGridWindow(context).apply {
            setOnDropdownItemClickListener { onDropdownItemClick(it) }
        }
        vTagGreyMarket = finder.`$`(R.id.tag_grey_market)
        bigIconContext = ContextThemeWrapper(context, R.style.StockDetailHeaderBigIcon)
    }

    fun updateView(presenter: AbStockPortraitBasicHeaderPresenter<*>?)
    {
        if (presenter == null)
        {
            textPrice!!.price = 0.0
            textChangeValue!!.text = "--"
            textCurrency.gone()
            levelIconGroupView.gone()
            vTagGreyMarket.gone()
            return
        }
        this.presenter = presenter
        ViewUtil.setVisibleOrGone(textCurrency, !TextUtils.isEmpty(presenter.getTradeCurrency()))
        textCurrency!!.text = presenter.getTradeCurrency()
        ViewUtil.setVisibleOrGone(vTagGreyMarket, presenter.isGreyMarket)
        updateData()
        levelIconGroupView.visible()
        levelIconGroupView.suppressLayout(false)
        (levelIconGroupView.adapter as? StockDetailBasicPriceHeaderLabelAdapter)?.apply {
            addAll(miniIconIdList, true)
        }
        levelIconGroupView.suppressLayout(true)
        if (presenter.contract.isForex || presenter.contract.isBondYield)
        {
            ivGroupIcon.visible()
            ivGroupIcon?.setImageDrawable(ResourceUtil.getDrawableFromTheme(context, R.attr.aStockUntradeableIcon))
            levelIconGroupView.gone()
        }
        val changeColor = presenter.getChangeColor()
        if (presenter.contract.isForex)
        {
            textPrice!!.priceColor = changeColor
        }

        textPrice!!.rise = presenter.contract.latestPrice - presenter.contract.preClose
        textPrice!!.priceFormatter = object : PriceAnimationView.PriceFormatter
        {
            override fun format(price: Double): String
            {
                if (presenter.contract.isForex)
                {
                    return NumberUtil.formatPrice(
                            price,
                            (presenter.contract as StockMarket).maxScale,
                            (presenter.contract as StockMarket).maxScale)
                }
                return presenter.contract.formatPrice(price)
            }
        }
        textPrice!!.price = presenter.getLatestPrice()

        if (presenter.contract.isBond)
        {
            textPrice!!.priceColor = ResourceUtil.getColorFromTheme(context, R.attr.colorB1)
            textChangeValue!!.setTextColor(ColorConfigs.getColor((presenter.contract as StockMarket).ytm))
            llYtn!!.visibleOrGone(true)
            textChangeValue!!.text = presenter.contract.getYtmString((presenter.contract as StockMarket).ytm)
        }
        else
        {
            llYtn!!.visibleOrGone(false)
            textChangeValue!!.setTextColor(changeColor)
            textChangeValue!!.text = presenter.getChangeString() + " (" + presenter.getChangeRatioString() + ")"
        }
        // 设置涨跌标识
        if (presenter.contract.latestPrice - presenter.contract.preClose>0){
            if (KernelPrefs.isRedDown()){
                ivChange!!.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_arrow_green_up))
            }else{
                ivChange!!.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_arrow_red_up))
            }
            ivChange!!.imageTintList=ColorStateList.valueOf(ColorConfigs.getRiseColor())
            ivChange.visible()
        }else if (presenter.contract.latestPrice - presenter.contract.preClose<0){
            if (KernelPrefs.isRedDown()){
                ivChange!!.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_arrow_red_down))
            }else{
                ivChange!!.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ic_arrow_green_down))
            }
            ivChange!!.imageTintList=ColorStateList.valueOf(ColorConfigs.getDownColor())
            ivChange.visible()
        }else{
            ivChange!!.gone()
        }
        //债券不显示箭头涨跌标识
        if (presenter.contract.isBond){
            ivChange!!.gone()
        }
        textCurrency?.setOnClickListener {
            val stockQuoteDetail = QuoteModel.getStockDetail(presenter.contract.key)
            if (stockQuoteDetail != null && stockQuoteDetail.isUkCurrency)
            {
                showGbxTips()
            }
        }
    }

    /**
     * 更新View的显示状态。
     * 盘前盘后视图仅在非专业版显示；游客模式下隐藏权限图标入口。
     */
    private fun updateViewVisibleState()
    {
        prePostMarketView.visibleOrGone(!isProVersion)
        anchorView.visibleOrGone(if (AccountKernelModel.getInstance().isTouristMode)
        {
            false
        }
        else
        {
            // isProVersion true. normal.
            isProVersion || this.presenter?.contract?.isDigiccy == true
        })
    }

    private fun updateData()
    {
        dataList.clear()
        miniIconIdList.clear()
        presenter?.let {
            if (presenter!!.showOvernight)
            {
                miniIconIdList.add(R.drawable.ic_overnight_icon_small)
                // 按交易服务主体选择夜盘交易帮助链接
                dataList.add(ItemData(
                    R.id.image_overnight,
                    R.drawable.ic_overnight_icon_big, R.string.mobile_comm_common_supportsovernighttrading, when
                {
                    KernelService.getTradeService().isTBNZ ->
                    {
                        "https://www.support-main.example/help/detail/18228782"
                    }
                    KernelService.getTradeService().isTFNZ || KernelService.getTradeService().isTBKIWI ->
                    {
                        "https://www.support-nz.example/help/detail/37859864"
                    }
                    KernelService.getTradeService().isTBHK ->
                    {
                        "https://www.support-hk.example/help/detail/13531984"
                    }
                    KernelService.getTradeService().isTBAU ->
                    {
                        "https://www.support-au.example/help/detail/15973794"
                    }
                    KernelService.getTradeService().isTBMS ->
                    {
                        "https://www.support-app.example/help/detail/09314774"
                    }
                    KernelService.getTradeService().isTBSG ->
                    {
                        "https://www.support-global.example/sg/help/detail/83255574"
                    }
                    else ->
                    {
                        "https://www.support-main.example/help/detail/18228782"
                    }
                }))

            }
            if (presenter!!.showContra)
            {
                miniIconIdList.add(R.drawable.ic_contra)
                dataList.add(ItemData(R.id.image_contra, R.drawable.ic_contra_big, R.string.mobile_comm_common_icon_supportcontra_title))
            }
            if (!CollectionUtil.isEmpty(presenter!!.marketStatusIconList))
            {
                for (icon in presenter!!.marketStatusIconList)
                {
                    miniIconIdList.add(ResourceUtil.getDrawableResId(context, icon))
                    dataList.add(ItemData(R.id.image_stock_detail_market_status,
                        ResourceUtil.getDrawableResId(bigIconContext, icon), URL_MAP[icon]?.stringRes
                                                                    ?: 0, URL_MAP[icon]?.url))
                }
            }
            if (presenter!!.tradeStatusIconId != 0)
            {
                miniIconIdList.add(ResourceUtil.getDrawableResId(context, presenter!!.tradeStatusIconId))
                dataList.add(ItemData(R.id.imv_trade_status,
                    ResourceUtil.getDrawableResId(bigIconContext, presenter!!.tradeStatusIconId),
                    presenter!!.tradeStatusTextId))
            }
            if (presenter!!.isUnShortable())
            {
                if (!presenter!!.unTradableOrOnlyClose)
                {
                    miniIconIdList.add(ResourceUtil.getDrawableResId(context, R.attr.cannotShortableIcon))
                    dataList.add(
                        ItemData(
                            R.id.image_stock_detail_shortable,
                            ResourceUtil.getDrawableResId(bigIconContext, R.attr.cannotShortableIcon),
                            R.string.common_not_shortable
                        )
                    )
                }
            }

            if (presenter!!.isFinancing())
            {
                if (!presenter!!.unTradableOrOnlyClose)
                {
                    miniIconIdList.add(ResourceUtil.getDrawableResId(context, R.attr.stockFinancing))
                    if (presenter!!.isUnShortable())
                    {
                        dataList.add(ItemData(R.id.image_stock_financing, ResourceUtil.getDrawableResId(bigIconContext, R.attr.stockFinancing),
                            R.string.common_long_only))
                    }
                    else
                    {
                        dataList.add(ItemData(R.id.image_stock_financing, ResourceUtil.getDrawableResId(bigIconContext, R.attr.stockFinancing),
                            R.string.common_long_and_short))
                    }
                }
            }

            if (presenter!!.isShowSplit)
            {
                val id = presenter!!.splitIcon
                miniIconIdList.add(ResourceUtil.getDrawableResId(context, id))
                if (presenter!!.splitIcon == R.attr.stockConsolidateIcon)
                {
                    dataList.add(ItemData(R.id.image_stock_detail_split, ResourceUtil.getDrawableResId(bigIconContext, id), R.string.common_merge))
                }
                else
                {
                    dataList.add(ItemData(R.id.image_stock_detail_split, ResourceUtil.getDrawableResId(bigIconContext, id), R.string.common_split))
                }
            }
            if (presenter!!.isShowFracShareMiniIcon)
            {
                miniIconIdList.add(R.drawable.ic_fractional_share)
                dataList.add(ItemData(R.id.image_stock_detail_fractional_share, R.drawable.ic_fractional_share_big, R.string.common_support_fractional_shares_opening))
            }
            val quoteStockDetail = QuoteModel.getStockDetail(presenter!!.contract.key)
            if ((quoteStockDetail != null) && !quoteStockDetail.isSymbolChanged && quoteStockDetail.isHourTrading
                && !BaseUIPrefs.isProVersion()
            )
            {
                prePostMarketView?.visibility = View.VISIBLE
                prePostMarketView?.setData(quoteStockDetail, false)
            }
            else
            {
                prePostMarketView?.visibility = View.GONE
            }
        }
    }

    fun setOnPriceClickListener(listener: OnClickListener)
    {
        layoutQuote?.setOnClickListener(listener)
    }

    fun setHostActivity(activity: Activity)
    {
        this.activity = activity
    }

    private fun showDropDownDialog()
    {
        dropDownWindow.setData(dataList)
        dropDownWindow.showAsDropDown(levelIconGroupView)
    }

    private fun showGbxTips()
    {
        var maxXOffset = -1
        if (textCurrency != null && textCurrency!!.measuredWidth > 0)
        {
            val location = IntArray(2)
            textCurrency!!.getLocationOnScreen(location)
            val leftParentX = location[0]
            val centerTargetX = leftParentX + textCurrency!!.measuredWidth / 2

            maxXOffset = AndroidUtil.getScreenWidth() - centerTargetX
        }
        gbxTips = GuideHelper.show(
                GuideHelper.GuideEvent.GBX_TIPS,
                activity,
                textCurrency,
                object : Component
                {
                    override fun getXOffset(): Int
                    {
                        return 0
                    }

                    override fun getYOffset(): Int
                    {
                        return 0
                    }

                    override fun getAnchor(): Int
                    {
                        return 4
                    }

                    override fun getFitPosition(): Int
                    {
                        return 16
                    }

                    override fun getView(inflater: LayoutInflater): View
                    {
                        val view = inflater.inflate(R.layout.layout_currency_tips, null)
                        val tvSymbol = view.findViewById<TextView>(R.id.text_currency_tips)
                        val btnClose = view.findViewById<View>(R.id.btn_close)
                        if (maxXOffset > 0)
                        {
                            tvSymbol.maxWidth = maxXOffset - DensityUtil.dp2px(49F)
                        }
                        ViewUtil.addLink(
                                tvSymbol,
                            R.string.common_gbx_is_in_pence_and,
                            R.string.common_gbx_is_in_pence_and,
                                true,
                                R.color.blue_2c2e3b) { targetView, _ ->
                            Navigations.startIndexExplainPage(targetView!!.context, presenter?.contract, 2)
                        }
                        btnClose.setOnClickListener(OnClickListener {
                            gbxTips?.dismiss()
                        })
                        return view
                    }
                })
    }

    private fun onDropdownItemClick(itemData: ItemData?)
    {
        if (itemData == null) return

        TrackUtils.onActionClick("标的详情页", "右上角图标点击")
        if (itemData.id == R.id.image_stock_detail_fractional_share)
        {
            presenter!!.onClickFractionalShare(activity!!)
            TrackUtils.onAppBehavior(
                    AppBehaviorPropes(
                            "行情",
                            "标的详情页",
                            "气泡内权限图标_点击"
                    ).setParams(
                            mapOf(
                                    Pair("entrance_type", "支持开仓买入碎股"),
                            )
                    )
            )
        }
        else if (itemData.id == R.id.image_stock_financing)
        {
            presenter!!.onClickFinancing(activity!!)
        }
        else if (itemData.id == R.id.image_contra)
        {
            val contraDescDialog = ContraDescDialog.newInstance()
            // 沿 ContextWrapper 链查找宿主 AppCompatActivity
            var current: Context? = context.unwrapTigerContext()
            while (current != null)
            {
                if (current is AppCompatActivity)
                {
                    contraDescDialog.show(current.supportFragmentManager, "")
                    return
                }
                val baseContext = (current as? ContextWrapper)?.baseContext ?: break
                current = baseContext.unwrapTigerContext()
            }
            throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.app.AppCompatActivity")
        }
        else if (itemData.urlString != null && UrlUtils.isValid(itemData.urlString))
        {
            //跳转到H5
            Navigations.startInnerBrowser(activity, itemData.urlString)
        }
        else
        {
            presenter!!.onClickMarketOrSplitOrShortable(itemData.id, activity!!)
        }
    }

    fun setOnClickPrePostMarketListener(listener: OnClickListener)
    {
        prePostMarketView?.setOnClickListener(listener)
    }

    fun setOnClickOvernightMarketListener(listener: OnClickListener)
    {
        overnightMarketView?.setOnClickListener(listener)
    }

    fun setDefaultData()
    {
        presenter = null
    }

    internal class StockDetailBasicPriceHeaderLabelAdapter : RecyclerArrayAdapter<Int, StockDetailBasicPriceHeaderLabelViewHolder>()
    {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StockDetailBasicPriceHeaderLabelViewHolder
        {
            val imageView = ImageView(parent.context)
            imageView.scaleType = ImageView.ScaleType.FIT_END
            val params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            params.setMargins(DensityUtil.dp2px(2F), DensityUtil.dp2px(4F), DensityUtil.dp2px(2F), 0)
            imageView.layoutParams = params
            return StockDetailBasicPriceHeaderLabelViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: StockDetailBasicPriceHeaderLabelViewHolder, position: Int)
        {
            if (get(position) != null)
            {
                val sourceId = get(position)!!
                if (sourceId > 0)
                {
                    holder.itemView.background = ResourceUtil.getDrawable(sourceId)
                }
            }
        }
    }

    class StockDetailBasicPriceHeaderLabelViewHolder(itemView: ImageView) : RecyclerView.ViewHolder(itemView)

    companion object
    {
        val URL_MAP: HashMap<Int, IconTextResources> = hashMapOf(
            R.attr.hkLevel0Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/hk-price", R.string.common_basic_market_prices, 0),
            R.attr.hkLevel1Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/hk-price", R.string.common_l_realtime_quotes_2, 0),
            R.attr.hkLevel2Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/hk-price", R.string.common_l_depth_quotes, 0),
            R.attr.level2DownIcon to IconTextResources("", R.string.common_l_limited_1, 0),
            R.attr.level2LimitedIcon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/hk-price", R.string.common_l_downgrade, 0),
            R.attr.usLevel2Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/us-handicap-price", 0, 0),
            R.attr.USQuoteDownIcon to IconTextResources("", R.string.common_l_limited, 0),
            R.attr.USQuoteDown2Icon to IconTextResources("", R.string.common_l_limited_1, 0),
            R.attr.usLevel0Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/us-handicap-price", R.string.common_delay_1, 0),
            R.attr.usLevel1Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/us-handicap-price", R.string.common_l_market_std_quotes, 0),
            R.attr.usLevel1PIcon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/us-handicap-price", R.string.common_l_national_data, 0),
            R.attr.usArcaLevel2Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/us-price", R.string.common_nyse_arcabook_depth, 0),
            R.attr.usTotalViewLevel2Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/us-price", R.string.common_nasdaq_totalview_depth, 0),
            R.attr.usOTCLevel1Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/us-otc", R.string.common_l_realtime_quotes_2, 0),
            R.attr.usOTCLevel2Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/us-otc", R.string.common_l_depth_quotes, 0),
            R.attr.usOTCLevelDelayIcon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/us-otc", R.string.common_delay_1, 0),
            R.attr.futureLevel2Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/fut-price", R.string.common_l_depth_quotes, 0),
            R.attr.futureLevel1LimitedIcon to IconTextResources("", R.string.common_l_limited, 0),
            R.attr.futureLevel2LimitedIcon to IconTextResources("", R.string.common_l_limited_1, 0),
            R.attr.futureLevel1PlusIcon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/fut-price", R.string.common_level_plus_data, 0),
            R.attr.futureLevel1Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/fut-price", R.string.common_l_realtime_quotes_1, 0),
            R.attr.futureLevel1DelayIcon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/fut-price", R.string.common_delay_1, 0),
            R.attr.ukLevel1Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/uk-price", R.string.common_l_realtime_quotes_1, 0),
            R.attr.ukLevel0Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/uk-price", R.string.common_delay_1, 0),
            R.attr.siLevel2LimitedIcon to IconTextResources("", R.string.common_l_limited_1, 0),
            R.attr.siLevel2Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/sg-price", R.string.common_l_depth_quotes, 0),
            R.attr.siLevel1Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/sg-price", R.string.common_l_realtime_quotes_1, 0),
            R.attr.siLevel1DelayIcon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/sg-price", R.string.common_delay_1, 0),
            R.attr.auLevel0Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/au-price", R.string.common_l_manual_refresh, 0),
            R.attr.auLevel2Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/au-price", R.string.common_l_depth_quotes, 0),
            R.attr.nzLevel2Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/nz-price", R.string.common_l_depth_quotes, 0),
            R.attr.auLevel2LimitIcon to IconTextResources("", R.string.common_l_limited_1, 0),
            R.attr.auLevel1LimitIcon to IconTextResources("", R.string.common_l_limited, 0),
            R.attr.auLevel1DelayIcon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/au-price", R.string.common_delay_1, 0),
            R.attr.digiccyLevel2Icon to IconTextResources("", R.string.common_l_depth_quotes, 0),
            R.attr.digiccyLevel1Icon to IconTextResources("", R.string.common_l_realtime_quotes_1, 0),
            R.attr.cnLevel1Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/a-price", R.string.common_l_realtime_quotes_1, 0),
            R.attr.cnLevel0Icon to IconTextResources(WebApi.URL_QUOTE_LEVEL + "/docs/a-price", R.string.common_basic_market_prices, 0),
            R.attr.aStockUntradeableIcon to IconTextResources("", R.string.common_unable_to_trade, 0),
            R.attr.aStockBuyableIcon to IconTextResources("", R.string.common_buyable, 0),
            R.attr.aStockSellableIcon to IconTextResources("", R.string.common_close, 0))
    }
}
