/*
 * An explanation screen that picks its content from the inherited currentMode when it is created.
 * Modes 8, 9, 14, 19 and 20 pick an explanation, expand it by currentExpand and pass it to
 * initWithExplainText. Modes 13 and 18 hide the header and footer and add trade explanation
 * entries straight to the adapter. After the content is set up, the title may be replaced for some
 * modes. Any mode not listed gets no content and keeps its title.
 */
package base.stock.trade.ui

import android.os.Bundle

import base.stock.data.SegType
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.gone
import base.stock.trade.explain.AssetIndexExplain
import base.stock.trade.explain.AssetRiskExplain
import base.stock.trade.explain.DigiAssetIndexExplain
import base.stock.trade.explain.FutAssetIndexExplain
import base.stock.trade.explain.TBSGFundAssetIndexExplain
import base.stock.trade.explain.TradeExplain

import com.quaroza.kernel.KernelService
import com.quaroza.stock.ui.AbsIndexExplainActivity

class IndexExplainTradeActivity : AbsIndexExplainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is set up only after the base onCreate has run, because it works through
        // inherited members: layoutHeader, vFooter, adapter and currentMode.
        initDataWithMode()
        // In modes 8, 14, 20 and 9, the common description title is used only when omnibus is
        // active and the SEC segment's assets are a margin account. Mode 18 always gets the cost
        // price title.
        if ((currentMode == 8 || currentMode == 14 || currentMode == 20 || currentMode == 9)
                && ElmeRioModel.isUsingOmnibus() && ElmeRioDataModel.getAssets(SegType.SEC).isMarginAccount) {
            setTitle(R.string.common_description_1)
        } else if (currentMode == 18) {
            setTitle(R.string.common_cost_price_description)
        }
    }

    private fun initDataWithMode() {
        when (currentMode) {
            8//资产指标
            -> {
                val mAssets = ElmeRioDataModel.getAssets(false)
                // Cash accounts are checked first. Accounts on neither omnibus nor virtual then
                // pick IB or limited using isLimitedUsdRegT. The rest depend on isTradeUp: omnibus
                // picks limited or OM using isLimitedRegT, and virtual picks VIRTUAL. Example: a
                // margin account on omnibus with isTradeUp true and isLimitedRegT false gives
                // EXPLAIN_MARGIN_ACCOUNT_OM.
                val result = (if (mAssets.isCashAccount) {
                    AssetIndexExplain.EXPLAIN_CASH_ACCOUNT
                } else if (!KernelService.getTradeService().isUsingOmnibus() && !KernelService.getTradeService().isUsingVirtual()) {
                    if (mAssets.isLimitedUsdRegT) AssetIndexExplain.EXPLAIN_MARGIN_ACCOUNT_LIMIT else AssetIndexExplain.EXPLAIN_MARGIN_ACCOUNT_IB
                } else {
                    if (KernelService.getAndroidService().isTradeUp) {
                        if (KernelService.getTradeService().isUsingOmnibus()) {
                            if (mAssets.isLimitedRegT) AssetIndexExplain.EXPLAIN_MARGIN_ACCOUNT_LIMIT else AssetIndexExplain.EXPLAIN_MARGIN_ACCOUNT_OM
                        } else
                            AssetIndexExplain.EXPLAIN_MARGIN_ACCOUNT_VIRTUAL
                    } else {
                        // Without isTradeUp, every omnibus or virtual margin account gets the OM
                        // text, whatever its limited flags.
                        AssetIndexExplain.EXPLAIN_MARGIN_ACCOUNT_OM
                    }
                }).expand(currentExpand)
                initWithExplainText(result)
            }
            9//期货资产页
            -> {
                // Accounts on neither omnibus nor virtual get the IB text without reading assets.
                // Otherwise, margin accounts get the OM margin text, and non-margin accounts are
                // split by the inherited isFutAccount. Example: omnibus, not margin, isFutAccount
                // true gives EXPLAIN_FUT_ASSEST_FUT_ACCOUNT.
                val result = (if (!KernelService.getTradeService().isUsingOmnibus() && !KernelService.getTradeService().isUsingVirtual()) {
                    AssetRiskExplain.EXPLAIN_FUT_ASSEST_IB
                } else {
                    val mAssets = ElmeRioDataModel.getAssets(false)
                    if (mAssets.isMarginAccount) {
                        AssetRiskExplain.EXPLAIN_FUT_ASSEST_OM_MARGIN
                    } else {
                        if (isFutAccount) {
                            AssetRiskExplain.EXPLAIN_FUT_ASSEST_FUT_ACCOUNT
                        } else {
                            AssetRiskExplain.EXPLAIN_FUT_ASSEST_NO_MARGIN
                        }
                    }
                }).expand(currentExpand)
                initWithExplainText(result)
            }
            13//交易流程
            -> {
                // List modes skip expand and initWithExplainText; the entries are shown with no
                // header or footer.
                layoutHeader.gone()
                vFooter.gone()
                adapter.addAll(TradeExplain.tradeExplain)
            }
            18//持仓说明
            -> {
                layoutHeader.gone()
                vFooter.gone()
                adapter.addAll(TradeExplain.tradePositionExplain)
            }
            19//加密币交易资产
            -> {
                initWithExplainText(DigiAssetIndexExplain.EXPLAIN_DIGI_ASSET.expand(currentExpand))
            }
            20//基金交易资产
            -> {
                initWithExplainText(TBSGFundAssetIndexExplain.EXPLAIN_FUND_ASSET.expand(currentExpand))
            }
            14//期货资产指标
            -> {
                initWithExplainText(FutAssetIndexExplain.EXPLAIN_FUT_ASSET.expand(currentExpand))
            }
        }
    }

}
