/*
 * Holds typed references to the views of the holdings screen layout and runs a data binding cycle
 * that has no variables or observed fields to apply. The static table gives each view id a slot
 * number. The public constructor has the library's mapBindings walk the view tree into an array of
 * those slots, and the private constructor casts each slot to its view type and passes them to the
 * superclass. A dirty-flag long, guarded by this object's lock, records pending work:
 * invalidateAll sets it and requests a rebind, executeBindings clears it, and hasPendingBindings
 * reports whether it is non-zero.
 */
package com.example.f_retail.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.example.f_retail.R;

public class ActivityMyHoldingsBindingImpl extends ActivityMyHoldingsBinding  {

    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, which
        // is why numbering starts at 1, and why the array size passed to mapBindings is 43, one
        // more than the highest slot, 42.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.im_back, 1);
        sViewsWithIds.put(R.id.select_total_currency_layout, 2);
        sViewsWithIds.put(R.id.select_total_currency, 3);
        sViewsWithIds.put(R.id.iv_doubt, 4);
        sViewsWithIds.put(R.id.tvInvestTotalAsset, 5);
        sViewsWithIds.put(R.id.imShowAmount, 6);
        sViewsWithIds.put(R.id.tvCurrentHoldIncome, 7);
        sViewsWithIds.put(R.id.tv_maintain_info, 8);
        sViewsWithIds.put(R.id.ll_loan_fund, 9);
        sViewsWithIds.put(R.id.ll_loan_fund_view, 10);
        sViewsWithIds.put(R.id.ll_funds, 11);
        sViewsWithIds.put(R.id.ll_funds_view, 12);
        sViewsWithIds.put(R.id.ll_stock, 13);
        sViewsWithIds.put(R.id.ll_stock_view, 14);
        sViewsWithIds.put(R.id.ll_advice_inancial, 15);
        sViewsWithIds.put(R.id.ll_inancial_view, 16);
        sViewsWithIds.put(R.id.rlList, 17);
        sViewsWithIds.put(R.id.llList, 18);
        sViewsWithIds.put(R.id.amountClick, 19);
        sViewsWithIds.put(R.id.amountType, 20);
        sViewsWithIds.put(R.id.ll_update, 21);
        sViewsWithIds.put(R.id.tvUpdateDate, 22);
        sViewsWithIds.put(R.id.tvAmount, 23);
        sViewsWithIds.put(R.id.rlDayIncomFund, 24);
        sViewsWithIds.put(R.id.tv_day_income, 25);
        sViewsWithIds.put(R.id.tvLastDayIncome, 26);
        sViewsWithIds.put(R.id.tv_holdon_income, 27);
        sViewsWithIds.put(R.id.tvHoldIncome, 28);
        sViewsWithIds.put(R.id.tv_my_holdings_layout, 29);
        sViewsWithIds.put(R.id.tv_my_holdings, 30);
        sViewsWithIds.put(R.id.rcMyHoldingsList, 31);
        sViewsWithIds.put(R.id.llSearchError, 32);
        sViewsWithIds.put(R.id.imSearchError, 33);
        sViewsWithIds.put(R.id.go_market1, 34);
        sViewsWithIds.put(R.id.rlTiger, 35);
        sViewsWithIds.put(R.id.llTiger, 36);
        sViewsWithIds.put(R.id.trade_assets_view, 37);
        sViewsWithIds.put(R.id.shortcuts_view, 38);
        sViewsWithIds.put(R.id.trade_portfolio_view, 39);
        sViewsWithIds.put(R.id.llSearchError2, 40);
        sViewsWithIds.put(R.id.imSearchError2, 41);
        sViewsWithIds.put(R.id.go_market2, 42);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Builds the slot array from the view tree and then delegates; a slot whose id is not found in
     * the tree stays null in the array.
     */
    public ActivityMyHoldingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private ActivityMyHoldingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional, so each slot index and cast must line up with the superclass
        // constructor's parameter order. A view whose class differs from its cast fails with
        // ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[42]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[11]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[16]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[9]
            , (android.view.View) bindings[10]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[13]
            , (android.view.View) bindings[14]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[21]
            , (androidx.recyclerview.widget.RecyclerView) bindings[31]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[35]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (base.stock.trade.ui.widget.ShortcutsView) bindings[38]
            , (base.stock.trade.ui.widget.TradeAssetsView) bindings[37]
            , (base.stock.trade.ui.widget.TradePortfolioView) bindings[39]
            , (com.example.f_retail.wealth.ui.SafeTextAmount) bindings[23]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (com.example.f_retail.wealth.ui.SafeTextAmount) bindings[5]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[30]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.TextView) bindings[22]
            );
        // Slot 0 is the root RelativeLayout, which is kept here rather than passed up.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the layout marker tag the root carried for mapping.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // Marks everything dirty and schedules the first bind as soon as construction finishes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock is needed because the flags may be touched from the thread that requests a
        // rebind and from the one that executes it. Any non-zero value counts as pending, and this
        // replaces the all-ones initial value with a single bit.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it now, so several invalidations can
        // collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that writers hold, so a flag set on another thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No binding variables exist, so any id is accepted and the value is not stored; the result is
     * true for every call.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable fields are registered, so a field change never asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With no expressions to evaluate, the pass only clears the flags, so hasPendingBindings
     * returns false until the next invalidateAll.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
