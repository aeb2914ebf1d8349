/*
 * Shows ETFs ranked by earnings, filtered through a three-column drop-down menu and extended by
 * pulling at the end of the list. The filter state lives in classify, leverage, earningsType,
 * order and limit. Every request sends all five to MarketModel.loadETFEarningsRank, and the
 * MARKET_ETF_EARNINGS_RANK broadcast that comes back replaces the adapter data. The classification
 * options are filled in only when MARKET_ETF_CLASSIFY arrives, and sort changes come in as
 * MARKET_ETF_ORDER broadcasts. onCreate must set listView before initDropDownMenu adds the menu to
 * it as a header.
 */
package com.quaroza.quote.ui.market.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.AbsListView;
import android.widget.ListView;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.market.R;
import com.quaroza.quote.data.ETFClassify;
import com.quaroza.quote.model.MarketModel;
import com.quaroza.quote.ui.market.adapter.MarketListAdapter;
import com.quaroza.quote.ui.market.widget.DropDownMenu;
import com.quaroza.stock.ui.BaseStockActivity;

import java.util.ArrayList;
import java.util.List;

public class ETFEarningsRankActivity extends BaseStockActivity {
  PullToRefreshListView pullToRefreshListView;

  /**
   * Each filter starts empty and returns to empty when its menu picks the all entry or an
   * unmatched value.
   */
  private String classify = "";
  private String leverage = "";
  private String earningsType = "";
  private String order = "";
  /**
   * The number of rows requested. It grows by 50 on each pull and is never reset when filters
   * change, so a new filter keeps the larger limit.
   */
  private int limit = 50;

  private ListView listView;
  private MarketListAdapter adapter;

  private DropDownMenu dropDownMenu;
  /**
   * One title per menu column, in the order that the positions 0, 1 and 2 are handled in
   * initDropDownMenu; these field initializers run before onCreate.
   */
  private String[] headers = {ResourceUtil.getString(R.string.mobile_comm_common_etfs), ResourceUtil.getString(R.string.common_leverage_ratio), ResourceUtil.getString(R.string.common_profit_range)};
  /**
   * The selection handlers match menu text back against the same string resources, so these arrays
   * and onLeverageSelected and onRangeSelected must use identical resources.
   */
  private String[] leverages = {ResourceUtil.getString(R.string.mobile_comm_common_all), ResourceUtil.getString(R.string.common_no_leverage), ResourceUtil.getString(R.string.common_x_leverage), ResourceUtil.getString(R.string.common_x_leverage_1)};
  private String[] earningsRange = {ResourceUtil.getString(R.string.common_month), ResourceUtil.getString(R.string.common_m_12), ResourceUtil.getString(R.string.common_year_1), ResourceUtil.getString(R.string.common__years), ResourceUtil.getString(R.string.common_years_2)};

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_etf_earnings_rank);

    pullToRefreshListView = findViewById(R.id.prl_etf);
    setTitle(R.string.common_etf_revenue_ranking);

    setBackEnabled(true);

    // Only pulling from the end is enabled, so a refresh means loading more rows, not reloading
    // from the top.
    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    listView = pullToRefreshListView.getRefreshableView();
    listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
    // The first pull raises limit from 50 to 100, the second to 150, and each one requests the
    // whole larger list again rather than a next page.
    pullToRefreshListView.setOnRefreshListener(refreshView -> {
      limit += 50;
      MarketModel.loadETFEarningsRank(classify, leverage, earningsType, limit, order);
    });
    adapter = new MarketListAdapter(this, () -> 2, true, false);
    adapter.setPackageCode("热门ETF");
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(adapter);
    initDropDownMenu();
  }

  private void initDropDownMenu() {
    // A selection updates only the field for its column, then reloads with all current fields, so
    // the other two filters stay in effect.
    DropDownMenu.OnMenuSelectedListener listener = (position, firstSelectedValue, secondSelectedValue) -> {
      switch (position) {
        case 0:// ETF分类
          onClassifySelected(firstSelectedValue, secondSelectedValue);
          break;
        case 1:// 杠杆率
          onLeverageSelected(firstSelectedValue);
          break;
        case 2:// 盈利区间
          onRangeSelected(firstSelectedValue);
          break;
      }
      MarketModel.loadETFEarningsRank(classify, leverage, earningsType, limit, order);
    };
    dropDownMenu = new DropDownMenu(this, headers, listener);
    // The menu needs AbsListView layout params because it becomes a ListView header child.
    AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    dropDownMenu.setLayoutParams(headerParams);
    listView.addHeaderView(dropDownMenu);
  }

  private void onClassifySelected(String parent, String child) {
    // The all entry clears classify. Otherwise it is the parent alone, or parent and child joined
    // by ";", so parent "A" with child "B" gives "A;B".
    if (!TextUtils.equals(parent, ResourceUtil.getString(R.string.mobile_comm_common_all))) {
      if (TextUtils.isEmpty(child)) {
        classify = parent;
      } else {
        classify = parent + ";" + child;
      }
    } else {
      classify = "";
    }
  }

  private void onLeverageSelected(String firstSelectedValue) {
    // firstSelectedValue must be non-null, because after the all check it is compared with equals.
    // Text that matches none of the entries yields an empty leverage.
    if (!TextUtils.equals(firstSelectedValue, ResourceUtil.getString(R.string.mobile_comm_common_all))) {
      if (firstSelectedValue.equals(ResourceUtil.getString(R.string.common_no_leverage))) {
        leverage = "1x";
      } else if (firstSelectedValue.equals(ResourceUtil.getString(R.string.common_x_leverage))) {
        leverage = "2x";
      } else if (firstSelectedValue.equals(ResourceUtil.getString(R.string.common_x_leverage_1))) {
        leverage = "3x";
      } else {
        leverage = "";
      }
    } else {
      leverage = "";
    }
  }

  private void onRangeSelected(String firstSelectedValue) {
    if (!TextUtils.equals(firstSelectedValue, ResourceUtil.getString(R.string.mobile_comm_common_all))) {
      // Maps menu text to a range code, for example the second entry of earningsRange to "3
      // Month"; unmatched text yields an empty earningsType.
      if (firstSelectedValue.equals(ResourceUtil.getString(R.string.common_month))) {
        earningsType = "1 Month";
      } else if (firstSelectedValue.equals(ResourceUtil.getString(R.string.common_m_12))) {
        earningsType = "3 Month";
      } else if (firstSelectedValue.equals(ResourceUtil.getString(R.string.common_year_1))) {
        earningsType = "1 Year";
      } else if (firstSelectedValue.equals(ResourceUtil.getString(R.string.common__years))) {
        earningsType = "3 Years";
      } else if (firstSelectedValue.equals(ResourceUtil.getString(R.string.common_years_2))) {
        earningsType = "5 Years";
      } else {
        earningsType = "";
      }
    } else {
      earningsType = "";
    }
  }

  @Override
  protected void loadDataOnResume() {
    // Each resume reloads the ranking with the current filters and limit, and refetches the
    // classification tree for the first menu column.
    MarketModel.loadETFEarningsRank(classify, leverage, earningsType, limit, order);
    MarketModel.loadETFClassify();
  }

  @Override
  protected void onCreateEventHandler() {
    super.onCreateEventHandler();
    registerEvent(Event.MARKET_ETF_EARNINGS_RANK, new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        onLoadDataComplete(intent);
      }
    });
    registerEvent(Event.MARKET_ETF_CLASSIFY, new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        onLoadClassifyComplete(intent);
      }
    });
    registerEvent(Event.MARKET_ETF_ORDER, new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        onOrderChanged(intent);
      }
    });
  }

  private void onLoadDataComplete(Intent intent) {
    // A failed load keeps the old rows but still ends the refresh indicator, so the pull gesture
    // finishes either way.
    if (IntentUtil.isSuccess(intent)) {
      String msg = IntentUtil.extractMsg(intent);
      MarketDataset dataset = MarketDataset.fromJson(msg);
      adapter.setData(dataset, Region.US);
    }
    pullToRefreshListView.onRefreshComplete();
  }

  private void onLoadClassifyComplete(Intent intent) {
    if (IntentUtil.isSuccess(intent)) {
      String msg = IntentUtil.extractMsg(intent);
      // This local classify shadows the field. A parse error is only logged, and the menu is still
      // filled from whatever the object holds.
      ETFClassify classify = new ETFClassify();
      try {
        MarketModel.parseETFClassify(msg, classify);
      } catch (Exception e) {
        L.e(e);
      }

      // Position in this list picks the column: 0 holds classification names, 1 holds leverages
      // and 2 holds earningsRange, matching headers and the listener's switch.
      List twoLevels = new ArrayList<>();
      twoLevels.add(classify.getSecondLevelNameList());
      twoLevels.add(leverages);
      twoLevels.add(earningsRange);
      dropDownMenu.setSecondLevelList(twoLevels);

      // Only column 0 has a third level, keyed by position 0.
      SparseArray<SparseArray<List<String>>> thirdLevels = new SparseArray<>();
      thirdLevels.put(0, classify.getThirdLevelNameArray());
      dropDownMenu.setThirdLevelSparse(thirdLevels);
    }
  }

  private void onOrderChanged(Intent intent) {
    // A missing extra yields -1 and leaves order unchanged, but the ranking still reloads; 0
    // selects "desc" and 1 selects "asc".
    int sortState = intent.getIntExtra("sort_state", -1);
    if (sortState == 0) {
      order = "desc";
    } else if (sortState == 1) {
      order = "asc";
    }
    MarketModel.loadETFEarningsRank(classify, leverage, earningsType, limit, order);
  }
}
