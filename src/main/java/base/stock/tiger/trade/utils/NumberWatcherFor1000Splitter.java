/*
 * Reformats an EditText's content as the user types, inserting a comma every three digits of the
 * integer part and cutting the decimal part to a set number of digits. Android calls
 * afterTextChanged after each edit. That method tidies leading zeros or a leading dot, strips
 * existing commas, rebuilds the text with getDecimalFormattedString and moves the cursor to the
 * end.
 */
package base.stock.tiger.trade.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.StringTokenizer;

public class NumberWatcherFor1000Splitter implements TextWatcher {

    public static final int DEFAULT_DECIMAL_COUNT = 2;
    /**
     * Always at least 1, since the two-argument constructor replaces values below 1 with the
     * default of 2.
     */
    private int decimalCount = DEFAULT_DECIMAL_COUNT;
    private EditText editText = null;

    // Called to assign edit text
    public NumberWatcherFor1000Splitter(EditText editText) {
        this(editText, DEFAULT_DECIMAL_COUNT);
    }

    // Called to assign edit text
    public NumberWatcherFor1000Splitter(EditText editText, int decimalCount) {
        if (editText == null) {
            throw new NullPointerException("EditText can not be null!!!");
        }
        this.editText = editText;
        if (decimalCount < 1) {
            this.decimalCount = DEFAULT_DECIMAL_COUNT;
        } else {
            this.decimalCount = decimalCount;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            // Detaching first stops each setText below from firing this watcher again and
            // recursing.
            editText.removeTextChangedListener(this);
            String value = editText.getText().toString();

            if (!TextUtils.isEmpty(value)) {
                // Replaces the whole text, so ".5" becomes "0."; the checks below still test the
                // old value.
                if (value.startsWith(".")) {
                    editText.setText("0.");
                }
                // "007" collapses to "0", while "05" loses its first zero to become "5"; "0." and
                // a lone "0" stay as they are.
                if (value.startsWith("00")) {
                    editText.setText("0");
                } else if (value.startsWith("0") && !value.startsWith("0.") && value.length() > 1) {
                    editText.setText(value.substring(1));
                }

                value = editText.getText().toString();
                value = value.replaceAll(",", "");

                // For example "12345.678" with two decimals becomes "12,345.67".
                editText.setText(getDecimalFormattedString(value, decimalCount));
                // The text length changes when commas are added, so the cursor is moved to the end
                // rather than left at its old offset.
                editText.setSelection(editText.getText().toString().length());
            }
            editText.addTextChangedListener(this);
        } catch (Exception e) {
            // Re-attaches on any failure so later edits are still formatted.
            editText.addTextChangedListener(this);
        }
    }

    public static String getDecimalFormattedString(String value) {
        return getDecimalFormattedString(value, DEFAULT_DECIMAL_COUNT);
    }

    /**
     * Splits on "." and walks the integer part from right to left, prefixing a comma before every
     * fourth digit. If the value has only one token, such as "1234.", the whole string is the
     * integer part. Its trailing dot is then kept, giving "1,234.". Tokens after the second are
     * dropped, and an empty integer part would throw at charAt(-1).
     */
    private static String getDecimalFormattedString(String value, int decimalCount) {
        StringTokenizer lst = new StringTokenizer(value, ".");
        String integerPart = value;
        String decimalPart = "";
        if (lst.countTokens() > 1) {
            integerPart = lst.nextToken();
            decimalPart = lst.nextToken();
        }
        String formatted = "";
        int i = 0;
        int j = -1 + integerPart.length();
        // Skips a trailing dot left when no digits follow it, and seeds the result with it.
        if (integerPart.charAt(-1 + integerPart.length()) == '.') {
            j--;
            formatted = ".";
        }
        for (int k = j;; k--) {
            if (k < 0) {
                if (decimalPart.length() > 0) {
                    if (decimalPart.length() > decimalCount) {
                        decimalPart = decimalPart.substring(0, decimalCount);
                    }
                    formatted = formatted + "." + decimalPart;
                }
                return formatted;
            }
            // The counter i counts digits placed since the last comma, so 1234567 gives
            // "1,234,567".
            if (i == 3) {
                formatted = "," + formatted;
                i = 0;
            }
            formatted = integerPart.charAt(k) + formatted;
            i++;
        }
    }

}
