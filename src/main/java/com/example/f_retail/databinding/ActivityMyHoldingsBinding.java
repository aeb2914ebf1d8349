/*
 * Declares the data-binding type for activity_my_holdings as an abstract ViewDataBinding that only
 * stores final references to the layout's views. The concrete ActivityMyHoldingsBindingImpl
 * supplies those views, and DataBinderMapperImpl builds it for a root tagged
 * layout/activity_my_holdings_0. The inflate overloads go through ViewDataBinding.inflateInternal
 * with this layout id, and the bind overloads go through ViewDataBinding.bind, so both paths end
 * in that mapper lookup. The one-argument forms use DataBindingUtil.getDefaultComponent(), and the
 * deprecated overloads take the component as a plain Object. Unlike the view-binding classes
 * beside it, no view is checked for null here.
 */
package com.example.f_retail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.trade.ui.widget.ShortcutsView;
import base.stock.trade.ui.widget.TradeAssetsView;
import base.stock.trade.ui.widget.TradePortfolioView;

import com.example.f_retail.R;
import com.example.f_retail.wealth.ui.SafeTextAmount;

public abstract class ActivityMyHoldingsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout amountClick;

  @NonNull
  public final TextView amountType;

  @NonNull
  public final TextView goMarket1;

  @NonNull
  public final TextView goMarket2;

  @NonNull
  public final ImageView imBack;

  @NonNull
  public final ImageView imSearchError;

  @NonNull
  public final ImageView imSearchError2;

  @NonNull
  public final ImageView imShowAmount;

  @NonNull
  public final ImageView ivDoubt;

  @NonNull
  public final LinearLayout llAdviceInancial;

  @NonNull
  public final LinearLayout llFunds;

  /**
   * llFundsView, llInancialView, llLoanFundView and llStockView are typed only as View, so calling
   * subtype methods on them needs a cast.
   */
  @NonNull
  public final View llFundsView;

  @NonNull
  public final View llInancialView;

  @NonNull
  public final LinearLayout llList;

  @NonNull
  public final LinearLayout llLoanFund;

  @NonNull
  public final View llLoanFundView;

  @NonNull
  public final LinearLayout llSearchError;

  @NonNull
  public final LinearLayout llSearchError2;

  @NonNull
  public final LinearLayout llStock;

  @NonNull
  public final View llStockView;

  @NonNull
  public final LinearLayout llTiger;

  @NonNull
  public final LinearLayout llUpdate;

  @NonNull
  public final RecyclerView rcMyHoldingsList;

  @NonNull
  public final RelativeLayout rlDayIncomFund;

  @NonNull
  public final RelativeLayout rlList;

  @NonNull
  public final RelativeLayout rlTiger;

  @NonNull
  public final TextView selectTotalCurrency;

  @NonNull
  public final LinearLayout selectTotalCurrencyLayout;

  /**
   * These three widgets come from the base.stock.trade.ui.widget package, so this layout needs
   * that library on the classpath.
   */
  @NonNull
  public final ShortcutsView shortcutsView;

  @NonNull
  public final TradeAssetsView tradeAssetsView;

  @NonNull
  public final TradePortfolioView tradePortfolioView;

  /**
   * tvAmount and tvInvestTotalAsset use the module's SafeTextAmount widget rather than a plain
   * TextView.
   */
  @NonNull
  public final SafeTextAmount tvAmount;

  @NonNull
  public final TextView tvCurrentHoldIncome;

  @NonNull
  public final TextView tvDayIncome;

  @NonNull
  public final TextView tvHoldIncome;

  @NonNull
  public final TextView tvHoldonIncome;

  @NonNull
  public final SafeTextAmount tvInvestTotalAsset;

  @NonNull
  public final TextView tvLastDayIncome;

  @NonNull
  public final TextView tvMaintainInfo;

  @NonNull
  public final TextView tvMyHoldings;

  @NonNull
  public final LinearLayout tvMyHoldingsLayout;

  @NonNull
  public final TextView tvUpdateDate;

  /**
   * Protected so that only subclasses construct it. _localFieldCount tells ViewDataBinding how
   * many observable local fields the subclass tracks, and the view arguments follow the field
   * order.
   */
  protected ActivityMyHoldingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout amountClick, TextView amountType, TextView goMarket1, TextView goMarket2,
      ImageView imBack, ImageView imSearchError, ImageView imSearchError2, ImageView imShowAmount,
      ImageView ivDoubt, LinearLayout llAdviceInancial, LinearLayout llFunds, View llFundsView,
      View llInancialView, LinearLayout llList, LinearLayout llLoanFund, View llLoanFundView,
      LinearLayout llSearchError, LinearLayout llSearchError2, LinearLayout llStock,
      View llStockView, LinearLayout llTiger, LinearLayout llUpdate,
      RecyclerView rcMyHoldingsList, RelativeLayout rlDayIncomFund, RelativeLayout rlList,
      RelativeLayout rlTiger, TextView selectTotalCurrency,
      LinearLayout selectTotalCurrencyLayout, ShortcutsView shortcutsView,
      TradeAssetsView tradeAssetsView, TradePortfolioView tradePortfolioView, SafeTextAmount tvAmount,
      TextView tvCurrentHoldIncome, TextView tvDayIncome, TextView tvHoldIncome,
      TextView tvHoldonIncome, SafeTextAmount tvInvestTotalAsset, TextView tvLastDayIncome,
      TextView tvMaintainInfo, TextView tvMyHoldings, LinearLayout tvMyHoldingsLayout,
      TextView tvUpdateDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amountClick = amountClick;
    this.amountType = amountType;
    this.goMarket1 = goMarket1;
    this.goMarket2 = goMarket2;
    this.imBack = imBack;
    this.imSearchError = imSearchError;
    this.imSearchError2 = imSearchError2;
    this.imShowAmount = imShowAmount;
    this.ivDoubt = ivDoubt;
    this.llAdviceInancial = llAdviceInancial;
    this.llFunds = llFunds;
    this.llFundsView = llFundsView;
    this.llInancialView = llInancialView;
    this.llList = llList;
    this.llLoanFund = llLoanFund;
    this.llLoanFundView = llLoanFundView;
    this.llSearchError = llSearchError;
    this.llSearchError2 = llSearchError2;
    this.llStock = llStock;
    this.llStockView = llStockView;
    this.llTiger = llTiger;
    this.llUpdate = llUpdate;
    this.rcMyHoldingsList = rcMyHoldingsList;
    this.rlDayIncomFund = rlDayIncomFund;
    this.rlList = rlList;
    this.rlTiger = rlTiger;
    this.selectTotalCurrency = selectTotalCurrency;
    this.selectTotalCurrencyLayout = selectTotalCurrencyLayout;
    this.shortcutsView = shortcutsView;
    this.tradeAssetsView = tradeAssetsView;
    this.tradePortfolioView = tradePortfolioView;
    this.tvAmount = tvAmount;
    this.tvCurrentHoldIncome = tvCurrentHoldIncome;
    this.tvDayIncome = tvDayIncome;
    this.tvHoldIncome = tvHoldIncome;
    this.tvHoldonIncome = tvHoldonIncome;
    this.tvInvestTotalAsset = tvInvestTotalAsset;
    this.tvLastDayIncome = tvLastDayIncome;
    this.tvMaintainInfo = tvMaintainInfo;
    this.tvMyHoldings = tvMyHoldings;
    this.tvMyHoldingsLayout = tvMyHoldingsLayout;
    this.tvUpdateDate = tvUpdateDate;
  }

  @NonNull
  public static ActivityMyHoldingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the app-wide default component, which is null unless one was set with
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMyHoldingsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull Object component) {
    // Inflates with no parent and no attachment, so the returned root gets no layout params from a
    // parent.
    return ViewDataBinding.<ActivityMyHoldingsBinding>inflateInternal(inflater, R.layout.activity_my_holdings, null, false, component);
  }

  @NonNull
  public static ActivityMyHoldingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMyHoldingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @NonNull Object component) {
    // attachToRoot is passed on to inflateInternal rather than handled here.
    return ViewDataBinding.<ActivityMyHoldingsBinding>inflateInternal(inflater, R.layout.activity_my_holdings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMyHoldingsBinding bind(@NonNull View view) {
    // Binds an already inflated view, such as one from setContentView, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMyHoldingsBinding bind(@NonNull View view, @NonNull Object component) {
    // The static ViewDataBinding.bind resolves the binding through the registered mappers. The
    // cast holds because DataBinderMapperImpl returns an ActivityMyHoldingsBindingImpl for this
    // layout, and a wrong or missing tag throws there before any cast.
    return (ActivityMyHoldingsBinding)bind(component, view, R.layout.activity_my_holdings);
  }
}
