/*
 * Builds a vertical grid of tappable shortcut entries for an asset screen and turns each tap into
 * navigation plus, for most entries, a recorded behavior event. The view's tag picks the entry
 * set: TAG_OMNIBUS and TAG_GLOBAL each fill iconList from account-model and trade-up checks, and
 * any other tag yields no grid. Construction and every setTag call run the same steps in the same
 * order: add the divider, fill iconList with initIconData, then lay it out with initViews in rows
 * of COL_SIZE cells. Each cell carries its string resource id as its own tag, and onClick reads
 * that id back to choose the target page.
 */
package base.stock.trade.ui

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import base.stock.data.SegType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.bill.BillEntryActivity
import com.quaroza.stock.bill.StatementDateSelectActivity
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.navigation.ITradeUPNavigations

class AssetOptionIconsPanel @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Entries in display order, left to right and then row by row; it only ever holds the set for
     * the current tag because setTag clears it before refilling.
     */
    private val iconList = arrayListOf<IconData>()

    /**
     * Runs with whatever tag the view already has at construction, so with no tag only the divider
     * is added until setTag is called.
     */
    init {
        orientation = VERTICAL
        enableDivider()
        initIconData()
        initViews()
    }

    /**
     * Each call drops the earlier icons and rows, keeping the divider, and builds them again for
     * the tag just set.
     */
    override fun setTag(tag: Any?) {
        // The parent's tag must be stored first, because initIconData and initViews both read tag
        // to choose what to build.
        super.setTag(tag)
        // Clearing the list and the child views keeps a second setTag from appending a new grid
        // below the old one.
        iconList.clear()
        removeAllViews()
        enableDivider()
        initIconData()
        initViews()
    }

    /**
     * Fills iconList for the current tag, and the add order fixes each entry's grid position. For
     * example, an omnibus account outside trade-up with a margin account gets nine entries
     * (deposit, shares transfer-in, withdraw, funding history, accrued interest, odd lot sell,
     * corporate actions, statements, pledge financing), which makes three full rows. Without
     * margin it gets eight entries, so the last row ends in an empty cell.
     */
    private fun initIconData() {
        if (tag == TAG_OMNIBUS) {
            // Omnibus 综合账户
            iconList.add(IconData(R.string.common_deposit, ResourceUtil.getDrawableResId(context, R.attr.icMultiAssetDeposit)))
            // Both branches use the same transfer icon; only the label differs, and that label is
            // also the click key that onClickTag routes on.
            when {
                KernelService.getAndroidService().isTradeUp() -> iconList.add(IconData(R.string.common_transfer_2, ResourceUtil.getDrawableResId(context, R.attr.icMultiHoldingTransfer)))
                else -> iconList.add(IconData(R.string.common_sharesntransfer_in, ResourceUtil.getDrawableResId(context, R.attr.icMultiHoldingTransfer)))
            }
            iconList.add(IconData(R.string.common_withdraw, ResourceUtil.getDrawableResId(context, R.attr.icMultiAssetWithdraw)))
            iconList.add(IconData(R.string.common_funding_history, ResourceUtil.getDrawableResId(context, R.attr.icMultiAssetDepositRecord)))
            when {
                KernelService.getAndroidService().isTradeUp() -> {
                    iconList.add(IconData(R.string.common_statements, ResourceUtil.getDrawableResId(context, R.attr.icStatementCheck)))
                    iconList.add(IconData(R.string.common_trade_confirmations_1, ResourceUtil.getDrawableResId(context, R.attr.tradeTupTradeConfirms)))
                    iconList.add(IconData(R.string.common_analysis, ResourceUtil.getDrawableResId(context, R.attr.tradeTabAnalysisIcon)))
                    iconList.add(IconData(R.string.mobile_comm_common_dividend_history, ResourceUtil.getDrawableResId(context, R.attr.tradeDividendRecord)))
                    iconList.add(IconData(R.string.common_tax_documents, ResourceUtil.getDrawableResId(context, R.attr.tradeTaxDocuments)))
                }
                else -> {
                    iconList.add(IconData(R.string.common_accrued_interest, ResourceUtil.getDrawableResId(context, R.attr.icAccruedInterest)))
                    iconList.add(IconData(R.string.common_odd_lot_sell, ResourceUtil.getDrawableResId(context, R.attr.icOldLotHK)))
                    iconList.add(IconData(R.string.common_corporate_actions, ResourceUtil.getDrawableResId(context, R.attr.icCompanyAction)))
                    iconList.add(IconData(R.string.common_statements, ResourceUtil.getDrawableResId(context, R.attr.icStatementCheck)))
                    // Pledge financing needs both an omnibus account in use and a margin asset
                    // record.
                    if (TigerAccountModel.isUsingOmnibus() && ElmeRioDataModel.getAssets(false).isMarginAccount) {
                        iconList.add(IconData(R.string.common_pledge_financing, ResourceUtil.getDrawableResId(context, R.attr.icPledgeFinancing)))
                    }
                }
            }
        } else if (tag == TAG_GLOBAL) {
            // Global
            iconList.add(IconData(R.string.common_deposit, ResourceUtil.getDrawableResId(context, R.attr.icMultiAssetDeposit)))
            // The move-to-prime entry appears only for an IB ND account outside trade-up, and sits
            // between deposit and withdraw.
            if (TigerAccountModel.isUsingIbNd() && !KernelService.getAndroidService().isTradeUp()) {
                iconList.add(IconData(R.string.common_transfer_to_prime_account, ResourceUtil.getDrawableResId(context, R.attr.icMultiTransfer2Prime)))
            }
            iconList.add(IconData(R.string.common_withdraw, ResourceUtil.getDrawableResId(context, R.attr.icMultiAssetWithdraw)))
            when {
                KernelService.getAndroidService().isTradeUp() -> iconList.add(IconData(R.string.common_transfer_2, ResourceUtil.getDrawableResId(context, R.attr.icMultiHoldingTransfer)))
                else -> iconList.add(IconData(R.string.common_sharesntransfer_in, ResourceUtil.getDrawableResId(context, R.attr.icMultiHoldingTransfer)))
            }
            iconList.add(IconData(R.string.common_currency_conversion, ResourceUtil.getDrawableResId(context, R.attr.icMultiAssetExchange)))
            iconList.add(IconData(R.string.common_funding_history, ResourceUtil.getDrawableResId(context, R.attr.icMultiAssetDepositRecord)))
            // A global account outside trade-up that is neither FD nor ND gets seven entries here:
            // deposit, withdraw, shares transfer-in, currency conversion, funding history,
            // statements and accrued interest.
            if (TigerAccountModel.isUsingFdOrNd() && !KernelService.getAndroidService().isTradeUp())
                iconList.add(IconData(R.string.common_corporate_actions, ResourceUtil.getDrawableResId(context, R.attr.icCompanyAction)))
            iconList.add(IconData(R.string.common_statements, ResourceUtil.getDrawableResId(context, R.attr.icStatementCheck)))
            when {
                KernelService.getAndroidService().isTradeUp() -> {
                    iconList.add(IconData(R.string.common_analysis, ResourceUtil.getDrawableResId(context, R.attr.tradeTabAnalysisIcon)))
                    iconList.add(IconData(R.string.mobile_comm_common_dividend_history, ResourceUtil.getDrawableResId(context, R.attr.tradeDividendRecord)))
                    iconList.add(IconData(R.string.common_trusted_contact_person, ResourceUtil.getDrawableResId(context, R.attr.tradeTrustedContactPerson)))
                }
                else -> iconList.add(IconData(R.string.common_accrued_interest, ResourceUtil.getDrawableResId(context, R.attr.icAccruedInterest)))
            }
        }
    }

    /**
     * Lays iconList into horizontal rows, each with exactly COL_SIZE equal-width cells, and fills
     * the cells past the last entry with Space views so a short last row keeps the same column
     * widths.
     */
    private fun initViews() {
        if ((tag == TAG_OMNIBUS || tag == TAG_GLOBAL) && iconList.isNotEmpty()) {
            // Rounds up so a partial row still gets a row; for example, 7 entries / 3 = 2.33,
            // which gives 3 rows and 9 cells.
            val lineCount = Math.ceil(iconList.size.toDouble() / COL_SIZE).toInt()
            val lineViews = arrayOfNulls<LinearLayout>(lineCount)
            for (i in lineViews.indices) {
                val child = LinearLayout(context)
                child.orientation = LinearLayout.HORIZONTAL
                lineViews[i] = child
            }

            // Walks every cell of the grid rather than just the entries, so with 7 entries cells 7
            // and 8 become Space fillers.
            for (i in 0 until COL_SIZE * lineCount) {
                // Integer division gives the row; cell 7 goes to row 7 / 3 = 2.
                val viewIndex = i / COL_SIZE
                val view: View =
                        if (i in iconList.indices)
                            createItemView(iconList[i])
                        else
                            Space(context)
                // A zero width with weight 1 makes each of the three cells take a third of the
                // row, whether it holds an entry or a Space.
                val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.weight = 1.toFloat()
                params.topMargin = DensityUtil.dp2px(13f)
                params.bottomMargin = DensityUtil.dp2px(24f)
                if (viewIndex in 0 until lineCount)
                    lineViews[viewIndex]?.addView(view, params)
            }

            // Rows are added after the divider, so the divider stays at the top of the panel.
            lineViews.indices.forEach { addView(lineViews[it], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
        }
    }

    /**
     * Adds a full-width line inset by the global horizontal padding on both sides; in the layout
     * editor nothing is added.
     */
    private fun enableDivider() {
        if (isInEditMode)
            return
        val divider = View(context)
        divider.background = ResourceUtil.getDrawableFromTheme(context, R.attr.bgDividerColor)
        val dividerParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtil.getDimenPixelSize(R.dimen.base_divider_height))
        dividerParams.leftMargin = ResourceUtil.getDimenPixelSize(R.dimen.padding_global_horizontal)
        dividerParams.rightMargin = ResourceUtil.getDimenPixelSize(R.dimen.padding_global_horizontal)
        addView(divider, dividerParams)
    }

    /**
     * Creates one centered cell with the icon drawn next to the title. The tag set here is the
     * only link between the cell and its action in onClickTag.
     */
    private fun createItemView(iconData: IconData): View {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        textView.text = ResourceUtil.getString(iconData.titleId)
        ViewUtil.setTextSize(textView, R.dimen.text_size_micro)
        ViewUtil.setTextViewDrawable(textView, iconData.iconId, 1)
        textView.compoundDrawablePadding = DensityUtil.dp2px(5f)
        textView.tag = iconData.titleId
        // Theme colors, the item background and the click listener are set only outside the layout
        // editor, so preview cells do not respond to taps.
        if (!textView.isInEditMode) {
            textView.setTextColor(ResourceUtil.getColorFromTheme(textView.context, android.R.attr.textColorSecondary))
            textView.background = ResourceUtil.getDrawableFromTheme(textView.context, R.attr.itemBg)
            textView.setOnClickListener(this)
        }

        return textView
    }

    /**
     * A null view or a tag that is not an Int gives null from the safe cast, and such clicks do
     * nothing.
     */
    override fun onClick(v: View?) {
        (v?.tag as? Int)?.let { onClickTag(it) }
    }

    /**
     * Matches the clicked cell's string resource id against each known entry; an id with no branch
     * does nothing. Most branches open a page and record a behavior event for the current account
     * type, but the last five only navigate.
     */
    private fun onClickTag(tag: Int) {
        when {
            tag == R.string.common_transfer_to_prime_account -> {
                Navigations.startInnerBrowser(context, WebApi.URL_ND_TO_PRIME)
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "转综合账户-ND")
            }
            tag == R.string.common_currency_conversion -> {
                ITradeNavigations.startCurrencyExchange(context)
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "货币兑换")
            }
            tag == R.string.common_deposit -> {
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "存入资金")
                ITradeNavigations.startDepositPage(context, WebApi.URL_WEB_DEPOSIT)
            }
            tag == R.string.common_withdraw -> {
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "提取资金")
                // Inside trade-up the withdrawal page is opened directly; otherwise the withdrawal
                // web page is opened in the in-app browser.
                when {
                    KernelService.getAndroidService().isTradeUp() -> ITradeUPNavigations.startWithdrawalPage(context)
                    else -> Navigations.startInnerBrowser(context, WebApi.URL_WEB_WITHDRAW, true, true)
                }
            }
            tag == R.string.common_funding_history -> {
                ITradeNavigations.startWithdrawDepositRecord(context)
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "出入金记录")
            }
            tag == R.string.common_accrued_interest -> {
                ITradeNavigations.startAccruedInterest(context)
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "应计利息")
            }
            tag == R.string.common_rights_issue -> {
                // Acts only while an omnibus account is in use; in any other case the tap has no
                // effect.
                if (TigerAccountModel.isUsingOmnibus()) {
                    Navigations.startInnerBrowser(context, WebApi.URL_APPLY_RIGHTS_ISSUE)
                    TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "申请供股")
                }
            }
            tag == R.string.common_odd_lot_sell -> {
                if (TigerAccountModel.isUsingOmnibus()) {
                    ITradeNavigations.startOmnibusOddLotStocks(context)
                    TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "碎股卖出")
                }
            }
            tag == R.string.mobile_comm_common_dividend_history -> {
                // The condition holds whenever trade-up is on, or whenever an FD or ND account is
                // in use.
                if ((TigerAccountModel.isUsingFdOrNd() && !KernelService.getAndroidService().isTradeUp()) || KernelService.getAndroidService().isTradeUp()) {
                    ITradeNavigations.startDividendRecord(context)
                    TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "分红记录")
                }
            }
            tag == R.string.common_statements -> {
                // The first match wins: trade-up is checked before FD/ND, and every other account
                // falls through to the bill entry page. The event after the `when` is recorded on
                // all three paths.
                when {
                    KernelService.getAndroidService().isTradeUp() -> {
                        ITradeUPNavigations.startStatementDateSelectActivity(context)
                    }
                    TigerAccountModel.isUsingFdOrNd() -> {
                        Navigations.startActivity(context, Intent(context, StatementDateSelectActivity::class.java))
                    }
                    else -> {
                        BillEntryActivity.start(context)
                    }
                }
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "账单查询")
            }
            tag == R.string.common_corporate_actions -> {
                Navigations.startInnerBrowser(context, WebApi.URL_COMPANY_ACTION)
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "公司行动")
            }
            tag == R.string.common_sharesntransfer_in -> {
                Navigations.startInnerBrowser(context, WebApi.URL_WEB_TRANSFER_ACCOUNT)
                TrackUtils.onAppBehavior(TigerAccountModel.currentAccountType(), "仓位转移")
            }
            tag == R.string.common_transfer_2 -> ITradeUPNavigations.startPositionTransfer(context)

            tag == R.string.common_pledge_financing -> {
                Navigations.startInnerBrowser(context, WebApi.URL_PLEDGE_FINANCING)
            }
            tag == R.string.common_analysis -> {
                IPNLNavigations.startProfitAndLoss(context, SegType.SEC)
            }
            tag == R.string.common_trusted_contact_person -> {
                ITradeUPNavigations.startTrustedContactPerson(context)
            }
            tag == R.string.common_trade_confirmations_1 -> {
                ITradeUPNavigations.startTradeConfirms(context)
            }
            tag == R.string.common_tax_documents -> {
                ITradeUPNavigations.startTaxDocuments(context)
            }
        }
    }

    /**
     * Pairs a title string resource with an icon drawable resource. Because titleId doubles as the
     * click key, two entries with the same title would trigger the same action.
     */
    private class IconData(val titleId: Int, val iconId: Int)

    companion object {
        /**
         * Cells per row; initViews computes the row count and the number of Space fillers from
         * this value.
         */
        private const val COL_SIZE = 3

        /**
         * Tags are compared with ==, so any String equal to this value selects the omnibus set.
         */
        const val TAG_OMNIBUS = "omnibus"

        const val TAG_GLOBAL = "global"
    }
}
