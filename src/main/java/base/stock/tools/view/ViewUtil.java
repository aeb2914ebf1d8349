/*
 * Static helpers that the screens call directly; nothing is instantiated, and many methods do
 * nothing when given a null view. Two pieces of state are shared by all callers: lastClickTime,
 * which every isFastClick call reads and may update, and countDownTimer, so startCountDown keeps
 * one running timer and cancels the one before it. The input checks read text through parse and
 * report failures through setRawError or invalidEditText, which turn the text red. A watcher from
 * validOnTextChange, or clearErrorStatus, undoes that. Every text-link helper ends in span or
 * addHtmlLink, which lay LinkSpan objects over the text, and the TextView variants also install
 * LinkMovementMethod so taps reach those spans.
 */
package base.stock.tools.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.animation.CycleInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import base.stock.R;
import base.stock.tools.ResourceUtil;

/**
 * The view helpers the screens share: visibility, sizes and margins, inflating, dialogs and
 * popups, keyboard and focus, input checks with their error hints, links in text and fast-click
 * filtering.
 */
public class ViewUtil {

    /**
     * Read only by setViewPadding, to choose the one side whose padding is replaced.
     */
    public enum DIRECTION { Left, Top, Right, Bottom }

    /**
     * For links made by span, link is the matched key text itself; for links made by addHtmlLink,
     * it is the href URL of the anchor.
     */
    public interface OnClickHyperlinkListener {
        void onClick(View view, String link);
    }

    /**
     * Callbacks forwarded from the single shared timer in startCountDown. A timer stopped through
     * cancelCountDown, or replaced by a new start, never reaches onFinish.
     */
    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    /**
     * Window in milliseconds used by the isFastClick overloads that take no interval.
     */
    private static final long DEFAULT_CLICK_INTERVAL = 500;
    /**
     * Shared by every caller in the process, in elapsedRealtime milliseconds. 0 means no click has
     * been recorded yet, so the very first click is never fast.
     */
    private static long lastClickTime;
    /**
     * Holds the only timer started here. It is reset to null on finish or cancel, so a non-null
     * value means a countdown is running.
     */
    private static CountDownTimer countDownTimer;

    // ---------------------------------------------------------------- visibility

    public static void setVisibleOrGone(View view, boolean visible) {
        // GONE also removes the view from layout, unlike the INVISIBLE used by
        // setVisibleOrInvisible.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setVisibleOrInvisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static void showView(View view) {
        setVisibleOrGone(view, true);
    }

    public static void hideView(View view) {
        setVisibleOrGone(view, false);
    }

    /**
     * Null entries are skipped one by one, so one missing view does not stop the others from being
     * shown.
     */
    public static void showViews(View... views) {
        for (View view : views) {
            setVisibleOrGone(view, true);
        }
    }

    public static void hideViews(View... views) {
        for (View view : views) {
            setVisibleOrGone(view, false);
        }
    }

    /**
     * INVISIBLE keeps each view's space in the layout while hiding it.
     */
    public static void invisibleViews(View... views) {
        for (View view : views) {
            setVisibleOrInvisible(view, false);
        }
    }

    /**
     * Only the view's own flag is read, so a VISIBLE child inside a hidden parent still counts as
     * visible. A null view does not.
     */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** True when every given view is gone (a null view counts as gone). */
    public static boolean isGone(View... views) {
        // With no arguments the loop is skipped and the result is true.
        for (View view : views) {
            if (view != null && view.getVisibility() != View.GONE) {
                return false;
            }
        }
        return true;
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * The flag is applied to each view unchanged, so passing true enables them.
     */
    public static void disableViews(boolean enabled, View... views) {
        for (View view : views) {
            setEnabled(view, enabled);
        }
    }

    /** Enables or disables a view and, for a group, all of its children. */
    public static void setGroupEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        // The view itself is set before its children, so both groups and leaves end up with the
        // flag. The recursion goes as deep as the hierarchy.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setGroupEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public static void setChecked(View view, boolean checked) {
        // Checkable widgets get a real checked state. Any other non-null view gets its selected
        // state instead, so state_selected selectors can show it.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else if (view != null) {
            view.setSelected(checked);
        }
    }

    // ---------------------------------------------------------------- inflating

    public static View newInstance(Context context, int layoutId) {
        // With a null root, the layout's root layout_ attributes are not turned into LayoutParams.
        // The view gets default params when it is later added somewhere.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static View newInstance(ViewGroup parent, int layoutId) {
        // The parent supplies LayoutParams but attachToRoot is false, so the caller must add the
        // view itself. parent must not be null, because its context is read.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public static View newInstance(Context context, ViewGroup parent, int layoutId) {
        // The context is taken separately from the parent, so a themed context can be used, and
        // parent may be null here.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    // ---------------------------------------------------------------- fast click

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_CLICK_INTERVAL, true);
    }

    public static boolean isFastClick(boolean recordWhenFast) {
        return isFastClick(DEFAULT_CLICK_INTERVAL, recordWhenFast);
    }

    public static boolean isFastClick(long interval) {
        return isFastClick(interval, true);
    }

    /**
     * True when this click comes within interval ms of the last one. recordWhenFast decides whether
     * a fast click also restarts the interval.
     */
    public static boolean isFastClick(long interval, boolean recordWhenFast) {
        long now = SystemClock.elapsedRealtime();
        // A click is fast only if one has been recorded, the gap is not negative, and the gap is
        // under interval. Example with 500: last 1000, now 1300 gives 300 and is fast; now 1600
        // gives 600 and is not.
        boolean fast = lastClickTime != 0 && now - lastClickTime >= 0 && now - lastClickTime < interval;
        // A slow click is always recorded. Taps every 300 ms with a 500 window: with
        // recordWhenFast true, the clicks at 300, 600 and 900 are each fast and reset the clock,
        // so every tap after the first is blocked. With false, the gap is measured from the last
        // accepted click, so the clicks at 0, 600 and 1200 pass.
        if (!fast || recordWhenFast) {
            lastClickTime = now;
        }
        return fast;
    }

    // ---------------------------------------------------------------- text views

    public static void setTextSize(TextView textView, int dimenRes) {
        if (textView != null) {
            // The dimension resource is resolved to pixels and applied in pixel units, so neither
            // density nor font scale is applied a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(dimenRes));
        }
    }

    /** The size in pixels. */
    public static void setTextSize(TextView textView, float px) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    /** Switches the text views in the given views to dip units (kept for restoring) so a bitmap ignores the font scale. */
    public static void setTextSizeWithUnitDip(View... views) {
        for (View view : views) {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    setTextSizeWithUnitDip(group.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // getTextSize is already in pixels, with the font scale included. Dividing by
                // density gives dips that no longer follow the font scale: 42 px at density 3
                // becomes 14 dip, which draws at 42 px whatever the user's font setting.
                float px = textView.getTextSize();
                // The pixel size is kept in a tag so restoreTextSizeWithUnitPx can put it back.
                // Calls to that method are expected after this one.
                textView.setTag(R.id.tag_text_size_px, px);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, px / textView.getResources().getDisplayMetrics().density);
            }
        }
    }

    public static void restoreTextSizeWithUnitPx(View... views) {
        for (View view : views) {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    restoreTextSizeWithUnitPx(group.getChildAt(i));
                }
            } else if (view instanceof TextView && view.getTag(R.id.tag_text_size_px) instanceof Float) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) view.getTag(R.id.tag_text_size_px));
                // The tag is cleared, so a second restore does nothing, and views never passed to
                // setTextSizeWithUnitDip are left alone.
                view.setTag(R.id.tag_text_size_px, null);
            }
        }
    }

    /** direction: 0 left, 1 top, 2 right, 3 bottom; 0 or null clears the drawables. */
    public static void setTextViewDrawable(TextView textView, int resId, int direction) {
        if (textView == null) {
            return;
        }
        // A resource id of 0 becomes a null drawable, which clears all four sides.
        setTextViewDrawable(textView, resId == 0 ? null : ResourceUtil.getDrawable(textView.getContext(), resId), direction);
    }

    public static void setTextViewDrawable(TextView textView, Drawable drawable, int direction) {
        if (textView == null) {
            return;
        }
        // The array starts with all four slots null, so drawables already set on the other sides
        // are removed. A direction outside 0 to 3 clears everything.
        Drawable[] drawables = new Drawable[4];
        if (drawable != null && direction >= 0 && direction < 4) {
            drawables[direction] = drawable;
        }
        // Each drawable is given its own intrinsic size as bounds.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public static void setTextViewDrawableByAttr(TextView textView, int attrId, int direction) {
        if (textView != null) {
            // The theme attribute is resolved against the view's own context. The same one-side
            // rule as setTextViewDrawable then applies.
            setTextViewDrawable(textView, ResourceUtil.getDrawableFromTheme(textView.getContext(), attrId), direction);
        }
    }

    public static void setTextViewDrawables(TextView textView, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (textView != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    public static boolean hasTextViewDrawable(TextView textView, int direction) {
        // getCompoundDrawables returns left, top, right, bottom, so direction uses the same 0 to 3
        // numbering as setTextViewDrawable.
        return textView != null && direction >= 0 && direction < 4 && textView.getCompoundDrawables()[direction] != null;
    }

    public static float getTextWidth(TextView textView) {
        // The text is measured as a plain string with the view's current paint. Spans, padding and
        // compound drawables are not counted.
        return textView == null ? 0 : getTextWidth(textView, String.valueOf(textView.getText()));
    }

    public static float getTextWidth(TextView textView, String text) {
        if (textView == null || text == null) {
            return 0;
        }
        // measureText gives the width of a single unwrapped line at the paint's current size.
        return textView.getPaint().measureText(text);
    }

    /** Cuts content to at most len characters. */
    public static String getStringWithLen(String content, int len) {
        // A null content, or one no longer than len, is returned unchanged. len must not be
        // negative when content is longer.
        if (content == null || content.length() <= len) {
            return content;
        }
        return content.substring(0, len);
    }

    /** The largest text size, stepping down from max to min, at which text fits maxWidth on one line. */
    public static float findLargestTextSizeWhichFits(CharSequence text, int maxWidth, float min, float max, float step, Paint paint) {
        // The search works on a copy, so the caller's paint keeps its text size.
        Paint measure = new Paint(paint);
        float size = max;
        String string = String.valueOf(text);
        // min itself is never measured; the method returns it once size reaches min or below.
        // Example: max 20, min 10, step 3 tries 20, 17, 14 and 11, then returns 10. A step of 0 or
        // less is treated as 1, so the loop always ends.
        while (size > min) {
            measure.setTextSize(size);
            if (measure.measureText(string) <= maxWidth) {
                return size;
            }
            size -= step > 0 ? step : 1;
        }
        return min;
    }

    /** The largest text size that lets text fit the width and height; bounds receives the size used. */
    public static float findLargestTextSizeWhichFits(CharSequence text, int availableWidth, int availableHeight, float min, float max,
                                                     float step, TextPaint paint, Rect bounds) {
        // The search works on a copy, so the caller's paint keeps its text size.
        TextPaint measure = new TextPaint(paint);
        float size = max;
        float stepSize = step > 0 ? step : 1;
        while (true) {
            measure.setTextSize(size);
            // Text wraps at the available width, which is clamped to at least 1 px, so a larger
            // size can add lines and grow the height.
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), measure, Math.max(availableWidth, 1)).build();
            float width = 0;
            // The widest real line is compared and reported, not the layout's width.
            for (int i = 0; i < layout.getLineCount(); i++) {
                width = Math.max(width, layout.getLineWidth(i));
            }
            boolean fits = layout.getHeight() <= availableHeight && width <= availableWidth;
            // The loop stops on a fit, or when the next step would fall below min. Example: max
            // 20, min 12, step 5 tries 20 and 15; since 10 is below 12, it returns 12 if 15 did
            // not fit, with bounds still describing the layout at 15.
            if (fits || size - stepSize < min) {
                if (bounds != null) {
                    // The width is rounded up, so the rectangle covers fractional line widths.
                    bounds.set(0, 0, (int) Math.ceil(width), layout.getHeight());
                }
                return fits ? size : min;
            }
            size -= stepSize;
        }
    }

    /**
     * A horizontal gradient from left to left + width. With CLAMP, the edge colours continue
     * beyond both ends.
     */
    public static Shader getGradientForBlackGolden(float left, float width) {
        return new LinearGradient(left, 0, left + width, 0,
                new int[]{Color.parseColor("#F6DDAE"), Color.parseColor("#D6A866")}, null, Shader.TileMode.CLAMP);
    }

    // ---------------------------------------------------------------- sizes, margins and padding

    public static void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that has no params yet gets fresh ones, with the other dimension set to a
        // default.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        // The params are set back on the view, so it requests a new layout rather than keeping the
        // old size.
        view.setLayoutParams(params);
    }

    public static void setViewWidth(View view, int width) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = width;
        view.setLayoutParams(params);
    }

    public static void setWidth(View view, int width) {
        setViewWidth(view, width);
    }

    public static void setViewWH(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setViewWidthMatchParent(View view) {
        setViewWidth(view, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Makes the height width / ratio once the view is laid out. */
    public static void setViewHeightByRatio(final View view, final double ratio) {
        // A ratio of zero or less is ignored, so there is no division by zero and no negative
        // height.
        if (view == null || ratio <= 0) {
            return;
        }
        // Posting waits until layout has given the view a width. Example: width 1080 with ratio
        // 1.5 gives a height of 720.
        view.post(() -> setViewHeight(view, (int) (view.getWidth() / ratio)));
    }

    public static void setViewWeight(View view, float weight) {
        // Only LinearLayout children carry a weight; other views are left unchanged.
        if (view != null && view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.weight = weight;
            view.setLayoutParams(params);
        }
    }

    public static void setViewPadding(View view, DIRECTION direction, int padding) {
        if (view == null) {
            return;
        }
        // Only the chosen side takes the new value. A null direction rewrites all four sides with
        // their current values.
        view.setPadding(direction == DIRECTION.Left ? padding : view.getPaddingLeft(),
                direction == DIRECTION.Top ? padding : view.getPaddingTop(),
                direction == DIRECTION.Right ? padding : view.getPaddingRight(),
                direction == DIRECTION.Bottom ? padding : view.getPaddingBottom());
    }

    /**
     * Left and right get the same value; top and bottom keep theirs.
     */
    public static void setViewHorizontalPadding(View view, int padding) {
        if (view != null) {
            view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
        }
    }

    private static int dimen(View view, int dimenRes) {
        // Resource id 0 gives a margin of 0 px rather than leaving the side unchanged.
        // getDimensionPixelSize rounds the value to whole pixels.
        return dimenRes == 0 ? 0 : view.getResources().getDimensionPixelSize(dimenRes);
    }

    private static void setMargins(View view, int left, int top, int right, int bottom) {
        // A view whose params hold no margins, as when it is not attached or its parent has no
        // margin support, is skipped.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Any negative value means keep the current margin on that side, so these helpers cannot
        // set a negative margin. Example: setMarginTopPixel(view, 8) passes -1, 8, -1, -1, and
        // only the top changes.
        params.setMargins(left < 0 ? params.leftMargin : left, top < 0 ? params.topMargin : top,
                right < 0 ? params.rightMargin : right, bottom < 0 ? params.bottomMargin : bottom);
        // When start and end margins are set on the params, they take precedence over left and
        // right on resolution. The new value is written to both so they do not disagree.
        if (left >= 0) {
            params.setMarginStart(left);
        }
        if (right >= 0) {
            params.setMarginEnd(right);
        }
        view.setLayoutParams(params);
    }

    /** Margins by dimension resource (0 for none). */
    public static void setMarginLeft(View view, int dimenRes) {
        // The dimension resource is turned into pixels before the shared margin setter runs.
        if (view != null) setMargins(view, dimen(view, dimenRes), -1, -1, -1);
    }

    public static void setMarginTop(View view, int dimenRes) {
        if (view != null) setMargins(view, -1, dimen(view, dimenRes), -1, -1);
    }

    public static void setMarginRight(View view, int dimenRes) {
        if (view != null) setMargins(view, -1, -1, dimen(view, dimenRes), -1);
    }

    /** Margins in pixels. */
    public static void setMarginLeftPixel(View view, int px) {
        // The value is used directly as pixels, with no resource lookup.
        setMargins(view, px, -1, -1, -1);
    }

    public static void setMarginTopPixel(View view, int px) {
        setMargins(view, -1, px, -1, -1);
    }

    public static void setMarginRightPixel(View view, int px) {
        setMargins(view, -1, -1, px, -1);
    }

    public static void setMarginBottomPixel(View view, int px) {
        setMargins(view, -1, -1, -1, px);
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /** Moves the given children of parent so that they stand in the given order, keeping their slots. */
    public static void ensureChildenOrder(ViewGroup parent, View... children) {
        if (parent == null) {
            return;
        }
        // first becomes the smallest current index among the given children. They are then placed
        // at first, first + 1 and so on, in argument order.
        int first = Integer.MAX_VALUE;
        for (View child : children) {
            int index = parent.indexOfChild(child);
            // If any given child is not in parent, nothing changes. With no children, both loops
            // are skipped.
            if (index < 0) {
                return;
            }
            first = Math.min(first, index);
        }
        for (int i = 0; i < children.length; i++) {
            View child = children[i];
            // Moving a child shifts the views behind it, so the check is made again for each
            // position. Example: A at 2, X at 3, B at 4 with (A, B): A stays, B moves to 3, and X
            // shifts to 4.
            if (parent.indexOfChild(child) != first + i) {
                // The params are read before removal, so addView puts the child back with the same
                // layout params.
                ViewGroup.LayoutParams params = child.getLayoutParams();
                parent.removeView(child);
                parent.addView(child, first + i, params);
            }
        }
    }

    public static int[] getLocationOnScreen(View view) {
        // Returns x and y in screen pixels; both stay 0 for a null view.
        int[] location = new int[2];
        if (view != null) {
            view.getLocationOnScreen(location);
        }
        return location;
    }

    public static boolean isPointInsideView(float x, float y, View view) {
        if (view == null) {
            return false;
        }
        int[] location = getLocationOnScreen(view);
        // The edges are inclusive. x and y must be screen coordinates, such as raw event
        // positions, because the bounds come from getLocationOnScreen.
        return x >= location[0] && x <= location[0] + view.getWidth() && y >= location[1] && y <= location[1] + view.getHeight();
    }

    /** True while the pointer stays within the touch slop of where it went down. */
    public static boolean isTouchSlop(MotionEvent event, float initialX, float initialY) {
        // The static getTouchSlop value is in dips, so it is scaled by the system display density
        // to get pixels. A slop of 8 at density 3 gives 24 px.
        float slop = ViewConfiguration.getTouchSlop() * Resources.getSystem().getDisplayMetrics().density;
        // Each axis is checked on its own with strict less-than, so the allowed area is a square
        // around the start point.
        return Math.abs(event.getX() - initialX) < slop && Math.abs(event.getY() - initialY) < slop;
    }

    public static int measureContentWidth(Context context, ListAdapter adapter) {
        if (adapter == null) {
            return 0;
        }
        // A detached FrameLayout serves as parent, so adapters that inflate against a parent get
        // suitable LayoutParams. It is never shown.
        ViewGroup parent = new android.widget.FrameLayout(context);
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;
        // UNSPECIFIED lets each item report its natural width with no limit.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            int type = adapter.getItemViewType(i);
            // A view is only reused between consecutive items of the same type; a type change
            // drops it, so the adapter never receives a view of the wrong type.
            if (type != itemType) {
                itemType = type;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, parent);
            itemView.measure(spec, spec);
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
        return maxWidth;
    }

    public static void expandAllGroups(ExpandableListView listView) {
        expandAllGroups(listView, 0);
    }

    public static void expandAllGroups(ExpandableListView listView, int from) {
        ExpandableListAdapter adapter = listView == null ? null : listView.getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        // Groups before from are left as they are. A from at or past the group count expands
        // nothing.
        for (int i = from; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    public static void setEmptyView(AbsListView listView, View emptyView) {
        if (listView != null && emptyView != null) {
            listView.setEmptyView(emptyView);
        }
    }

    public static void addOnGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Methods on an observer that is no longer alive throw IllegalStateException, so a dead
        // observer is skipped.
        if (observer != null && observer.isAlive()) {
            observer.addOnGlobalLayoutListener(listener);
        }
    }

    public static void removeOnGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (observer != null && observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }

    // ---------------------------------------------------------------- animations

    public static void shake(View view) {
        if (view == null) {
            return;
        }
        // The view moves 10 px to the right. CycleInterpolator(4) turns that into four
        // back-and-forth swings over 400 ms, ending where it started. The layout position never
        // changes.
        TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setInterpolator(new CycleInterpolator(4));
        animation.setDuration(400);
        view.startAnimation(animation);
    }

    public static void blink(View view) {
        if (view == null) {
            return;
        }
        // Fades to 20% opacity. With REVERSE and 3 repeats it plays four times in all (out, in,
        // out, in), 1200 ms in total, and ends fully opaque.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.2f);
        animation.setDuration(300);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(3);
        view.startAnimation(animation);
    }

    public static void startCountDown(int count, long interval, final CountDownListener listener) {
        // Any earlier countdown is stopped first, so only one listener receives ticks. The earlier
        // listener gets no onFinish.
        cancelCountDown();
        // count * interval is computed as a long, because interval is a long. Example: 60 and 1000
        // give a 60000 ms countdown that ticks about once per second.
        countDownTimer = new CountDownTimer(count * interval, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The field is cleared before the listener runs. A new countdown started from
                // onFinish is then kept, rather than being wiped afterwards.
                countDownTimer = null;
                listener.onFinish();
            }
        }.start();
    }

    public static void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    // ---------------------------------------------------------------- dialogs and popups

    public static void showDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        // The activity is found from the dialog's own context, then the same checks as the
        // two-argument variant apply. If no activity is found, the dialog is still shown.
        Activity activity = base.stock.tools.ViewUtilKt.contextToActivity(dialog.getContext());
        showDialog(activity, dialog);
    }

    /** Shows the dialog unless its activity is finishing or gone. */
    public static void showDialog(Context context, Dialog dialog) {
        // A dialog that is already showing is not shown again.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Activity activity = base.stock.tools.ViewUtilKt.contextToActivity(context);
        // A non-activity context gives null here and goes on to show. An activity that is
        // finishing or destroyed blocks the call.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        try {
            // show throws BadTokenException when the window token is no longer valid. It is
            // caught, so a late show does not crash.
            dialog.show();
        } catch (WindowManager.BadTokenException ignored) {
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                // dismiss can throw IllegalArgumentException when the dialog's window is already
                // detached. It is caught, so a late dismiss does not crash.
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public static void dismissDialog(PopupWindow popupWindow) {
        // Kept as another name for dismissPopup.
        dismissPopup(popupWindow);
    }

    public static void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static void setTransparentBg(Dialog dialog) {
        if (dialog != null && dialog.getWindow() != null) {
            // The window's default background is replaced, so only the dialog's own layout draws.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static void setPopupClickOutsideDismiss(PopupWindow popupWindow) {
        if (popupWindow != null) {
            // A background plus outside-touchable lets a touch outside the popup dismiss it.
            // Focusable also lets the back key dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
    }

    // ---------------------------------------------------------------- keyboard and focus

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Only the view's window token is used, so any view in the same window can be passed.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first, because showSoftInput acts on the focused view. SHOW_IMPLICIT
        // is only a request that the system may decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboardAndFocusEdit(Context context, EditText editText) {
        if (editText == null) {
            return;
        }
        // Focus and cursor are set before the keyboard is asked for. The context argument is not
        // used.
        setFocusOnEditText(editText);
        showKeyboard(editText);
    }

    public static void showKeyboardWhenFocused(Dialog dialog) {
        if (dialog != null && dialog.getWindow() != null) {
            // Asks for the keyboard to be shown when the dialog window gains focus, so it should
            // be set before the dialog is shown.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /** True when the visible part of the window is clearly shorter than the screen. */
    public static boolean isKeyboardShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        View root = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        root.getWindowVisibleDisplayFrame(rect);
        int screenHeight = root.getRootView().getHeight();
        // Example: root height 2000 with visible bottom 1500 leaves 500, which is more than 300,
        // so the keyboard counts as showing. A bottom of 1900 leaves 100, which does not.
        return screenHeight - rect.bottom > screenHeight * 0.15;
    }

    public static void clearFocusOnEditText(EditText editText) {
        if (editText != null) {
            // Focus is dropped before the keyboard is hidden.
            editText.clearFocus();
            hideKeyboard(editText);
        }
    }

    public static void setFocusOnEditText(EditText editText) {
        if (editText != null) {
            // Both flags are set, so requestFocus also succeeds in touch mode.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            placeEditTextCursorAtLast(editText);
        }
    }

    public static void placeEditTextCursorAtLast(EditText editText) {
        if (editText != null && editText.getText() != null) {
            // The cursor goes after the last character.
            editText.setSelection(editText.getText().length());
        }
    }

    // ---------------------------------------------------------------- input checks

    public static boolean isEmpty(TextView textView) {
        // Text that is only whitespace counts as empty, and so does a null view.
        return textView == null || TextUtils.isEmpty(textView.getText().toString().trim());
    }

    /**
     * The string resource is resolved first, then handled as in setRawError.
     */
    public static void setError(EditText editText, int stringRes) {
        setRawError(editText, ResourceUtil.getString(stringRes));
    }

    public static void setError(EditText editText, String error) {
        setRawError(editText, error);
    }

    public static void setRawError(EditText editText, String error) {
        if (editText != null) {
            editText.setError(error);
            // The error popup is shown and the text is also turned red.
            invalidEditText(editText);
        }
    }

    /** Marks the text as wrong by its colour; the colour comes back on the next edit (see validOnTextChange). */
    public static void invalidEditText(EditText editText) {
        if (editText != null) {
            // The red stays until clearErrorStatus runs or a watcher from validOnTextChange fires.
            editText.setTextColor(ResourceUtil.getColor(editText.getContext(), R.color.red_f75d));
        }
    }

    public static void clearErrorStatus(EditText editText) {
        if (editText != null) {
            editText.setError(null);
            // The colour goes back to the theme's primary text colour, not to whatever colour the
            // field had before.
            editText.setTextColor(ResourceUtil.getColorFromTheme(editText.getContext(), android.R.attr.textColorPrimary));
        }
    }

    /** Restores colorRes as the text colour and clears the error each time the text changes. */
    public static void validOnTextChange(final EditText editText, final int colorRes) {
        if (editText == null) {
            return;
        }
        // Each call adds another watcher; none is removed. With two, both run in the order added,
        // so the colour from the later call wins. The watcher also fires when the text is set in
        // code.
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                editText.setError(null);
                editText.setTextColor(ResourceUtil.getColor(editText.getContext(), colorRes));
            }
        });
    }

    /** As validOnTextChange, with the colour taken from a theme attribute. */
    public static void validAttrOnTextChange(final EditText editText, final int colorAttr) {
        if (editText == null) {
            return;
        }
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                editText.setError(null);
                editText.setTextColor(ResourceUtil.getColorFromTheme(editText.getContext(), colorAttr));
            }
        });
    }

    public static boolean verifyInputWithHint(EditText editText) {
        // A blank or whitespace-only field fails and shows the error.
        if (isEmpty(editText)) {
            setError(editText, R.string.common_enter_password);
            return false;
        }
        return true;
    }

    public static boolean verifyNumberPasswordWithHint(EditText editText) {
        // A null field counts as empty; setError does nothing for it, so the result is just false.
        String text = editText == null ? "" : editText.getText().toString();
        // The text is not trimmed, so a space counts as a non-digit and fails the next check.
        if (TextUtils.isEmpty(text)) {
            setError(editText, R.string.common_please_enter_a_digit_passwor);
            return false;
        }
        // isDigitsOnly checks each character with Character.isDigit, so digits from any script
        // pass.
        if (!TextUtils.isDigitsOnly(text)) {
            setError(editText, R.string.common_trade_password_contains_nonnumeric_character);
            return false;
        }
        return true;
    }

    public static boolean verifyGroupNameWithHint(EditText editText) {
        // A group name must be 1 to 20 characters after trimming.
        return verifyNameWithHint(editText, 1, 20);
    }

    /** The trimmed name must be between min and max characters long. */
    public static boolean verifyNameWithHint(EditText editText, int min, int max) {
        // Length is counted after trimming, in UTF-16 units, so " ab " counts as 2.
        String text = editText == null ? "" : editText.getText().toString().trim();
        if (text.length() < min) {
            setError(editText, R.string.common_name_must_be_at_least);
            return false;
        }
        if (text.length() > max) {
            setError(editText, R.string.common_name_cannot_exceed_character);
            return false;
        }
        return true;
    }

    public static boolean verifyPositiveNumberWithHint(EditText editText, boolean ignoreSign) {
        // The error is always shown on the field.
        return verifyPositiveNumberWithHint(editText, editText == null ? null : editText.getText().toString(), true, ignoreSign);
    }

    public static boolean verifyPositiveNumberWithHint(EditText editText, boolean showWarning, boolean ignoreSign) {
        return verifyPositiveNumberWithHint(editText, editText == null ? null : editText.getText().toString(), showWarning, ignoreSign);
    }

    public static boolean verifyPositiveNumberWithHint(EditText editText, String value, boolean showWarning, boolean ignoreSign) {
        // markInvalid is passed as true, so even with showWarning false the text turns red on
        // failure.
        return verifyPositiveNumberWithHintAndReturnError(editText, value, showWarning, ignoreSign, true) == null;
    }

    /**
     * Null when value is a number above zero (any number when ignoreSign, as for futures prices);
     * else the error text, shown on the field when showWarning.
     */
    public static String verifyPositiveNumberWithHintAndReturnError(EditText editText, String value, boolean showWarning,
                                                                    boolean ignoreSign, boolean markInvalid) {
        String error = null;
        // Commas are removed before parsing, so "1,234.50" reads as 1234.50.
        BigDecimal number = parse(value);
        if (number == null) {
            // A null or empty value gets one message; anything else that does not parse gets
            // another. " " is not empty, trims to "", fails to parse, and gets the second message.
            error = ResourceUtil.getString(TextUtils.isEmpty(value) ? R.string.common_input_cannot_be_null : R.string.common_please_enter_number);
        } else if (!ignoreSign && number.signum() <= 0) {
            error = ResourceUtil.getString(R.string.common_value_must_be_greater_than);
        }
        if (error != null) {
            // showWarning shows the popup and red text. Otherwise markInvalid turns the text red
            // only. With both false, the error text is simply returned.
            if (showWarning) {
                setRawError(editText, error);
            } else if (markInvalid) {
                invalidEditText(editText);
            }
        }
        return error;
    }

    public static boolean verifyIntegerWithHint(EditText editText, boolean showWarning) {
        return verifyIntegerWithHintAndReturnError(editText, showWarning, true) == null;
    }

    /** Null when the text is a whole number above zero; else the error text. */
    public static String verifyIntegerWithHintAndReturnError(EditText editText, boolean showWarning, boolean markInvalid) {
        String value = editText == null ? null : editText.getText().toString();
        BigDecimal number = parse(value);
        String error = null;
        // A positive scale after stripping trailing zeros means a fraction: "3.00" passes, "3.5"
        // fails, and "0" fails on its sign. "1e3" becomes 1000 with a negative scale and passes.
        // Every failure except empty input uses the same number message.
        if (number == null || number.signum() <= 0 || number.stripTrailingZeros().scale() > 0) {
            error = ResourceUtil.getString(TextUtils.isEmpty(value) ? R.string.common_input_cannot_be_null : R.string.common_please_enter_number);
            if (showWarning) {
                setRawError(editText, error);
            } else if (markInvalid) {
                invalidEditText(editText);
            }
        }
        return error;
    }

    private static BigDecimal parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Commas are removed anywhere in the text before trimming. BigDecimal also accepts a
            // leading sign and exponents, such as "+5" or "2E2".
            return new BigDecimal(value.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- links

    /** Makes each link key of links inside message clickable. */
    public static CharSequence addLink(CharSequence message, Map<String, OnClickHyperlinkListener> links) {
        // A null message becomes empty text. Keys that overlap each get their own spans.
        SpannableString spannable = new SpannableString(message == null ? "" : message);
        if (links != null) {
            for (Map.Entry<String, OnClickHyperlinkListener> entry : links.entrySet()) {
                // A colour of 0 keeps the default link colour set up by ClickableSpan.
                span(spannable, entry.getKey(), 0, true, entry.getValue());
            }
        }
        return spannable;
    }

    public static CharSequence addLink(CharSequence message, Map<String, OnClickHyperlinkListener> links, int colorRes, boolean underline) {
        SpannableString spannable = new SpannableString(message == null ? "" : message);
        if (links != null) {
            for (Map.Entry<String, OnClickHyperlinkListener> entry : links.entrySet()) {
                // A non-zero colorRes is resolved to a colour value here; 0 keeps the default link
                // colour.
                span(spannable, entry.getKey(), colorRes == 0 ? 0 : ResourceUtil.getColor(colorRes), underline, entry.getValue());
            }
        }
        return spannable;
    }

    public static CharSequence addLink(CharSequence message, List<String> links) {
        return addLink(message, links, null);
    }

    public static CharSequence addLink(CharSequence message, List<String> links, OnClickHyperlinkListener listener) {
        SpannableString spannable = new SpannableString(message == null ? "" : message);
        if (links != null) {
            for (String link : links) {
                // All keys share one listener. With a null listener, the spans look like links but
                // do nothing when tapped.
                span(spannable, link, 0, true, listener);
            }
        }
        return spannable;
    }

    public static CharSequence addLink(CharSequence message, String link) {
        return addLink(message, link, null);
    }

    public static CharSequence addLink(CharSequence message, String link, OnClickHyperlinkListener listener) {
        SpannableString spannable = new SpannableString(message == null ? "" : message);
        span(spannable, link, 0, true, listener);
        return spannable;
    }

    public static CharSequence addLink(CharSequence message, String link, int colorRes, boolean underline) {
        return addLink(message, link, colorRes, underline, null);
    }

    public static CharSequence addLink(CharSequence message, String link, int colorRes, boolean underline, OnClickHyperlinkListener listener) {
        SpannableString spannable = new SpannableString(message == null ? "" : message);
        span(spannable, link, colorRes == 0 ? 0 : ResourceUtil.getColor(colorRes), underline, listener);
        return spannable;
    }

    public static CharSequence addLinks(CharSequence message, String link, int colorRes, boolean underline, OnClickHyperlinkListener listener) {
        // Another name for the five-argument addLink with a single link.
        return addLink(message, link, colorRes, underline, listener);
    }

    public static CharSequence addLinkByColor(CharSequence message, String link, int color, boolean underline, OnClickHyperlinkListener listener) {
        // color is a colour value used directly, not a resource id; 0 keeps the default.
        SpannableString spannable = new SpannableString(message == null ? "" : message);
        span(spannable, link, color, underline, listener);
        return spannable;
    }

    public static void addLink(TextView textView, int textRes, int linkRes) {
        addLink(textView, textRes, linkRes, null);
    }

    public static void addLink(TextView textView, int textRes, int linkRes, OnClickHyperlinkListener listener) {
        // Uses an underline and the default link colour.
        addLink(textView, textRes, linkRes, true, 0, listener);
    }

    public static void addLink(TextView textView, int textRes, int linkRes, boolean underline, int colorRes) {
        addLink(textView, textRes, linkRes, underline, colorRes, null);
    }

    public static void addLink(TextView textView, int textRes, int linkRes, boolean underline, int colorRes, OnClickHyperlinkListener listener) {
        // Both resources are resolved to strings, then the String variant does the work.
        addLink(textView, ResourceUtil.getString(textRes), ResourceUtil.getString(linkRes), underline, colorRes, listener);
    }

    public static void addLink(TextView textView, String text, String link) {
        addLink(textView, text, link, true, 0, null);
    }

    public static void addLink(TextView textView, String text, String link, OnClickHyperlinkListener listener) {
        addLink(textView, text, link, true, 0, listener);
    }

    public static void addLink(TextView textView, String text, List<String> links) {
        addLink(textView, text, links, null);
    }

    public static void addLink(TextView textView, String text, List<String> links, OnClickHyperlinkListener listener) {
        if (textView != null) {
            // Unlike the single-link variant below, this one leaves the highlight colour alone, so
            // taps show the default highlight.
            textView.setText(addLink(text, links, listener));
            // ClickableSpans only receive taps when the TextView uses LinkMovementMethod.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static void addLink(TextView textView, String text, String link, boolean underline, int colorRes, OnClickHyperlinkListener listener) {
        if (textView == null) {
            return;
        }
        textView.setText(addLink(text, link, colorRes, underline, listener));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background flash when a link is tapped.
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /** Turns html with <a href> into text whose links call the listener with their url. */
    public static CharSequence addHtmlLink(CharSequence html, OnClickHyperlinkListener listener) {
        // Text that already has spans is used as is, keeping its URLSpans. Anything else is parsed
        // as HTML in legacy mode.
        Spanned spanned = html instanceof Spanned ? (Spanned) html : Html.fromHtml(String.valueOf(html), Html.FROM_HTML_MODE_LEGACY);
        // The spans are copied into a builder, so they can be swapped without changing the input.
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            // Each URLSpan, with its default of opening the URL, is replaced by a LinkSpan that
            // passes the URL to the listener. It uses the default colour and an underline.
            builder.removeSpan(span);
            builder.setSpan(new LinkSpan(0, true, listener, span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private static void span(SpannableString spannable, String link, int color, boolean underline, OnClickHyperlinkListener listener) {
        // An empty key would match at every index, so null and empty keys are skipped.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        String text = spannable.toString();
        // Each non-overlapping occurrence gets its own span, and the search resumes after the
        // previous match: "aa" in "aaa" matches only at 0.
        int start = text.indexOf(link);
        while (start >= 0) {
            spannable.setSpan(new LinkSpan(color, underline, listener, link), start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(link, start + link.length());
        }
    }

    /**
     * Draws with an optional colour and underline, and hands a click to the listener together with
     * the stored link.
     */
    private static class LinkSpan extends ClickableSpan {
        private final int color;
        private final boolean underline;
        private final OnClickHyperlinkListener listener;
        private final String link;

        LinkSpan(int color, boolean underline, OnClickHyperlinkListener listener, String link) {
            this.color = color;
            this.underline = underline;
            this.listener = listener;
            this.link = link;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (listener != null) {
                listener.onClick(widget, link);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // super applies the link colour and underline first; the fields then override them.
            super.updateDrawState(ds);
            // 0 means keep the link colour from super, so a fully transparent colour cannot be
            // chosen here.
            if (color != 0) {
                ds.setColor(color);
            }
            ds.setUnderlineText(underline);
        }
    }

    /**
     * Empty bodies for the two earlier callbacks, so the anonymous watchers above only implement
     * afterTextChanged.
     */
    private abstract static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
