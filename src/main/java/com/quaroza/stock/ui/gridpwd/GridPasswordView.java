/*
 * The hidden EditText is the only store of the password, and the visible boxes are plain TextViews
 * that refreshCells copies it into. Typing, setPassword, clearPassword and a clipboard code all
 * change that field. Its TextWatcher then runs onPasswordChanged, which hides the error, redraws
 * the boxes and calls the listeners. Tapping the view, or requestFocusWhenAfterShown, focuses the
 * field and asks for the soft keyboard.
 */
package com.quaroza.stock.ui.gridpwd;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.hardware.DensityUtil;

/**
 * A row of boxes for a PIN or one-time code (6 by default), typed through a hidden field: each
 * box shows one character, as a dot unless the password is visible. Listeners hear every change
 * and the moment the last box is filled; an error line under the boxes shows setError's text
 * until the next change.
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

    /**
     * Each callback gets a new array copied from the field by getPassWord, so a listener may keep
     * or wipe it without touching the field.
     */
    public interface OnPasswordChangedListener {
        void onChanged(char[] password);

        /** All boxes are filled. */
        void onMaxLength(char[] password);
    }

    /**
     * Called just after onMaxLength, whenever all boxes are filled.
     */
    public interface OnCompleteInputListener {
        void OnCompleteInput(GridPasswordView view);
    }

    /**
     * The character shown in each filled box while the password is hidden.
     */
    private static final String DOT = "\u25CF";

    /**
     * Sizes the cells array, the length filter, and the full-length and clipboard checks, so
     * changing it changes all of them together.
     */
    private final int passwordLength = 6;
    private final EditText inputView;
    private final TextView[] cells = new TextView[passwordLength];
    private final TextView errorView;
    /**
     * False by default, so boxes show dots. Set by setPasswordVisibility and setPasswordType, and
     * read only by refreshCells.
     */
    private boolean passwordVisible;
    private OnPasswordChangedListener passwordChangedListener;
    private OnCompleteInputListener completeInputListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        // Used as both box height and row height. Each box's width is an equal share of the row,
        // through width 0 and weight 1.
        int size = DensityUtil.dp2px(44f);
        int lineColor = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary);
        for (int i = 0; i < passwordLength; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(DensityUtil.dp2px(1f), lineColor);
            cell.setBackground(border);
            LayoutParams lp = new LayoutParams(0, size, 1f);
            // A 4dp gap goes before every box but the first, so the row starts flush with the
            // view's edge.
            lp.setMargins(i == 0 ? 0 : DensityUtil.dp2px(4f), 0, 0, 0);
            row.addView(cell, lp);
            cells[i] = cell;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size));

        inputView = new EditText(context);
        // TextView applies its input filters to setText as well as to typing, so the field never
        // holds more characters than there are boxes.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        inputView.setInputType(PasswordType.NUMBER.getInputType());
        inputView.setCursorVisible(false);
        inputView.setBackground(null);
        // Kept laid out but unseen, so it can hold the focus and take the keyboard's input.
        inputView.setAlpha(0f);
        // A 1x1 size keeps the field focusable while it takes almost no room.
        addView(inputView, new LayoutParams(1, 1));

        errorView = new TextView(context);
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText from setPassword and clearPassword, so
                // those calls notify the listeners too.
                onPasswordChanged();
            }
        });
        setOnClickListener(v -> showKeyBoard());
    }

    private void onPasswordChanged() {
        // Any change to the password hides the error line from setError.
        errorView.setVisibility(GONE);
        refreshCells();
        char[] password = getPassWord();
        if (passwordChangedListener != null) {
            passwordChangedListener.onChanged(password);
        }
        // The filter keeps the length at 6 or less, so this fires on reaching exactly 6. Deleting
        // and retyping the last character fires it again.
        if (password.length == passwordLength) {
            if (passwordChangedListener != null) {
                passwordChangedListener.onMaxLength(password);
            }
            if (completeInputListener != null) {
                completeInputListener.OnCompleteInput(this);
            }
        }
    }

    private void refreshCells() {
        CharSequence text = inputView.getText();
        for (int i = 0; i < passwordLength; i++) {
            if (i < text.length()) {
                // Boxes past the text's length are cleared in the else branch, so a shorter
                // password leaves no stale characters.
                cells[i].setText(passwordVisible ? String.valueOf(text.charAt(i)) : DOT);
            } else {
                cells[i].setText("");
            }
        }
    }

    public EditText getInputView() {
        return inputView;
    }

    @Override
    public void clearPassword() {
        // The watcher then blanks every box and calls onChanged with an empty array.
        inputView.setText("");
    }

    @Override
    public char[] getPassWord() {
        Editable text = inputView.getText();
        char[] password = new char[text.length()];
        text.getChars(0, text.length(), password, 0);
        return password;
    }

    @Override
    public void setPassword(char[] password) {
        // Goes through the length filter: a longer array is cut to its first 6 characters, and
        // this fires onMaxLength.
        inputView.setText(new String(password));
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        passwordChangedListener = listener;
    }

    public void setOnCompleteInputListener(OnCompleteInputListener listener) {
        completeInputListener = listener;
    }

    @Override
    public void setPasswordType(PasswordType passwordType) {
        // Sets the keyboard type. TEXTVISIBLE also shows the characters, and every other type
        // hides them.
        inputView.setInputType(passwordType.getInputType());
        setPasswordVisibility(passwordType == PasswordType.TEXTVISIBLE);
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        // Only redraws the boxes; no listener is called, since the text is unchanged.
        refreshCells();
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!passwordVisible);
    }

    public void setTextColor(int color) {
        for (TextView cell : cells) {
            cell.setTextColor(color);
        }
    }

    public void setError(String message) {
        errorView.setText(message);
        errorView.setTextColor(ResourceUtil.getColorFromTheme(getContext(), android.R.attr.colorError));
        // A null or empty message hides the line. The error color is read from the theme on each
        // call.
        errorView.setVisibility(message == null || message.isEmpty() ? GONE : VISIBLE);
    }

    public void setError(int messageResId) {
        setError(getContext().getString(messageResId));
    }

    public void showKeyBoard() {
        // Focus comes first so that showSoftInput has the focused field as its target.
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    @Override
    public boolean hasFocus() {
        // The focus lives in the hidden field, not in this layout or its boxes.
        return inputView.hasFocus();
    }

    /**
     * Takes the focus once the view is on screen (as in a dialog just shown).
     */
    public void requestFocusWhenAfterShown() {
        // Posting defers the call to a later message on the view's queue, so it runs outside the
        // current call.
        post(this::showKeyBoard);
    }

    /**
     * Fills the boxes with a code on the clipboard of exactly their length (a pasted one-time
     * code). With showKeyboard the keyboard opens when there is none.
     */
    public void checkClipboard(boolean showKeyboard) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        // Reads only the first clip item; an item with no text gives null, and then only the
        // keyboard step runs.
        CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
        if (text != null) {
            String code = text.toString().trim();
            // The code must be exactly 6 digits after trimming, whatever the password type: "
            // 123456 " fills the boxes, but "12345" and "12a456" do not.
            if (code.length() == passwordLength && code.matches("\\d+")) {
                // Returning here skips the keyboard, since every box is already filled.
                setPassword(code.toCharArray());
                return;
            }
        }
        if (showKeyboard) {
            showKeyBoard();
        }
    }
}
