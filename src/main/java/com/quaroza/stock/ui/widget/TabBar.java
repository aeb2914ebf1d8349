/*
 * A tab strip that builds one inflated item per label inside a SmartSplitLayout and keeps exactly
 * one tab marked as selected. Labels, colours, sizes, margins and the layout mode come from XML
 * attributes in the constructor; then initTabs builds the views and reapplies the current
 * selection. Setters that change the structure (labels, tab count, layout mode, English text size)
 * throw away the container and call initTabs again, so per-tab views never outlive a rebuild, but
 * currentSelectedPosition does. Selection can come from a tab click, an attached ViewPager's page
 * change, or direct setCurrentTab calls, and it is reported through OnTabSelectedListener with
 * isClick telling a click from a programmatic change.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.viewpager.widget.ViewPager;

import base.stock.drawable.BlackGoldenTextSpanKt;
import base.stock.tools.LanguageUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.common.ui.R;
import com.quaroza.stock.ui.drawable.BlackGradientDrawableWrapper;
import com.quaroza.stock.utils.UIUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The three mode constants pick how items are sized in initTabs: equal width gives every item
 * weight 1 and zero width, while the other two wrap each item's content, and flow mode also puts a
 * fixed gap between neighbours.
 */
public class TabBar extends RelativeLayout implements View.OnClickListener {
    public static final int EQUAL_WIDTH_MODE = 1;
    public static final int EQUAL_PADDING_MODE = 2;
    public static final int FLOW_MODE = 3;
    private int myLayoutMode = EQUAL_WIDTH_MODE;
    private boolean widthWrap;
    private boolean isMediumFont;
    private int tabCount;
    private ColorStateList textColor;
    private boolean textSizeAuto;
    private float textPadding;
    /**
     * Label source for every rebuild; its length can exceed the number of built tabs (the
     * constructor sizes it to at least 7), so bounds checks against it and against tabGroup
     * differ.
     */
    private String[] tabArray;
    private float textSize;
    private int textStyle;
    private float selectedTextSize;
    private float scrollWidth;
    private boolean reselectEnabled;
    /**
     * Kept across rebuilds so initTabs can reselect the same index; if a rebuild leaves fewer tabs
     * than this index, setCurrentTab skips it and no tab is marked.
     */
    private int currentSelectedPosition = 0;
    private boolean withIndicator;
    /**
     * Holds a layout dimension, so the negative MATCH_PARENT and WRAP_CONTENT constants are valid
     * values besides pixel widths.
     */
    private int textLayoutWidth = -1;
    private int textBackgroundRes = 0;
    private int indicatorBackgroundRes = 0;
    private int textMarginStart = 0;
    private int textMarginTop = 0;
    private int textMarginEnd = 0;
    private int textMarginBottom = 0;
    private int textPaddingStart = 0;
    private int textPaddingTop = 0;
    private int textPaddingEnd = 0;
    private int textPaddingBottom = 0;
    private float tabGap = 0;
    private boolean drawBorder;
    /**
     * 外部依赖
     */
    private ViewPager mViewPager;
    private OnTabSelectedListener tabSelectedListener;
    /**
     * 内部依赖及其他
     */
    private TextView[] tabGroup;
    private View[] indicators;


    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returning here skips initTabs, so in the layout editor tabGroup stays null and
        // getTabCount reports 0.
        if (isInEditMode()) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabBar, 0, 0);
        widthWrap = a.getBoolean(R.styleable.TabBar_widthWrap, false);
        tabCount = a.getInteger(R.styleable.TabBar_tab_count, getResources().getInteger(R.integer.tab_bar_tab_count));


        // The default selector is loaded first and only replaced when the attribute is present, so
        // a missing attribute never leaves textColor unset.
        textColor = ResourceUtil.getColorStateList(context, R.color.selector_text_color_b34);
        if (a.hasValue(R.styleable.TabBar_text_color)) {
            textColor = a.getColorStateList(R.styleable.TabBar_text_color);

        }

        textSizeAuto = a.getBoolean(R.styleable.TabBar_text_size_auto, true);
        textSize = a.getDimension(R.styleable.TabBar_text_size, getResources().getDimension(R.dimen.tab_bar_text));
        selectedTextSize = a.getDimension(R.styleable.TabBar_selected_text_size, getResources().getDimension(R.dimen.tab_bar_text));
        textPadding = a.getDimension(R.styleable.TabBar_text_padding, 0);
        textStyle = a.getInt(R.styleable.TabBar_text_style, 0);

        // Seven slots are always read from the text_1..text_7 attributes, so the array needs at
        // least 7 entries even for fewer tabs; with tab_count 9, slots 7 and 8 stay null and show
        // as "7" and "8".
        tabArray = new String[Math.max(tabCount, 7)];
        tabArray[0] = a.getString(R.styleable.TabBar_text_1);
        tabArray[1] = a.getString(R.styleable.TabBar_text_2);
        tabArray[2] = a.getString(R.styleable.TabBar_text_3);
        tabArray[3] = a.getString(R.styleable.TabBar_text_4);
        tabArray[4] = a.getString(R.styleable.TabBar_text_5);
        tabArray[5] = a.getString(R.styleable.TabBar_text_6);
        tabArray[6] = a.getString(R.styleable.TabBar_text_7);

        scrollWidth = a.getDimension(R.styleable.TabBar_scroll_width, 0);
        withIndicator = a.getBoolean(R.styleable.TabBar_with_indicator, false);
        reselectEnabled = a.getBoolean(R.styleable.TabBar_reselectEnabled, false);
        // getLayoutDimension accepts match_parent and wrap_content as well as sizes, which a plain
        // getDimension would reject.
        textLayoutWidth = a.getLayoutDimension(R.styleable.TabBar_text_layoutWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        textBackgroundRes = a.getResourceId(R.styleable.TabBar_text_background, 0);
        indicatorBackgroundRes = a.getResourceId(R.styleable.TabBar_indicator_background, 0);

        textMarginStart = (int) a.getDimension(R.styleable.TabBar_text_marginStart, 0);
        textMarginTop = (int) a.getDimension(R.styleable.TabBar_text_marginTop, 0);
        textMarginEnd = (int) a.getDimension(R.styleable.TabBar_text_marginEnd, 0);
        textMarginBottom = (int) a.getDimension(R.styleable.TabBar_text_marginBottom, 0);

        textPaddingStart = (int) a.getDimension(R.styleable.TabBar_text_paddingStart, 0);
        textPaddingTop = (int) a.getDimension(R.styleable.TabBar_text_paddingTop, 0);
        textPaddingEnd = (int) a.getDimension(R.styleable.TabBar_text_paddingEnd, 0);
        textPaddingBottom = (int) a.getDimension(R.styleable.TabBar_text_paddingBottom, 0);

        // When the attribute is absent the gap defaults to 24dp converted to pixels for this
        // display.
        tabGap = a.getDimension(R.styleable.TabBar_tab_gap, DensityUtil.dp2px(getContext(), 24F));
        a.recycle();

        // The medium-font flag lives in a different styleable, so a second TypedArray is read and
        // recycled separately.
        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.TextView);
        isMediumFont = b.getBoolean(R.styleable.TextView_layout_stock_medium_text, true);
        b.recycle();
        initTabs();
    }

    public int getCurrentSelectedPosition() {
        return currentSelectedPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A non-zero scrollWidth overrides whatever width the parent offered with an exact pixel
        // width; setScrollWidth alone does not request a new layout, so the change shows on the
        // next measure pass.
        if (scrollWidth != 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) scrollWidth, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    private void initTabs() {
        // Runs on construction and on every rebuild; callers must remove the previous container
        // first, because this always adds a new one.
        SmartSplitLayout container = new SmartSplitLayout(getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(widthWrap ? ViewGroup.LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Fill-viewport is turned on only in equal-padding mode, so that mode's wrapped items are
        // laid out against the full available width.
        container.setFillViewport(myLayoutMode == EQUAL_PADDING_MODE);

        addView(container);
        tabGroup = new TextView[tabCount];
        indicators = new View[tabCount];

        // One drawable instance is shared as the background of every indicator in this pass; the
        // themed default is wrapped for the black theme, a custom resource never is.
        Drawable indicatorBackground = null;
        if (withIndicator) {
            if (indicatorBackgroundRes != 0) {
                indicatorBackground = ResourceUtil.getDrawable(getContext(), indicatorBackgroundRes);
            } else {
                indicatorBackground = ResourceUtil.getDrawable(getContext(), R.drawable.bg_tab_bar_bottom_indicator_b34);
                if (indicatorBackground != null && ResourceUtil.isBlackTheme(getContext())) {
                    indicatorBackground = new BlackGradientDrawableWrapper(indicatorBackground);
                }
            }
        }

        // 标签栏item总数量
        for (int i = 0; i < tabCount; i++) {
            // 每个标签栏item
            View item = LayoutInflater.from(getContext()).inflate(R.layout.tab_bar_item, container, false);
            AppCompatTextView textView = item.findViewById(R.id.text_tab_item);
            // 标签栏下标
            View indicator = item.findViewById(R.id.indicator_tab_item);

            // Indicators are hidden only when the feature is off; when it is on they keep the
            // layout's initial visibility until setCurrentTab toggles them.
            if (!withIndicator && indicator != null) {
                indicator.setVisibility(View.GONE);
            } else {
                if (indicatorBackground != null) {
                    indicator.setBackground(indicatorBackground);
                }
            }

            // Wrap-content items take textPadding on both sides, e.g. a 12px padding gives a tab
            // 24px wider than its text; in equal-width mode a zero width with weight 1 splits the
            // row evenly.
            if (myLayoutMode == EQUAL_PADDING_MODE || myLayoutMode == FLOW_MODE) {
                item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                if (textPadding > 0) {
                    item.setPadding((int) textPadding, 0, (int) textPadding, 0);
                }
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                params.weight = 1;
                item.setLayoutParams(params);
            }
            // The first and last items get their own border drawables so the ends can differ from
            // the middle ones; with a single tab the first-item drawable wins.
            if (drawBorder) {
                if (i == 0) {
                    item.setBackground(ResourceUtil.getDrawable(getContext(), R.drawable.tab_bar_border_first_item));
                } else if (i == tabCount - 1) {
                    item.setBackground(ResourceUtil.getDrawable(getContext(), R.drawable.tab_bar_border_last_item));
                } else {
                    item.setBackground(ResourceUtil.getDrawable(getContext(), R.drawable.tab_bar_border_item));
                }
            }

            // Width and margins are applied to the text view's existing layout params from the
            // inflated layout, and margins only if those params support them.
            if (textView.getLayoutParams() != null) {
                textView.getLayoutParams().width = textLayoutWidth;
                if (textView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).setMargins(textMarginStart, textMarginTop, textMarginEnd, textMarginBottom);
                }
            }
            if (textBackgroundRes != 0) {
                textView.setBackgroundResource(textBackgroundRes);
            }
            textView.setPadding(textPaddingStart, textPaddingTop, textPaddingEnd, textPaddingBottom);

            if (isMediumFont) {
                textView.setTypeface(ResourceUtil.getMediumFont(getContext()));
            }
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setMaxLines(1);
            // Auto-size is reset to none and then set to uniform scaling from 1px up to textSize
            // in 1px steps, so long labels shrink to fit instead of being cut.
            if (textSizeAuto){
                //noinspection ResourceType
                TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 1, (int) textSize, 1, TypedValue.COMPLEX_UNIT_PX);
            }
            if (textColor != null) {
                textView.setTextColor(textColor);
            }
            // An empty or null label falls back to the tab's index as text, e.g. a missing third
            // label shows "2".
            String tabText = tabArray[i];
            if (TextUtils.isEmpty(tabText)) {
                tabText = String.valueOf(i);
                setTextForBlackGolden(textView,i,tabText);
            } else {
                setTextForBlackGolden(textView,i,tabText);
            }
            // The tag carries the tab index that onClick reads back, so the click listener needs
            // no per-tab state.
            textView.setTag(i);
            textView.setOnClickListener(TabBar.this);
            container.addView(item);

            //等比模式增加间距
            if (myLayoutMode == FLOW_MODE && i < tabCount - 1) {
                // Flow mode places a Space of tabGap pixels after every item except the last, e.g.
                // four tabs get three gaps.
                Space space = new Space(getContext());
                space.setLayoutParams(new LinearLayout.LayoutParams((int) tabGap, LayoutParams.MATCH_PARENT));
                container.addView(space);
            }
            tabGroup[i] = textView;
            indicators[i] = indicator;
        }
        // Reapplies the remembered selection to the freshly built views, including indicator
        // visibility and selected text size.
        setCurrentTab(currentSelectedPosition);
    }

    /**
     * The predicate captures the tab's own index and reads currentSelectedPosition only when the
     * span asks, so it follows later selection changes without setting the text again.
     */
    public void setTextForBlackGolden(TextView textView, int index, CharSequence charSequence) {
        BlackGoldenTextSpanKt.setBlackGoldenText(textView, charSequence, () -> currentSelectedPosition == index);
    }

    public void appendString(int position, CharSequence more) {
        appendString(position, more, false);
    }

    /**
     * The suffix is always appended to the stored base label, not to the current text, so repeated
     * calls replace rather than stack: base "Orders" with " (3)" then " (4)" ends as "Orders (4)".
     * tabArray is not changed, so a rebuild drops the suffix.
     */
    public void appendString(int position, CharSequence more, boolean isSpannableAppend) {
        if (position < tabGroup.length) {
            TextView textView = tabGroup[position];
            String baseTitle = TextUtils.isEmpty(tabArray[position]) ? String.valueOf(position) : tabArray[position];
            if (isSpannableAppend) {
                CharSequence spannableTitle = new SpannableStringBuilder(baseTitle).append(more);
                setTextForBlackGolden(textView,position, spannableTitle);
            } else {
                String title = baseTitle + more;
                setTextForBlackGolden(textView,position,title);
            }
        }
    }

    /**
     * Only a non-empty string triggers the store and full rebuild; since tabArray may be longer
     * than the built tab count, updating an index past the last tab changes no visible view.
     */
    public void update(int position, String string) {
        if (position < tabArray.length && !TextUtils.isEmpty(string)) {
            tabArray[position] = string;

            //remove all and recreate
            removeAllTabView();
            //recreate
            initTabs();
        }
    }

    /**
     * Removes the first direct child that is a LinearLayout and stops there.
     */
    private void removeAllTabView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof LinearLayout) {
                removeViewAt(i);
                break;
            }
        }
    }

    /**
     * The new array also sets the tab count, so a later rebuild builds exactly strings.length
     * tabs; cloning keeps the caller's array separate from tabArray.
     */
    public void update(String... strings) {
        if (strings != null && strings.length > 0) {
            tabCount = strings.length;
            tabArray = strings.clone();

            //remove all and recreate
            removeAllTabView();

            //recreate
            initTabs();
        }
    }

    public void update(List<String> strings) {
        if (strings != null && strings.size() > 0) {
            tabCount = strings.size();
            tabArray = strings.toArray(new String[strings.size()]);

            //remove all and recreate
            removeAllTabView();

            //recreate
            initTabs();
        }
    }

    /**
     * Only English shrinks text to the micro size and rebuilds; in other languages this call
     * changes nothing.
     */
    public void switchEnMode() {
        if (LanguageUtil.isEnglish()) {
            this.textSize = getResources().getDimension(R.dimen.text_size_micro);

            //remove all and recreate
            removeAllTabView();

            //recreate
            initTabs();
        }
    }

    public void setScrollWidth(float scrollWidth) {
        this.scrollWidth = scrollWidth;
    }

    /**
     * Compares against the label array length, not the built count; Arrays.copyOf truncates or
     * pads with nulls, so growing from 3 to 5 yields tabs "3" and "4" as fallback labels. A count
     * of 0 produces an empty array, which update ignores.
     */
    public void setTabCount(int count) {
        if (tabArray.length != count) {
            //recreate
            String[] resetArray = Arrays.copyOf(tabArray, count);
            update(resetArray);
        }
    }

    public int getTabCount() {
        // Reports the built views, not tabCount, and 0 when no views exist yet.
        return tabGroup != null ? tabGroup.length : 0;
    }

    public String getTabString(int position) {
        if (position < tabArray.length) {
            return tabArray[position];
        }
        return "";
    }

    /**
     * The list is a fixed-size view over tabArray, so set calls on it write through to the labels
     * used by the next rebuild.
     */
    public List<String> getTabs() {
        return Arrays.asList(tabArray);
    }

    public String getSelectedTabString() {
        int position = getSelectedTab();
        if (position < tabArray.length) {
            return tabArray[position];
        }
        return "";
    }

    /**
     * Checked separately against both arrays because tabArray can hold more entries than there are
     * built tabs; only the second branch changes what is shown.
     */
    public void setTabTitle(int position, String text) {
        if (position >= 0 && position < tabArray.length) {
            tabArray[position] = text;
        }
        if (position >= 0 && position < tabGroup.length) {
            setTextForBlackGolden(tabGroup[position],position,text);
        }
    }

    public void setTabTitle(int position, int stringId) {
        setTabTitle(position, getContext().getString(stringId));
    }

    /**
     * Reports the change with isClick false, the same flag a ViewPager page change uses.
     */
    public void setCurrentTabCallListener(int position) {
        setCurrentTab(position);
        tabSelectedListener.onSelected(false, position);
    }

    /**
     * The old tab is deselected before the new one is selected, and currentSelectedPosition is
     * updated only afterwards, since the deselect and indicator-hide steps need the previous
     * index.
     */
    public void setCurrentTab(int position) {
        if (position < tabGroup.length) {
            if (currentSelectedPosition < tabGroup.length) {
                tabGroup[currentSelectedPosition].setSelected(false);
            }
            tabGroup[position].setSelected(true);
            if (withIndicator && position < indicators.length) {
                if (currentSelectedPosition < indicators.length) {
                    indicators[currentSelectedPosition].setVisibility(INVISIBLE);
                }
                indicators[position].setVisibility(VISIBLE);
            }

            currentSelectedPosition = position;

            // Every tab's text size is reset on each call, so only the selected one keeps
            // selectedTextSize; the bold toggle applies only when textStyle is 1.
            for (int i = 0; i < tabGroup.length; i++) {
                if (i == currentSelectedPosition) {
                    if (textStyle == 1) {
                        UIUtils.setBoldIfLightMode(tabGroup[i], true);
                    }
                    if (selectedTextSize > 0) {
                        ViewUtil.setTextSize(tabGroup[i], selectedTextSize);
                    }
                } else {
                    if (textStyle == 1) {
                        UIUtils.setBoldIfLightMode(tabGroup[i], false);
                    }
                    ViewUtil.setTextSize(tabGroup[i], textSize);
                }
            }
        }
    }

    /**
     * Waits for the next global layout so the tab widths are measured, then scrolls by the summed
     * widths of the text views before position (widths 80 and 100 with position 2 scroll to x
     * 180); position 0 does not scroll, and the listener removes itself after one run.
     */
    public void scrollToPosition(final int position, final View scrollView) {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (position > 0 && position < tabGroup.length) {
                    int offX = 0;
                    for (int i = 0; i < position; i++) {
                        offX += tabGroup[i].getWidth();
                    }
                    if (scrollView != null) {
                        scrollView.scrollTo(offX, 0);
                    }
                }
                ViewUtil.removeOnGlobalLayoutListener(getViewTreeObserver(), this);
            }
        });
    }

    /**
     * indexOf matches by equals and takes the first hit, so with duplicate labels the earliest tab
     * is chosen; a name not found leaves the selection unchanged.
     */
    public void setCurrentTab(String name) {
        if (!CollectionUtil.isEmpty(tabArray)) {
            int index = Arrays.asList(tabArray).indexOf(name);
            if (index >= 0) {
                setCurrentTab(index);
            }
        }
    }

    public int getSelectedTab() {
        return currentSelectedPosition;
    }

    /** The getter paired with setCurrentTab. */
    public int getCurrentTab() {
        return currentSelectedPosition;
    }

    /**
     * The page listener mirrors the pager's selected page into the tab strip and notifies with
     * isClick false.
     */
    public void setViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
        if (this.onPageChangeListener != null) {
            this.mViewPager.removeOnPageChangeListener(this.onPageChangeListener);
        }
        this.onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
                if (tabSelectedListener != null) {
                    tabSelectedListener.onSelected(false, position);
                }
            }
        };
        this.mViewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private ViewPager.SimpleOnPageChangeListener onPageChangeListener;

    @Override
    public void onClick(View v) {
        // The index comes from the tag set in initTabs. Whether the tab was already selected is
        // captured before the selection changes, since afterwards it would always be true.
        int itemIndex = (int) v.getTag();
        boolean currentTabSelect = itemIndex == currentSelectedPosition;

        // With a pager attached, the pager's page listener performs the visual selection; without
        // one, the tab is selected directly.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(itemIndex);
        } else {
            setCurrentTab(itemIndex);
        }

        if (tabSelectedListener != null) {
            // A click on the already selected tab is reported only when reselection is enabled.
            if (reselectEnabled || !currentTabSelect) {
                tabSelectedListener.onSelected(true, itemIndex);
            }
        }
    }

    public void setTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public OnTabSelectedListener getTabSelectedListener() {
        return tabSelectedListener;
    }

    /**
     * The mode is read only inside initTabs, so the strip is rebuilt at once to apply it.
     */
    public void setMyLayoutMode(int mode) {
        //recreate
        this.myLayoutMode = mode;

        //remove all and recreate
        removeAllTabView();

        //recreate
        initTabs();
    }

    public TextView getTabView(int index) {
        if (tabGroup.length > index && tabGroup[index] != null) {
            return tabGroup[index];
        }
        return null;
    }

    /**
     * Reselection is forced on for the simulated click so the listener is notified even when the
     * tab is already selected, then restored to the caller's setting.
     */
    public void selectTab(int index) {
        boolean enable = reselectEnabled;
        reselectEnabled = true;
        if (tabGroup.length > index) {
            TextView child = tabGroup[index];
            if (child != null) {
                child.performClick();
            }
        }
        reselectEnabled = enable;
    }

    public void setReselectEnabled(boolean reselectEnabled) {
        this.reselectEnabled = reselectEnabled;
    }

    /**
     * With no built tabs this compares against -1, which a non-negative selection never equals.
     */
    public boolean isSelectLast() {
        return currentSelectedPosition == getTabCount() - 1;
    }

    /**
     * The flag is read only during initTabs, so it takes effect on the next rebuild, not on the
     * current views.
     */
    public void drawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    public interface OnTabSelectedListener {
        void onSelected(boolean isClick, int index);
    }
}
