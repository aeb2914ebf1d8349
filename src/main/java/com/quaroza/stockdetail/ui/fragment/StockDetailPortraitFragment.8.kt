package com.quaroza.stockdetail.ui.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import base.stock.data.contract.Contract
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.FakeActionBar
import com.quaroza.auth.model.StockAliasModel
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.SocialPlatform
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.material.util.ShareMaterialUtil
import com.quaroza.quote.QuotePrefs
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stock.ui.widget.ShareGenerateBottomView
import com.quaroza.stock.utils.StockLogoHelper
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.activity.StockPageSettingActivity
import com.quaroza.stockdetail.ui.widget.NestScrollController
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import java.util.HashMap

open class StockDetailPortraitFragment : BaseStockLoaderFragment(), StockDetailBottomListener,
    AskBidPriceAmountView.OnClickAskOrBidListener {

    lateinit var contract: IBContract

    private lateinit var ptrController: NestScrollController
    private lateinit var actionBar: FakeActionBar

    private lateinit var shareGenerateBottomView: ShareGenerateBottomView

    private var stockDetail: StockDetail? = null



    private fun setTitle(isWithSymbol: Boolean) {
        if (contract.isFuture) {
            ViewUtil.setTextViewDrawable(
                actionBar.titleView,
                R.drawable.ic_region_future,
                0,
            )
        } else if (contract.isDigiccy) {
            ViewUtil.setTextViewDrawable(
                actionBar.titleView,
                StockLogoHelper.getCryptoIconRes(),
                0,
            )
        } else if (contract.isBondYield || contract.isBond) {
            ViewUtil.setTextViewDrawable(
                actionBar.titleView,
                R.drawable.ic_region_bd,
                0,

                )
        } else if (contract.isForex) {
            ViewUtil.setTextViewDrawable(
                actionBar.titleView,
                R.drawable.ic_region_fx,
                0,
            )
        } else {
            ViewUtil.setTextViewDrawable(
                actionBar.titleView,
                UIUtils.getRegionImageRes(contract.region),
                0,
            )
        }

        // The end padding is 15dp only when the title has a start drawable (index 0). The total
        // passed to setTitle is therefore 30dp with an icon and 15dp without one.
        val padEnd = if (ViewUtil.hasTextViewDrawable(actionBar.titleView, 0)) DensityUtil.dp2px(15f) else 0
        val padStart = DensityUtil.dp2px(15f)


        // The loaded detail's key takes precedence over the contract's key.
        val key = if (stockDetail != null) stockDetail!!.key else contract.key

        val stockAlias = StockAliasModel.getStockAlias(key)

        // The alias title is used only when the preference is on and the alias store is non-empty.
        // That check also makes the !! below non-null.
        if (QuotePrefs.isShowStockAlias && !stockAlias?.store.isNullOrEmpty()) {
            val contSymbolBuffer = StringBuilder()
            contSymbolBuffer.append("(")
            contSymbolBuffer.append(if (stockDetail != null) getStockDetailSymbol() else getContratSymbol())
            contSymbolBuffer.append(")")
            val symbol = contSymbolBuffer.toString()

            // The full title keeps up to 12 alias characters and the short one up to 10. Both get
            // "(symbol)" appended, e.g. alias + "(AAPL)".
            val fullSymbolName = stockAlias!!.getLimitedStore(
                12,
                "...",
            ) + symbol

            val symbolName = stockAlias.getLimitedStore(
                10,
                "...",
            ) + symbol

            actionBar.setTitle(
                symbolName,
                fullSymbolName,
                padStart + padEnd,
                true,
            )
        } else {
            if (isWithSymbol) {
                val title = if (stockDetail != null) stockDetail!!.nameAndSymbol else contract.nameAndSymbol
                val titleFull = if (stockDetail != null) stockDetail!!.getNameAndFullSymbolForTitle(35) else
                    contract.getNameAndFullSymbolForTitle(35)

                // Two 72dp widths plus 15dp, i.e. 159dp in total.
                val minWidth = DensityUtil.dp2px(actionBar.context, 72f) * 2 + DensityUtil.dp2px(15f)
                actionBar.setTitle(titleFull, title, padStart + padEnd, true, minWidth)
            } else {
                val title = if (stockDetail != null) stockDetail!!.nameAndSymbol else contract.nameAndSymbol
                val titleFull = StringUtil.cutStringByLen(contract.nameCN, 20)
                actionBar.setTitle(titleFull, title, padStart + padEnd, true)
            }
        }

        // The DLC icon and its click handler are cleared otherwise, so a title refreshed for a
        // non-DLC detail keeps neither.
        if (stockDetail?.isDlc() == true) {
            actionBar.setTitleDrawableRight(R.drawable.ic_dlc_warning)

            actionBar.titleDrawableEnd.setOnClickListener {
                ITradeNavigations.showDlcWarning(it.context)
            }
        } else {
            actionBar.setTitleDrawableRight(0)
            actionBar.titleDrawableEnd.setOnClickListener(null)
        }
    }

    private fun getContratSymbol(): String {
        // These markets show the pure symbol; all others show the full symbol.
        return if (contract.isForex || contract.isBondYield || contract.isSi || contract.isUk || contract.isAu || contract.isNz) {
            contract.pureSymbol
        } else {
            contract.symbol
        }

    }

    private fun getStockDetailSymbol(): String? {
        // Unlike the contract version, crypto also uses the pure symbol here. The result is null
        // when no detail is loaded.
        return if (stockDetail?.isForex == true || stockDetail?.isBondYield == true || stockDetail?.isSi == true || stockDetail?.isUk == true || stockDetail?.isAu == true || stockDetail?.isNz == true || stockDetail?.isDigiccy == true) {
            stockDetail?.pureSymbol
        } else {
            stockDetail?.symbol
        }
    }

    private fun updateActionBarNotice(detail: StockDetail) {
        // When there is no notice content, the fallbacks are checked in order: an A-share notice,
        // then ETF info, then no icon.
        if (detail.notice == null || TextUtils.isEmpty(detail.notice.content)) {
            if (detail.isCn && !TextUtils.isEmpty(detail.aNotice)) {
                actionBar.showNoticeIcon(ResourceUtil.getDrawableResId(context, R.attr.explanationIcon))
                actionBar.titleView.setOnClickListener { v ->
                    MessageDialogs.showMessage(
                        activity,
                        null,
                        detail.aNotice,
                        ResourceUtil.getString(R.string.mobile_comm_common_got_it),
                        null,
                        null,
                        null,
                    )
                }
            } else if (detail.getEtf() > 0) {
                actionBar.showNoticeIcon(ResourceUtil.getDrawableResId(context, R.attr.explanationIcon))
                actionBar.textTitle?.let { textView ->
                    textView.setOnTouchListener { v, event ->
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            // Touch counts only on the end drawable of the title
                            val textClickRight = actionBar.titleView.right -
                                (actionBar.textTitle?.compoundDrawables?.getOrNull(2)?.bounds?.width() ?: 0)
                            // rawX is a screen coordinate, and the threshold is the title view's
                            // right edge minus the width of the title text's end drawable
                            // (compound drawable index 2, or 0 if there is none). Touches at or
                            // past that point load the ETF info.
                            if (event.rawX >= textClickRight) {
                                loadETFInfo()
                            }
                        }
                        // Returning false never consumes the touch, so normal click handling on
                        // the title still runs.
                        false
                    }
                }
            } else {
                actionBar.hideNoticeIcon()
                // Consumes only touches within the first 20dp of the title view; every other touch
                // passes through.
                actionBar.titleView.setOnTouchListener { v, event ->

                    return@setOnTouchListener event.x < DensityUtil.dp2px(actionBar.context, 20f)
                }
            }
        } else {
            // Type 0 shows the explanation icon and type 1 the serious icon. Any other type
            // changes no icon but still opens the notice dialog on click.
            if (detail.notice.type == 0) {
                actionBar.showNoticeIcon(ResourceUtil.getDrawableResId(context, R.attr.explanationIcon))
            } else if (detail.notice.type == 1) {
                actionBar.showNoticeIcon(ResourceUtil.getDrawableResId(context, R.attr.noticeSeriousIcon))
            }
            actionBar.titleView.setOnClickListener {
                val title = detail.notice.title
                val content = detail.notice.content
                showNoticeDialog(title, content)
            }
        }

        // The title is rebuilt with the symbol after the notice icon has changed.
        setTitle(true)
    }

    private fun setRefreshHeaderStatus(detail: StockDetail?) {
        // Nothing is shown for a missing detail or for crypto.
        if (detail == null || detail.isDigiccy) {
            return
        }

        val statusDetail = detail.nextMarketStatus

        statusDetail?.let {
            val beginTime = statusDetail.beginTime
            val tag = statusDetail.tag
            // The next status begin time is shifted by detail.diff before it goes to the refresh
            // header. For example, beginTime 10_000 and diff 2_000 give statusTime 8_000.
            val statusTime = beginTime - detail.diff

            var statusText: String
            // A begin time at or before the device clock uses the "already" text; a future one
            // uses the "to" text.
            if (beginTime - System.currentTimeMillis() <= 0L) {
                statusText = ResourceUtil.getString(R.string.common_s_already, tag)
            } else {
                statusText = ResourceUtil.getString(R.string.common_to_s, tag)
            }
            ptrController.setNextMarketStatus(statusText, statusTime)
        }
    }

    private fun onClickSetting() {
        ContractTrackUtils.onActionClick(
            "标的详情页",
            "标的详情页-更多-页面设置",
            contract,
        )
        Navigations.startActivity(context, Intent(context, StockPageSettingActivity::class.java))
        requireActivity().finish()
    }

    private fun onClickShare() {
        // Each guard returns silently: detail not ready, a repeated fast click, no view, or a
        // limited account.
        if (!isDetailReady) return
        if (ViewUtil.isFastClick()) {
            return
        }

        if (view == null) {
            return
        }
        if (KernelService.accountService.isAccountPermissionLimited(context!!)) {
            return
        }

        val backgroundUrl = ShareMaterialUtil.shareImageString
        // A null stockDetail stays null through the nullable cast.
        val webUrl = SocialPlatform.getStockShareLink(stockDetail as Contract?)
        val text = ResourceUtil.getString(R.string.mobile_comm_common_scan_qrcode_get_quotes)

        shareGenerateBottomView.bindDataToView(
            backgroundUrl, text,
            webUrl,
            stockDetail?.symbol, "quote",
        )
        createScreenShotTask()
        if (isIpo) {
            //埋点
            val data: MutableMap<String, String> = HashMap()
            // A missing symbol is tracked as an empty string.
            data["symbol"] = contract.symbol ?: ""
            TrackUtils.onAppBehavior("新股详情页", "分享btn_点击", data)
        } else {
            ContractTrackUtils.onActionClick(
                if (isIpo) {
                    "新股申购页"
                } else {
                    "标的详情页"
                },
                if (isIpo) {
                    "新股申购分享按钮"
                } else {
                    "标的详情页分享"
                },
                contract,
            )
        }
    }

   }
