/*
 * After every price text change, refreshes the owning screen's popup text through its input
 * validator, only while its price editor has focus.
 */
package com.quaroza.alert.ui

import android.text.Editable
import base.stock.tools.view.TextViewUtil

/**
 * 价格输入监听
 */
class PriceTextWatcher(private val owner:UpdateAlertActivity):TextViewUtil.SimpleTextWatcher(){
    override fun afterTextChanged(s: Editable) {
        super.afterTextChanged(s)
        if(owner.priceEditor.editText.hasFocus()){
            owner.updatePopupText(owner.inputValidator)

        }
    }
}
