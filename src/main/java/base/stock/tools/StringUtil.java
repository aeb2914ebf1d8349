/*
 * Static string helpers with no shared state beyond one precompiled phone pattern. Most of them
 * treat null input as empty text and return "", 0, false or null instead of throwing. The span
 * helpers wrap the text in a new SpannableString and add colour, size, bold or click spans to it,
 * resolving colour resource ids through ResourceUtil where the caller asks. The length and cutting
 * helpers count UTF-16 units and step back from a cut that would split a surrogate pair.
 */
package base.stock.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import base.stock.R;

/**
 * String rules the screens share: lengths in UTF-16 units and cutting by them,
 * masking of personal data, joining and splitting, and coloured spans.
 */
public class StringUtil {

    /**
     * An optional plus, a digit, at least six digits, hyphens or spaces, then a digit. In "call
     * 555 123 4567 now" it matches "555 123 4567". Compiled once, because a Pattern can be shared
     * across calls and threads.
     */
    private static final Pattern PHONE = Pattern.compile("\\+?\\d[\\d\\- ]{6,}\\d");

    // ------------------------------------------------------------ comparing and checking

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /** Equal and not empty. */
    public static boolean equalsNonEmpty(CharSequence a, CharSequence b) {
        // Two nulls or two empty strings give false here, where equals gives true.
        return !TextUtils.isEmpty(a) && TextUtils.equals(a, b);
    }

    public static boolean isPureNumber(String text) {
        // Without flags, Java's \d matches only ASCII 0 to 9, so full-width digits fail.
        return !TextUtils.isEmpty(text) && text.matches("\\d+");
    }

    public static boolean isAllNumberOrSpace(String text) {
        // The * lets the empty string pass, unlike isPureNumber.
        return text != null && text.matches("[\\d ]*");
    }

    public static boolean isChinese(char c) {
        // Counts CJK punctuation and full-width forms as well, so a full-width comma is "Chinese".
        // Ideographs outside the BMP take two chars, and neither char falls in these blocks.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /** Only ASCII characters. */
    public static boolean isEnglish(CharSequence text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // The check is on UTF-16 units, so any non-ASCII char fails, including each half of a
            // surrogate pair. Empty text passes.
            if (text.charAt(i) > 0x7f) {
                return false;
            }
        }
        return true;
    }

    public static boolean containsNonEnglish(CharSequence text) {
        // Null is neither English nor non-English: both methods give false for it.
        return text != null && !isEnglish(text);
    }

    /** No lower-case letter. */
    public static boolean isUpper(String text) {
        // Text with no letters, such as "123", counts as upper. toUpperCase follows the default
        // locale.
        return text != null && text.equals(text.toUpperCase());
    }

    /** The new value unless it may be invalid and is empty; then the current one. */
    public static String getValidString(boolean valueCanBeInvalid, String value, String current) {
        // When valueCanBeInvalid is false, even a null or empty value replaces current.
        if (valueCanBeInvalid && TextUtils.isEmpty(value)) {
            return current;
        }
        return value;
    }

    // ------------------------------------------------------------ widths and cutting

    /** The length in UTF-16 code units. */
    public static int getLengthUtf16(CharSequence text) {
        return text == null ? 0 : text.length();
    }

    /** The index at which text reaches maxLength UTF-16 units, moved back so no surrogate pair is split. */
    public static int getIndexAtLengthUtf16(CharSequence text, int maxLength) {
        if (text == null) {
            return 0;
        }
        // Clamps maxLength: a negative value gives 0, and one past the end gives the text's
        // length.
        int index = Math.max(0, Math.min(maxLength, text.length()));
        // For "ab😀" (a, b, high, low) and maxLength 3, index is 3 and charAt(2) is a high
        // surrogate, so the cut moves back to 2 and keeps "ab" rather than half the emoji.
        if (index > 0 && index < text.length() && Character.isHighSurrogate(text.charAt(index - 1))) {
            index--;
        }
        return index;
    }

    /** The start of text at most maxLength UTF-16 units long. */
    public static String getSubStringUtf16(String text, int maxLength) {
        if (text == null) {
            return null;
        }
        return text.substring(0, getIndexAtLengthUtf16(text, maxLength));
    }

    /** text cut to maxLength UTF-16 units, with "..." after it when it was longer. */
    public static String cutStringByLen(String text, int maxLength) {
        // The "..." comes on top of maxLength, so "abcdef" with 4 gives "abcd...", seven units.
        if (text == null || getLengthUtf16(text) <= maxLength) {
            return text;
        }
        return getSubStringUtf16(text, maxLength) + "...";
    }

    /** The longest of the lines of text. */
    public static String getMaxLengthLine(String text) {
        String longest = "";
        if (text != null) {
            // split drops trailing empty lines. The strict > keeps the first of equally long
            // lines. Null or empty text gives "".
            for (String line : text.split("\n")) {
                if (line.length() > longest.length()) {
                    longest = line;
                }
            }
        }
        return longest;
    }

    public static int getSize(String text, char c) {
        int count = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == c) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The index of the n-th c counted from the end; -1 when there are fewer. */
    public static int lastNIndexOf(String text, char c, int n) {
        if (text == null) {
            return -1;
        }
        // Starting from the length makes the first search begin at the last index. Each later
        // search begins just before the previous hit.
        int index = text.length();
        for (int i = 0; i < n; i++) {
            // For "a.b.c.d", '.' and n = 2 the hits are 5, then 3, so 3 is returned. For n of zero
            // or less the loop does not run and the text's length comes back.
            index = text.lastIndexOf(c, index - 1);
            if (index < 0) {
                return -1;
            }
        }
        return index;
    }

    /** Pads text on the left with pad to four characters (broker ids are four digits). */
    public static String leftPad(String text, String pad) {
        StringBuilder builder = new StringBuilder(text == null ? "" : text);
        // "12" with "0" gives "0012". Text of four or more characters is returned unchanged. A
        // longer pad inserts whole copies, so "7" with "00" grows to "00007".
        while (builder.length() < 4) {
            builder.insert(0, pad);
        }
        return builder.toString();
    }

    public static String addColon(String text) {
        // Adds the full-width colon, with no space, as Chinese text uses. addColonEnglish adds an
        // ASCII colon and a space.
        return (text == null ? "" : text) + "：";
    }

    public static String addColonEnglish(String text) {
        return (text == null ? "" : text) + ": ";
    }

    // ------------------------------------------------------------ joining and splitting

    public static String toString(Object value) {
        if (value == null) {
            return "";
        }
        // Only object arrays are expanded. Primitive arrays fall through to their own toString.
        if (value instanceof Object[]) {
            return Arrays.toString((Object[]) value);
        }
        return value.toString();
    }

    public static String concat(Collection<?> items, String separator) {
        if (items == null) {
            return "";
        }
        return TextUtils.join(separator, items);
    }

    public static String concat(Object[] items, String separator) {
        return items == null ? "" : TextUtils.join(separator, items);
    }

    /** "1,2,3" as {1, 2, 3}; parts that are not numbers are skipped. */
    public static int[] getIntsByString(String text, String separator) {
        if (TextUtils.isEmpty(text)) {
            return new int[0];
        }
        // Pattern.quote makes separators such as "." or "|" literal. "1, x,3" with "," splits into
        // "1", " x" and "3". After trimming, " x" fails to parse and is skipped, giving {1, 3}.
        String[] parts = text.split(Pattern.quote(separator));
        int[] values = new int[parts.length];
        int count = 0;
        for (String part : parts) {
            try {
                values[count] = Integer.parseInt(part.trim());
                count++;
            } catch (NumberFormatException ignored) {
            }
        }
        // Drops the unused tail left by skipped parts.
        return Arrays.copyOf(values, count);
    }

    public static void safeAppend(StringBuilder builder, String text) {
        if (builder != null && text != null) {
            builder.append(text);
        }
    }

    /** url with params appended as a query. */
    public static String appendParams(String url, Map<String, ?> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // "?" opens the query unless the url already has one. "/p?x=1" with {a=2} gives
        // "/p?x=1&a=2". Keys go in as given, values through UriConfigs.encode, in the map's
        // iteration order.
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            builder.append(separator).append(entry.getKey()).append('=')
                    .append(base.stock.data.config.UriConfigs.encode(String.valueOf(entry.getValue())));
            separator = '&';
        }
        return builder.toString();
    }

    public static String getClassSimpleName(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName();
    }

    public static String convertInputStreamToString(InputStream stream) throws IOException {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets '\n', so non-empty output ends with a
                // newline, and "\r\n" endings become "\n". The reader, and with it the stream, is
                // closed by the try.
                builder.append(line).append('\n');
            }
        }
        return builder.toString();
    }

    public static String md5(String text) {
        try {
            // Null is hashed as the empty string, and text is hashed as UTF-8 bytes.
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Formatter prints a negative byte as its unsigned value, so -1 gives "ff". The
                // result is 32 hex chars.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Gives "" rather than throwing if MD5 is unavailable.
            return "";
        }
    }

    /** Overwrites the password's characters so they don't stay in memory. */
    public static void replaceCharArray(char[] chars) {
        if (chars != null) {
            Arrays.fill(chars, '\0');
        }
    }

    // ------------------------------------------------------------ personal data

    /** The first phone number in text, or null. */
    public static String extractPhone(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = PHONE.matcher(text);
        // Returns only the first match, with a leading plus kept.
        return matcher.find() ? matcher.group() : null;
    }

    /** The phone with its middle digits hidden: 138****5678. */
    public static String encodePhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        // "13812345678" keeps 3 and gives "138****5678". The shown tail is always the last four
        // chars, so "1234567" keeps 2 and gives "12****4567", hiding only "3".
        int keep = Math.min(3, phone.length() / 3);
        return phone.substring(0, keep) + "****" + phone.substring(phone.length() - 4);
    }

    /** The email with its name hidden but for the first letter: a***@mail.com. */
    public static String encodeEmail(String email) {
        if (email == null || !email.contains("@")) {
            return email;
        }
        int at = email.indexOf('@');
        // Works from the first '@'. "@x.com" has nothing before it and becomes "***@x.com".
        return (at > 0 ? email.substring(0, 1) : "") + "***" + email.substring(at);
    }

    /** The account with all but its last four characters hidden. */
    public static String encodeInstitution(String account) {
        // Accounts of four characters or fewer are shown whole.
        if (account == null || account.length() <= 4) {
            return account;
        }
        return "****" + account.substring(account.length() - 4);
    }

    // ------------------------------------------------------------ errors

    public static String getErrorMsg(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        // A null message falls back to the class's simple name, but an empty message is returned
        // as is.
        return throwable.getMessage() == null ? throwable.getClass().getSimpleName() : throwable.getMessage();
    }

    /** The message of the throwable or of the first cause that has one. */
    public static String getErrorMsgForce(Throwable throwable) {
        Throwable t = throwable;
        // Walks the cause chain and takes the first non-empty message. If none has one,
        // getErrorMsg gives the outer class name, or "" for null.
        while (t != null) {
            if (!TextUtils.isEmpty(t.getMessage())) {
                return t.getMessage();
            }
            t = t.getCause();
        }
        return getErrorMsg(throwable);
    }

    public static IOException getHttpErrorByCode(int code, String message) {
        // Code 404 with "Not Found" gives "HTTP 404 Not Found"; an empty message leaves only "HTTP
        // 404".
        return new IOException("HTTP " + code + (TextUtils.isEmpty(message) ? "" : " " + message));
    }

    // ------------------------------------------------------------ coloured text

    private static int color(int color, boolean isColorRes) {
        return isColorRes ? ResourceUtil.getColor(color) : color;
    }

    private static void colorAll(SpannableString spannable, String part, int color, boolean bold) {
        // An empty part must be skipped, or indexOf would keep finding it at the same index and
        // the loop would never end.
        if (TextUtils.isEmpty(part)) {
            return;
        }
        String text = spannable.toString();
        int start = text.indexOf(part);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (bold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The search resumes after each match, so matches don't overlap. "aaa" with part "aa"
            // is coloured once, at 0.
            start = text.indexOf(part, start + part.length());
        }
    }

    /** The whole text in the colour resource colorRes. */
    public static SpannableString getColorTextSpannable(CharSequence text, int colorRes) {
        return getColorIntTextSpannable(text, ResourceUtil.getColor(colorRes));
    }

    public static SpannableString getColorTextSpannable(int stringRes, int colorRes) {
        return getColorTextSpannable(ResourceUtil.getString(stringRes), colorRes);
    }

    /** The whole text in the colour of the theme attribute colorAttr. */
    public static SpannableString getColorTextSpannable(Context context, CharSequence text, int colorAttr) {
        return getColorIntTextSpannable(text, ResourceUtil.getColorFromTheme(context, colorAttr));
    }

    /** Each given part of text coloured; isColorRes says whether color is a resource id or a colour. */
    public static SpannableString getColorTextSpannable(CharSequence text, int color, boolean isColorRes, String... parts) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        for (String part : parts) {
            // The colour is resolved again for each part. Each part goes through colorAll, so all
            // its occurrences are coloured.
            colorAll(spannable, part, color(color, isColorRes), false);
        }
        return spannable;
    }

    /** As above for one part, in bold when bold. */
    public static SpannableString getColorTextSpannable(CharSequence text, int color, boolean isColorRes, String part, boolean bold) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        colorAll(spannable, part, color(color, isColorRes), bold);
        return spannable;
    }

    /** The text from start to end (cut to its length) coloured. */
    public static SpannableString getColorTextSpannable(CharSequence text, int color, boolean isColorRes, int start, int end) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // Clamps both ends to the text. For start 5 and end 50 on ten chars the span covers 5 to
        // 10, and an end before start gives an empty span.
        int from = Math.max(0, Math.min(start, spannable.length()));
        int to = Math.max(from, Math.min(end, spannable.length()));
        spannable.setSpan(new ForegroundColorSpan(color(color, isColorRes)), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static SpannableString getColorIntTextSpannable(CharSequence text, int color) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** Each given part coloured and sized by the dimension resource sizeRes. */
    public static SpannableString getSizedColorTextSpannable(CharSequence text, int color, int sizeRes, String... parts) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int size = ResourceUtil.getDimensionPixelSize(sizeRes);
        String string = spannable.toString();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            // Unlike colorAll, only the first occurrence of each part is styled. color here is a
            // colour value, not a resource id.
            int start = string.indexOf(part);
            if (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(size), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /** The numbers in text coloured by the colour resource colorRes and bold. */
    public static SpannableString emphasizeNumberWithColor(CharSequence text, int colorRes) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // Matches whole and decimal numbers such as "12.5". In "3." only "3" matches, because the
        // fraction needs a digit after the dot.
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(spannable);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(colorRes)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** text with clickable shown in the link colour; clicking it runs onClick with the text view. */
    public static SpannableString getClickBlueSpan(final TextView textView, String text, String clickable, final View.OnClickListener onClick) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // Only the first occurrence of clickable becomes a link. An empty or absent one leaves the
        // text plain and the view's movement method untouched.
        int start = TextUtils.isEmpty(clickable) ? -1 : spannable.toString().indexOf(clickable);
        if (start >= 0) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The listener gets the text view passed in, not the widget the span reports.
                    onClick.onClick(textView);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ResourceUtil.getColor(R.color.text_link2));
                    // Link colour comes from text_link2, with the usual underline turned off.
                    ds.setUnderlineText(false);
                }
            }, start, start + clickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod, taps never reach a ClickableSpan. The caller must still
            // set the returned text on this view.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return spannable;
    }
}
