/*
 * TextWatcher that undoes an edit whose result a subclass rejects: beforeTextChanged stores the
 * old text and the changed range, and afterTextChanged hands them to judge, which asks invalid and
 * restores the old text of that range. The isChanging flag stops the watcher from reacting to its
 * own restore.
 */
package com.quaroza.stock.interfaces;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import base.stock.tools.L;

public abstract class ValidTextWatcher implements TextWatcher {

    private boolean isChanging;
    private CharSequence prevString;
    private int start;
    private int count;
    private int after;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Skips the snapshot while judge rewrites the text, so the stored pre-edit text and range
        // stay those of the user's edit.
        if (isChanging) {
            return;
        }
        prevString = s.toString();

        this.start = start;
        this.count = count;
        this.after = after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    @Override
    public void afterTextChanged(Editable editable) {
        if (isChanging) {
            return;
        }
        // Changing editable inside judge fires this watcher again, and the flag turns those nested
        // calls into no-ops.
        isChanging = true;
        judge(editable, prevString, start, count, after);
        isChanging = false;
    }


    // Restores the previous text of the changed range when the new text is invalid
    protected void judge(Editable editable, CharSequence prevString, int start, int count, int after) {
        // Empty text is never checked, so clearing the field always stands.
        if (!TextUtils.isEmpty(editable) && invalid(editable)) {
            try {
                if (TextUtils.isEmpty(prevString)) {
                    editable.clear();
                } else {
                    // Replaces the new span [start, start+after) with the old span [start,
                    // start+count), each clamped to its text's length; e.g. typing one char at 2
                    // into "12" replaces [2,3) with nothing and gives "12" back.
                    editable.replace(Math.min(start, editable.length()), Math.min(after + start, editable.length()),
                            prevString, Math.min(start, prevString.length()), Math.min(start + count, prevString.length()));
                }
            } catch (Exception e) {
                // A failed restore is logged and the rejected text stays.
                L.exception(e);
            }
        }
    }

    /**
     * Subclasses return true for non-empty text that must be rejected.
     */
    protected abstract boolean invalid(Editable editable);
}
