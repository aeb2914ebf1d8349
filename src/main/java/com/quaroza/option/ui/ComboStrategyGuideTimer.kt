/*
 * A one-shot three-second countdown that only dismisses the option chain strategy guide when it
 * ends.
 */
package com.quaroza.option.ui

import android.os.CountDownTimer

import com.quaroza.stock.ui.guide.GuideHelper

class ComboStrategyGuideTimer: CountDownTimer(3000, 3000){


    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        GuideHelper.dismissGuide(GuideHelper.GuideEvent.OPTION_CHAIN_STRATEGY)
    }

}
