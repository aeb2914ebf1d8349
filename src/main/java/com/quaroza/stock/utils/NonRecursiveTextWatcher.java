/*
 * Reduces TextWatcher to one callback on the finished Editable, with a guard so edits made inside
 * that callback don't trigger it again.
 */
package com.quaroza.stock.utils;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class NonRecursiveTextWatcher implements TextWatcher {
    /**
     * 标识是否正在处理文本变化，避免在onTextChanged(Editable)中修改文本时递归触发。
     */
    boolean isChanging = false;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Nested calls caused by the subclass editing the text return here.
        if (isChanging) {
            return;
        }
        isChanging = true;
        onTextChanged(editable);
        isChanging = false;
    }

    protected abstract void onTextChanged(Editable editable);
}
