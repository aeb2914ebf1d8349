/*
 * Shows a row of clickable TextView tabs for financial-report periods. setContract picks the
 * period set by market and update replaces it with a given list. Either way every child view is
 * removed and rebuilt in initTabs. The chosen index lives in selectedTabPos and is mirrored by the
 * views' selected state. Clicks and selectTab both report the contract, tab type and index to the
 * OnTabSelectedListener.
 */
package com.quaroza.stockdetail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.stockdetail.R;

import java.util.List;

public class FinanceTabBar extends LinearLayout implements View.OnClickListener
{
    private IBContract contract;
    private TabType[] tabTypes;
    private TextView[] tabViews;
    /**
     * Kept across rebuilds and reapplied by initTabs while it is still a valid index.
     */
    private int selectedTabPos = 0;
    private OnTabSelectedListener tabSelectedListener;
    private boolean isEtf;

    public FinanceTabBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setEtf(boolean isEtf) {
        boolean wasEtf = this.isEtf;
        this.isEtf = isEtf;
        // The condition is true only when the flag changes, so setting the same value does not
        // rebuild the tabs.
        if(wasEtf && !isEtf || !wasEtf && isEtf) {
            removeAllViews();
            initTabs();
        }

    }

    public void setContract(IBContract contract)
    {
        this.contract = contract;
        // This is null for a null contract or a market other than US, HK or CN, and initTabs then
        // hides the bar.
        this.tabTypes = getTabItems(contract);
        removeAllViews();
        this.initTabs();
    }

    private void initTabs()
    {
        // With zero or one tab the whole bar is hidden, and the method returns before tabViews is
        // replaced.
        if (tabTypes == null || tabTypes.length <= 1)
        {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        tabViews = new TextView[tabTypes.length];

        if (tabTypes.length == 1)
        {
            TextView singleTab = new TextView(getContext());
            singleTab.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            int padding = ResourceUtil.getDimensionPixelSize(R.dimen.padding_global_horizontal);
            singleTab.setPadding(padding, 0, padding, 0);
            singleTab.setGravity(Gravity.CENTER);
            singleTab.setBackgroundResource(R.drawable.bg_transparent);
            singleTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSize(R.dimen.text_embedded_tab));
            singleTab.setTextColor(ResourceUtil.getColorStateListFromAttr(getContext(), R.attr.tabBarTextColor));
            singleTab.setText(tabTypes[0].getText());
            singleTab.setHeight(ResourceUtil.getDimensionPixelSize(R.dimen.tab_height));
            singleTab.setTag(0);
            singleTab.setOnClickListener(this);
            addView(singleTab);

            tabViews[0] = singleTab;
        }
        else
        {
            // Each tab gets width 0 and weight 1, so the tabs share the bar's width equally. The
            // tag stores the index that onClick reads back.
            for (int i = 0; i < tabTypes.length; i++)
            {
                TextView tabView = new TextView(getContext());
                LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1f;
                tabView.setLayoutParams(layoutParams);
                tabView.setGravity(Gravity.CENTER);
                tabView.setBackgroundResource(ResourceUtil.getDrawableResId(getContext(), R.attr.tabBarColor));
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimensionPixelSize(R.dimen.text_embedded_tab));
                tabView.setTextColor(ResourceUtil.getColorStateListFromAttr(getContext(), R.attr.tabBarTextColor));
                tabView.setText(tabTypes[i].getText());
                tabView.setHeight(ResourceUtil.getDimensionPixelSize(R.dimen.tab_height));
                tabView.setTag(i);
                tabView.setOnClickListener(this);
                addView(tabView);

                tabViews[i] = tabView;
            }
        }
        // The previous selectedTabPos is reapplied while it is still below the new tab count.
        // Otherwise the first tab is selected.
        if (selectedTabPos >= tabTypes.length)
        {
            selectedTabPos = 0;
        }
        // selectedTabPos is already below the new count here, so setCurrentTab can index tabViews.
        setCurrentTab(selectedTabPos);
    }

    public int getCount() {
        // The count comes from the views, not from tabTypes.
        return tabViews == null ? 0 : tabViews.length;
    }

    public int getSelectedTabPos() {
        return selectedTabPos;
    }

    public TabType getSelectedTab()
    {
        // Needs tabTypes to be set, by setContract or update, before it is called.
        return tabTypes[selectedTabPos];
    }

    public void update(List<TabType> tabs)
    {
        // A null or empty list is ignored, and the current tabs stay as they are.
        if (!CollectionUtil.isEmpty(tabs))
        {
            this.tabTypes = new TabType[tabs.size()];
            // toArray fills the array sized above because it is large enough.
            this.tabTypes = tabs.toArray(tabTypes);

            removeAllViews();
            initTabs();
        }
    }

    public void selectTab(TabType tab)
    {
        if (tab != null)
        {
            for (int i = 0; i < tabTypes.length; i++)
            {
                // Enum constants are compared by identity. A tab missing from the current set
                // changes nothing and does not notify the listener.
                if (tabTypes[i] == tab)
                {
                    setCurrentTab(i);
                    if (tabSelectedListener != null)
                    {
                        tabSelectedListener.onSelect(contract, tabTypes[i], i);
                    }
                    break;
                }
            }
        }
    }

    public int getTabWidth(int i) {
        // Returns the measured text width of tab i, or 0 when there is a single tab type, or 120
        // when i is not below getCount(). For example, with 3 tabs, i = 5 gives 120.
        return i<getCount()?(tabTypes.length == 1?0:(int)ViewUtil.getTextWidth(this.tabViews[i])):120;
    }

    private TabType[] getTabItems(IBContract contract)
    {
        if (contract == null)
        {
            return null;
        }
        else if (contract.isUs())
        {
            return new TabType[]
                    {
                            TabType.ALL,
                            TabType.ANNUAL,
                            TabType.QUARTER
                    };
        }else if (contract.isHk())
        {
            return new TabType[]
                    {
                        TabType.ALL,
                        TabType.FIRST_QUARTER,
                        TabType.SEMIANNUAL,
                        TabType.THIRD_QUARTER,
                        TabType.ANNUAL
                    };
        }
        else if (contract.isCn())
        {
            return new TabType[]
                    {
                            TabType.ALL,
                            TabType.FIRST_QUARTER,
                            TabType.HALF_YEAR,
                            TabType.THIRD_QUARTER,
                            TabType.ANNUAL
                    };
        }

        return null;
    }

    public void setCurrentTab(int pos)
    {
        // The old tab is cleared before the new one is set, so only one view stays selected. When
        // pos equals selectedTabPos the view ends up selected. pos must be a valid index into
        // tabViews.
        tabViews[selectedTabPos].setSelected(false);
        tabViews[pos].setSelected(true);
        selectedTabPos = pos;
    }

    public void setTabSelectedListener(OnTabSelectedListener tabSelectedListener)
    {
        this.tabSelectedListener = tabSelectedListener;
    }

    @Override
    public void onClick(View view)
    {
        // The tag is the Integer index set in initTabs and is unboxed here.
        final int position = (int) view.getTag();
        setCurrentTab(position);
        if (tabSelectedListener != null)
        {
            tabSelectedListener.onSelect(this.contract, this.tabTypes[position], position);
        }
    }

    /**
     * Each constant holds a string resource id, and its label is looked up each time getText is
     * called.
     */
    public enum TabType
    {
        ALL(R.string.mobile_comm_common_all),
        ANNUAL(R.string.common_annual_report),
        SEMIANNUAL(R.string.common_interim_statements), // HK
        HALF_YEAR(R.string.common_midyear_financial_report), // CN
        FIRST_QUARTER(R.string.mobile_comm_common_period_q1),
        THIRD_QUARTER(R.string.common_q_1),
        QUARTER(R.string.mobile_comm_common_quarterly_report); // US
        private int textResId;
        TabType(int resId){
            this.textResId = resId;
        }

        public String getText(){
            return ResourceUtil.getString(textResId);
        }

        public int getTextId() {
            return this.textResId;
        }

        /**
         * Matches on the resolved label text, so the result depends on the current string
         * resources. The first constant whose text matches wins, and no match falls back to ALL.
         */
        public static TabType fromString(String tabName){
            for(FinanceTabBar.TabType tab : values()){
                if(tab.getText().equals(tabName)){
                    return tab;
                }
            }
            return TabType.ALL;
        }

        /**
         * Matches on the raw resource id, and an unknown id falls back to ALL.
         */
        public static FinanceTabBar.TabType fromTextId(int textId){
            for(FinanceTabBar.TabType tab : values()){
                if(tab.textResId == textId){
                    return tab;
                }
            }
            return TabType.ALL;
        }
    }

    public interface OnTabSelectedListener
    {
        void onSelect(IBContract contract, TabType tabType, int tabIndex);
    }

}
