/*
 * Holds process-wide state for a one-time, multi-step options strategy guide. prepareGuide decides
 * whether the current stock qualifies. Callers ask nextStep before each stage and record it with
 * step. finish ends the guide and marks it fired so it never shows again. Every flag lives in this
 * singleton, so a new prepareGuide or finish clears whatever guide was in progress.
 */
package com.quaroza.option.ui.util

import android.content.Context
import android.content.res.Configuration

import base.stock.tools.ResourceUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.guide.GuideHelper.GuideEvent.MULTI_OPTIONS_PATH_GUIDE
import com.quaroza.stockdetail.utils.StockDetailUIUtil

object OptionsPathGuideHelper {

    private var enableOptionsGuide = false
    internal var isGuiding = false
    private var curGuideStep: GuideStep = GuideStep.None

    fun prepareGuide(stockDetail: StockDetail?) {
        // Without a stock the guide is disabled, and any current step or shown guide is left
        // untouched.
        if (stockDetail == null) {
            enableOptionsGuide = false
            return
        }
        // Resetting first dismisses any guide already on screen and rewinds to GuideStep.None
        // before eligibility is recomputed.
        reset()
        // 准备条件：
        // 1、开通期权权限，2、开通组合交易在线考核模式，3、竖屏布局，4、美股， 5、美股ETF或股票，6、非港股，7、非指数，8、非TradeUp
        enableOptionsGuide = StockDetailUIUtil.showOptionTab(stockDetail) && StockDetailUIUtil.hasOptionPermission(stockDetail) &&
                AccountAbilities.hasComboAbility() && ResourceUtil.getResources().configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
                stockDetail.isUs && (stockDetail.isEtf || stockDetail.isStock) && !stockDetail.isHk && !stockDetail.isIndex &&
                !KernelService.getAndroidService().isTradeUp
    }

    fun enableOptionsGuide():Boolean {
        return enableOptionsGuide
    }

    fun isGuiding(): Boolean {
        return isGuiding
    }

    /**
     * Returns true only if the guide was never fired, is enabled, and the step is exactly one past
     * the current one. For example, with curGuideStep at StepSelectVertical (2), only
     * StepConfirmSelectVertical (3) passes.
     */
    fun nextStep(context: Context, step: GuideStep): Boolean {
        if (GuideHelper.hasFired(context, MULTI_OPTIONS_PATH_GUIDE)) {
            return false
        }
        return enableOptionsGuide && step.index == curGuideStep.index + 1
    }

    /**
     * No order check is done here, so callers use nextStep first. Passing None stops guiding
     * without marking it fired.
     */
    fun step(step: GuideStep) {
        curGuideStep = step
        isGuiding = step != GuideStep.None
    }

    fun finish(context: Context) {
        // The reset clears enableOptionsGuide, so nextStep returns false even before the fired
        // flag is checked.
        reset()
        GuideHelper.setFired(context, MULTI_OPTIONS_PATH_GUIDE)
    }

    // 美股个股触发多腿指引，且只用触发一次
    private fun reset() {
        GuideHelper.dismissGuide(MULTI_OPTIONS_PATH_GUIDE)
        isGuiding = false
        enableOptionsGuide = false
        curGuideStep = GuideStep.None
    }

    /**
     * The indices run consecutively from 0 to 6. nextStep depends on this, so inserting a step
     * means renumbering the steps that follow.
     */
    sealed class GuideStep(val index: Int) {
        object None : GuideStep(0)
        object StepSelectStrategy : GuideStep(1)
        object StepSelectVertical : GuideStep(2)
        object StepConfirmSelectVertical : GuideStep(3)
        object StepSelectComplexOption : GuideStep(4)
        object StepOptionAnalysis : GuideStep(5)
        object StepOptionTrade : GuideStep(6)
    }
}
