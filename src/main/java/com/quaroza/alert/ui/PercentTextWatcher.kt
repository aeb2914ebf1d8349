/*
 * After every text change, refreshes the owning screen's popup text through its input validator,
 * but only while the owner's price editor holds focus.
 */
package com.quaroza.alert.ui

import android.text.Editable
import base.stock.tools.view.TextViewUtil

/**
 * 涨跌幅输入监听
 */
class PercentTextWatcher(private val owner: UpdateAlertActivity) : TextViewUtil.SimpleTextWatcher() {
    override fun afterTextChanged(s: Editable) {
        super.afterTextChanged(s)
        if (owner.priceEditor.editText.hasFocus()) {
            owner.updatePopupText(owner.inputValidator)
        }
    }
}
