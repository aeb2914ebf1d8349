package base.stock.trade.ui.placeorder

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import base.stock.data.contract.Contract
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.trade.ui.R
import base.stock.widget.OnFocusChangeListenerNode
import com.quaroza.kernel.data.ComboPosition

open class OmnibusPlaceOrderActivity : BaseOmnibusPlaceOrderActivity() {

    /**
     * Runs on every contract switch and rebuilds every editor, listener and panel for the new
     * contract. A null contract takes the reset branch below.
     */
    override fun updateViewWhenContractSwitched() {
        updateTradingModeView()
        renderSubTitle()
        basePanelView.setIBContract(contract)
        vQuoteViewMleg.setData(contract, null)

        // Combos swap the base panel for the combo quote view and hide the order type bar. The
        // profit and loss curve text is hidden for closing combos.
        if (contract?.isMLEG() == true) {
            basePanelView.gone()
            vQuoteViewMleg.visible()
            vQuoteViewMleg.vTextProfitAndLossCurve.visibleOrGone(
                !ComboPosition.isCloseCombo(contract)
            )
            orderTypeLayoutBar.gone()
        } else {
            basePanelView.visible()
            vQuoteViewMleg.gone()
            vQuoteViewMleg.vTextProfitAndLossCurve.gone()
            orderTypeLayoutBar.visible()
        }

        poSecondaryInfoBottomDialog.setContract(contract)
        ViewUtil.setVisibleOrGone(textOpenAccount, false)

        // While modifying or selling HK odd lots, the drawer stays closed and the base panel takes
        // no input. The contract cannot be changed through them.
        if (isModify || isHkOddLotsSell) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            basePanelView.enableInteract(false)
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            basePanelView.enableInteract(true)
        }
        updateAccountSwitchItems()
        ViewUtil.setVisibleOrGone(switchOutsideRth, isOutsideRthShown())
        updateOutsideRth()
        updateBasicOrderAddi(true)

        // Minimums are applied before the null check, so they hold even when no contract is set.
        adjustLimitPrice.setMin(editableMinNumber)
        adjustConditionPrice.setMin(editableMinNumber)
        adjustStopPrice.setMin(editableMinNumber)

        adjustAdditionalLimitPrice.setMin(editableMinNumber)
        adjustAdditionalStopPrice.setMin(editableMinNumber)
        adjustBracketLimitPrice.setMin(editableMinNumber)
        adjustBracketStopPrice.setMin(editableMinNumber)

        // The condition price is emptied on every switch, whatever the new contract is.
        adjustConditionPrice.editText.setText("")

        additionalOrderTypeExplain.setOnClickListener {
            AdditionalOrderTypeExplainDialog().show(
                supportFragmentManager,
                "AdditionalOrderTypeExplainDialog"
            )
        }

        if (contract != null) {

            marketTradeView.updateContract(contract!!, true)
            marketTradeView.setActivity(activity)
            marketTradeView.registerLifeCycle(this.lifecycle)

            loadFutureDetails(contract)

            poPnlCurveView.setDependentCountEditor(adjustTradingCount)

            adjustLimitPrice.isEnabled = true
            adjustConditionPrice.isEnabled = true
            adjustStopPrice.isEnabled = true

            // While modifying, the count editors keep their current enabled state.
            if (!isModify) {
                adjustTradingCount.isEnabled = true
                bracketTradingCount.isEnabled = true
            }

            adjustAdditionalLimitPrice.isEnabled = true
            adjustAdditionalStopPrice.isEnabled = true
            adjustBracketLimitPrice.isEnabled = true
            adjustBracketStopPrice.isEnabled = true

            ViewUtil.setVisibleOrGone(optionCountLayout, contract!!.isOption)

            setInterestAndDecimal(adjustLimitPrice, contract)
            setInterestAndDecimal(adjustConditionPrice, contract)
            setInterestAndDecimal(adjustStopPrice, contract)
            setInterestAndDecimal(adjustAdditionalLimitPrice, contract)
            setInterestAndDecimal(adjustAdditionalStopPrice, contract)
            setInterestAndDecimal(adjustBracketLimitPrice, contract)
            setInterestAndDecimal(adjustBracketStopPrice, contract)
            // True for stocks in the listed markets and for isDigiccy, isOption, isWI and isMLEG.
            // It is false for futures, so futures prices do not re-step as the price changes.
            val stockKeyboardStep = contract!!.run {
                (isStock && (this.isUs || this.isUk || this.isAu || this.isNz || this.isHk || this.isSi || this.isCn)
                    || isDigiccy || isOption || isWI || isMLEG) // 虚拟货币用证券的步进逻辑；期权和窝轮用证券的步进逻辑；组合交易用证券的步进逻辑
            }
            adjustLimitPrice.adjustStepWhenPriceUpdate = stockKeyboardStep
            adjustConditionPrice.adjustStepWhenPriceUpdate = stockKeyboardStep
            adjustStopPrice.adjustStepWhenPriceUpdate = stockKeyboardStep
            adjustAdditionalLimitPrice.adjustStepWhenPriceUpdate = stockKeyboardStep
            adjustAdditionalStopPrice.adjustStepWhenPriceUpdate = stockKeyboardStep
            adjustBracketLimitPrice.adjustStepWhenPriceUpdate = stockKeyboardStep
            adjustBracketStopPrice.adjustStepWhenPriceUpdate = stockKeyboardStep

            // A modified order keeps its own quantity scale and step, and the count starts at the
            // order's scaled quantity. This keeps the editor at the same precision as the existing
            // order.
            if (isModify) {
                adjustTradingCount.setStep(
                    Contract.Step(
                        modifyOrder!!.totalQuantityScale,
                        modifyOrder!!.tradeCountStep
                    ), true
                )
                bracketTradingCount.setStep(
                    Contract.Step(
                        modifyOrder!!.totalQuantityScale,
                        modifyOrder!!.tradeCountStep
                    ), true
                )
                adjustTradingCount.setNum(modifyOrder!!.scaledTotalQuantity)
                oddLotKeyboard.setStep(modifyOrder!!.totalQuantityScale)
            } else {
                // New orders start both count editors at a step of 1.0.
                setCountStep(1.0)
                setBracketCountStep(1.0)
            }

            // The same flag sets both the enabled state and the strike-through text, so the label
            // explains why switching is off.
            val canSwitchOrientation = !isModify && !contract!!.isWI && !isHkOddLotsSell
            ViewUtil.setEnabled(switchOrientation, canSwitchOrientation)
            switchOrientation.showStrikeThruText(
                false,
                !canSwitchOrientation,
                ResourceUtil.getString(R.string.common_does_not_support_switching_order)
            )
            // The operators group as isModify || (!isOption && !isWI && (...)), so modifying
            // always enables time in force; otherwise it is disabled for options, for isWI, and
            // for HK contracts whose grey market support is true.
            ViewUtil.setEnabled(
                timeInForceView,
                isModify || !contract!!.isOption && !contract!!.isWI && (!contract!!.isHk || contractInfo?.greyMarketSupported != true)
            )
            // A null contractInfo counts as no grey market support, so the text stays hidden.
            textGreyLimitTime.visibleOrGone(contract!!.isHk && contractInfo?.greyMarketSupported == true)

            // 如果切换标的期货，需要注册touchListener
            if (contract!!.isFuture) {
                // Both pointer precisions being zero shows oddLotKeyboard; any other touch hides
                // it. Returning false leaves the touch unconsumed, so the EditText still takes
                // focus and places the cursor.
                adjustLimitPrice.editText.setOnTouchListener { v, event ->
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        (activity as BaseActivity).showKeyboard(oddLotKeyboard)
                    } else {
                        hideOddLotsKeyboard()
                    }
                    basePanelView.hideKeyboard()
                    false
                }

                adjustConditionPrice.editText.setOnTouchListener { v, event ->
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        (activity as BaseActivity).showKeyboard(oddLotKeyboard)
                    } else {
                        hideOddLotsKeyboard()
                    }
                    basePanelView.hideKeyboard()
                    false
                }

                adjustStopPrice.editText.setOnTouchListener { v, event ->
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        (activity as BaseActivity).showKeyboard(oddLotKeyboard)
                    } else {
                        hideOddLotsKeyboard()
                    }
                    basePanelView.hideKeyboard()
                    false
                }

                adjustTradingCount.editText.setOnTouchListener { v, event ->
                    ObtRecorderDelegate.trackViewEntryPoint(v)
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        (activity as BaseActivity).showKeyboard(oddLotKeyboard)
                    } else {
                        hideOddLotsKeyboard()
                    }
                    basePanelView.hideKeyboard()
                    false
                }

                bracketTradingCount.editText.setOnTouchListener { v, event ->
                    ObtRecorderDelegate.trackViewEntryPoint(v)
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        (activity as BaseActivity).showKeyboard(oddLotKeyboard)
                    } else {
                        hideOddLotsKeyboard()
                    }
                    basePanelView.hideKeyboard()
                    false
                }

                // Every price editor takes the step for the latest price. When stockMarket is
                // null, the steps stay as they were before this switch.
                if (stockMarket != null) {
                    adjustLimitPrice.setStep(
                        stockMarket!!.getPriceStep(stockMarket!!.latestPrice),
                        true
                    )
                    adjustConditionPrice.setStep(
                        stockMarket!!.getPriceStep(stockMarket!!.latestPrice),
                        true
                    )
                    adjustStopPrice.setStep(
                        stockMarket!!.getPriceStep(stockMarket!!.latestPrice),
                        true
                    )
                    adjustAdditionalLimitPrice.setStep(
                        stockMarket!!.getPriceStep(stockMarket!!.latestPrice),
                        true
                    )
                    adjustAdditionalStopPrice.setStep(
                        stockMarket!!.getPriceStep(stockMarket!!.latestPrice),
                        true
                    )
                    adjustBracketLimitPrice.setStep(
                        stockMarket!!.getPriceStep(stockMarket!!.latestPrice),
                        true
                    )
                    adjustBracketStopPrice.setStep(
                        stockMarket!!.getPriceStep(stockMarket!!.latestPrice),
                        true
                    )
                }
                //步进器全部初始化为1
                adjustTradingCount.setStep(Contract.Step(0, 1.0), true)
                bracketTradingCount.setStep(Contract.Step(0, 1.0), true)

                //区分附加单的价格与数量输入面板
                adjustAdditionalLimitPrice.editText.setOnTouchListener { v, event ->
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        (activity as BaseActivity).showKeyboard(oddLotKeyboard)
                    } else {
                        hideOddLotsKeyboard()
                    }
                    basePanelView.hideKeyboard()
                    false
                }

                adjustAdditionalStopPrice.editText.setOnTouchListener { v, event ->
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        (activity as BaseActivity).showKeyboard(oddLotKeyboard)
                    } else {
                        hideOddLotsKeyboard()
                    }
                    basePanelView.hideKeyboard()
                    false
                }

                adjustBracketLimitPrice.editText.setOnTouchListener { v, event ->
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        (activity as BaseActivity).showKeyboard(oddLotKeyboard)
                    } else {
                        hideOddLotsKeyboard()
                    }
                    basePanelView.hideKeyboard()
                    false
                }

                adjustBracketStopPrice.editText.setOnTouchListener { v, event ->
                    if (event.xPrecision == 0f && event.yPrecision == 0f) {
                        (activity as BaseActivity).showKeyboard(oddLotKeyboard)
                    } else {
                        hideOddLotsKeyboard()
                    }
                    basePanelView.hideKeyboard()
                    false
                }
            } else {
                adjustStopPrice.editText.setOnTouchListener { v, event ->
                    oddLotKeyboard.changeVisibilityForHKAShares()
                    oddLotKeyboard.setBtnConfirmVisible(true)
                    basePanelView.hideKeyboard()
                    false
                }

                adjustLimitPrice.editText.setOnTouchListener { v, event ->
                    oddLotKeyboard.changeVisibilityForHKAShares()
                    oddLotKeyboard.setBtnConfirmVisible(true)
                    basePanelView.hideKeyboard()
                    false
                }

                // Checked when focus changes, not at registration, so this follows the contract
                // current at that moment. For combos, a displayed negative zero becomes 0.0 once
                // the field loses focus.
                OnFocusChangeListenerNode.addOnFocusChangeListenerNode(adjustLimitPrice.editText, object : OnFocusChangeListenerNode() {
                    override fun onFocusChange(v: View?, hasFocus: Boolean) {
                        if (contract?.isMLEG == true) {
                            if (!hasFocus) {
                                if (adjustLimitPrice.getDisplayValue() == -0.0) {
                                    adjustLimitPrice.setNum(0.0)
                                }
                            }
                        }
                    }
                }, "place-order")

                adjustConditionPrice.editText.setOnTouchListener { v, event ->
                    oddLotKeyboard.changeVisibilityForHKAShares()
                    oddLotKeyboard.setBtnConfirmVisible(true)
                    basePanelView.hideKeyboard()
                    false
                }

                // Short-circuit order matters: modifyOrder is only dereferenced when isModify is
                // true. For a modified additional or partially settled order, the count editors
                // get no new touch listener here.
                if (!isModify || !modifyOrder!!.isAdditional && !modifyOrder!!.isPartiallySettled) {
                    adjustTradingCount.editText.setOnTouchListener { v, event ->
                        ObtRecorderDelegate.trackViewEntryPoint(v)
                        if (event.xPrecision == 0f && event.yPrecision == 0f) {
                            (activity as BaseActivity).showKeyboard(oddLotKeyboard)
                        } else {
                            hideOddLotsKeyboard()
                        }
                        basePanelView.hideKeyboard()
                        false
                    }

                    bracketTradingCount.editText.setOnTouchListener { v, event ->
                        ObtRecorderDelegate.trackViewEntryPoint(v)
                        if (event.xPrecision == 0f && event.yPrecision == 0f) {
                            (activity as BaseActivity).showKeyboard(oddLotKeyboard)
                        } else {
                            hideOddLotsKeyboard()
                        }
                        basePanelView.hideKeyboard()
                        false
                    }
                }
                adjustAdditionalLimitPrice.editText.setOnTouchListener { v, event ->
                    oddLotKeyboard.changeVisibilityForHKAShares()
                    oddLotKeyboard.setBtnConfirmVisible(true)
                    basePanelView.hideKeyboard()
                    false
                }
                adjustAdditionalStopPrice.editText.setOnTouchListener { v, event ->
                    oddLotKeyboard.changeVisibilityForHKAShares()
                    oddLotKeyboard.setBtnConfirmVisible(true)
                    basePanelView.hideKeyboard()
                    false
                }
                adjustBracketLimitPrice.editText.setOnTouchListener { v, event ->
                    oddLotKeyboard.changeVisibilityForHKAShares()
                    oddLotKeyboard.setBtnConfirmVisible(true)
                    basePanelView.hideKeyboard()
                    false
                }
                adjustBracketStopPrice.editText.setOnTouchListener { v, event ->
                    oddLotKeyboard.changeVisibilityForHKAShares()
                    oddLotKeyboard.setBtnConfirmVisible(true)
                    basePanelView.hideKeyboard()
                    false
                }
            }

            // For options, isWI and combos, a non-cash account shows only the preview. Every other
            // case shows the other info as well.
            if (contract!!.isOption || contract!!.isWI || contract!!.isMLEG) { // 期权&窝轮
                if (!ElmeRioDataModel.getAssets(contract).isCashAccount) {
                    poSecondaryInfoBottomDialog.showOnlyPreview()
                } else {
                    poSecondaryInfoBottomDialog.showOtherInfoAndPreview()
                }
            } else {
                poSecondaryInfoBottomDialog.showOtherInfoAndPreview()
            }
            // 港股-小手单适配
            if (isHkOddLotsSell){
                tvOrderTypeLayout.isEnabled = false
                adjustLimitPrice.setInputEnabled(false)
                adjustTradingCount.setInputEnabled(false)
                bracketTradingCount.setInputEnabled(false)
                prefPrices.gone()
                prefQuantities.gone()
                adjustLimitPrice.textLabel.visible()
                adjustLimitPrice.textLabel.setOnClickListener {
                    HkOddLotsNoticeDialog2(this).show()
                }
                adjustLimitPrice.setLabel(ResourceUtil.getString(R.string.common_todays_closing_price), ResourceUtil.getDrawableFromTheme(this, R.attr.explanationIcon))
                tipsOfTradingHkOddLots.visible()
                tipsOfTradingHkOddLots.setOnClickListener {
                    HkOddLotsNoticeDialog2(this).show()
                }
                ivPopupOtherInfo.gone()
            } else {
                tvOrderTypeLayout.isEnabled = !isModify
                adjustLimitPrice.setInputEnabled(true)
                adjustLimitPrice.textLabel.gone()
                adjustLimitPrice.textLabel.setOnClickListener(null)
                adjustLimitPrice.setLabel("", null)
                tipsOfTradingHkOddLots.gone()
                ivPopupOtherInfo.visible()
            }
            ivPopupOtherInfo.isEnabled = true
            adjustLimitPrice.setHint(R.string.common_enter_the_price)
            adjustConditionPrice.setHint(null)
            adjustStopPrice.setHint(R.string.common_enter_the_price)
            adjustTradingCount.setHint(R.string.common_quantity)
            bracketTradingCount.setHint(R.string.common_quantity)
        } else {
            adjustLimitPrice.setHint(null)
            adjustConditionPrice.setHint(null)
            adjustStopPrice.setHint(null)
            adjustTradingCount.setHint(null)
            bracketTradingCount.setHint(null)
            ivPopupOtherInfo.isEnabled = false
            clearAdjustNumEditText(adjustLimitPrice)
            clearAdjustNumEditText(adjustConditionPrice)
            clearAdjustNumEditText(adjustStopPrice)
            clearAdjustNumEditText(adjustTradingCount)
            clearAdjustNumEditText(bracketTradingCount)
            clearAdjustNumEditText(adjustAdditionalLimitPrice)
            clearAdjustNumEditText(adjustAdditionalStopPrice)
            clearAdjustNumEditText(adjustBracketLimitPrice)
            clearAdjustNumEditText(adjustBracketStopPrice)
            oddLotKeyboard.clear()
            ViewUtil.setVisibleOrGone(optionCountLayout, false)
            ViewUtil.setVisibleOrGone(holdingInfoLayout, false)
            timeInForceView.setTimeInForce(TradePrefs.isValidTimeGTC())
            timeInForceView.isEnabled = true
            basePanelView.clear()
            // The curve view is pointed back at the main price and count editors.
            poPnlCurveView.setDependentPriceEditor(adjustLimitPrice)
            poPnlCurveView.setDependentCountEditor(adjustTradingCount)
            poPnlCurveView.setTitleVisible(false)
            poPnlCurveView.setContentVisible(false)
            ViewUtil.setEnabled(switchOrientation, true)
            switchOrientation.showStrikeThruText(false)
            switchOrientation.reset()
        }

        updateTIFVisibility()
        poAskBidView.updateStyle(contract)

        updatePositionInfo()
        updateMaxBuyAndShortSellingCounts()
        updateSpinnerOrderType()

        // The positions list only changes region when this flag is set.
        if (shouldHoldingsAndOrdersFollowContractRegion) {
            positionsAndOrdersView.selectRegion(contract)
        }

        updatePositionChooser()

        // 如果切换了标的，需要及时更新操作栏风险列表图标
        updateActionBarRiskIcon()

        chooseCouponCardView.notifyContractChanged()
        chooseAdditionalCouponCardView.notifyContractChanged()
    }
}
