/*
 * Shows one day's market entries at a time in a pull-to-refresh list, with a spinner that picks
 * the date. The map of date keys to data can arrive through instance() before any view exists, and
 * setData then only stores it. onViewCreated builds the spinner adapter and calls setData again,
 * which fills the spinner with the sorted keys. Choosing a spinner entry hands that date's value
 * to the list adapter. A pull-to-refresh asks the host activity to load again.
 */
package com.quaroza.quote.ui.stockPackage.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.data.quote.MarketTodayData;
import com.quaroza.market.R;
import com.quaroza.quote.ui.stockPackage.activity.PackageTodayEarningsOrDividendsActivity;
import com.quaroza.quote.ui.stockPackage.adapter.MarketTodayTabAdapter;
import com.quaroza.stock.ui.BaseUltraPtrListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class TodayTabListFragment extends BaseUltraPtrListFragment<MarketTodayTabAdapter> {

  /**
   * Date key to that date's data, kept so changeDate can look up the entry for whatever date the
   * spinner shows.
   */
  private Map<String, MarketTodayData<MarketTodayData.Item>> data;
  private ArrayAdapter<String> dateAdaptor;
  private boolean asc;
  private MarketTodayTabAdapter adapter;

  public static TodayTabListFragment instance(
      Map<String, MarketTodayData<MarketTodayData.Item>> data, boolean asc) {
    TodayTabListFragment instance = new TodayTabListFragment();
    instance.setData(data, asc);
    return instance;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The list's header count is passed in because click positions reported by a ListView include
    // header rows, and the same adapter also handles item clicks.
    adapter = new MarketTodayTabAdapter(getContext(), listView.getHeaderViewsCount());
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(adapter);
    Spinner spinner = (Spinner) view.findViewById(R.id.date_spinner);
    dateAdaptor = new ArrayAdapter<String>(getContext(), R.layout.widget_spinner_item_yellow);
    dateAdaptor.setDropDownViewResource(R.layout.spinner_dropdown_item_single_line);
    spinner.setAdapter(dateAdaptor);
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        changeDate(dateAdaptor.getItem(position));
        // Jump back to the first row so a newly chosen date does not open at the previous scroll
        // offset.
        listView.setSelectionFromTop(0, 0);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    // Reapplies data stored by instance(); that earlier call returned early because dateAdaptor
    // did not exist yet.
    setData(data, asc);
  }

  /**
   * Empty overrides keep the base fragment from showing or hiding a progress bar in this list.
   */
  @Override
  public void hideProgressBar() {

  }

  @Override
  protected void showProgressBar() {

  }

  @Override
  protected void onVisible() {
    super.onVisible();
    // onVisible can run before onViewCreated has built the adapter, hence the null check.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected void onPullToRefresh() {
    super.onPullToRefresh();
    // Only this activity type is asked to reload; under any other host the refresh does nothing
    // beyond the base call.
    if (getActivity() instanceof PackageTodayEarningsOrDividendsActivity) {
      ((PackageTodayEarningsOrDividendsActivity) getActivity()).loadDataOnCreate();
    }
  }

  @Override
  protected int getPtrChildViewId() {
    return R.id.prl_portfolio;
  }

  @Override
  protected int getPosition() {
    return 0;
  }

  @Override
  protected int getLoadMoreListView() {
    return R.id.load_more_list_view_container;
  }


  @Override
  protected void onLoadMore() {
    super.onLoadMore();
  }

  @Override
  protected MarketTodayTabAdapter getAdapter() {
    return adapter;
  }

  @Override
  protected int getRootLayoutId() {
    return R.layout.fragment_today_tab;
  }

  @Override
  protected int getRefreshableListResId() {
    return R.id.prl_market;
  }

  protected void changeDate(String date) {
    if (adapter != null) {
      // A date that is not a key in the map passes null to the adapter.
      adapter.setData(data.get(date));
    }
  }

  public void setData(Map<String, MarketTodayData<MarketTodayData.Item>> data, boolean asc) {
    this.data = data;
    this.asc = asc;
    // Before the view exists, or when CollectionUtil judges the map empty, only the fields are
    // updated: the spinner keeps its old entries and onLoadDataComplete is not called.
    if (dateAdaptor == null || CollectionUtil.isEmpty(data)) {
      return;
    }
    ArrayList<String> dates = new ArrayList<>(data.keySet());
    // Keys sort in String order and are then flipped for descending, so keys "b", "a", "c" become
    // a, b, c, or c, b, a when asc is false.
    Collections.sort(dates);
    if (!asc) {
      Collections.reverse(dates);
    }
    dateAdaptor.clear();
    dateAdaptor.addAll(dates);
    // The spinner does not report a reselection of the same position, so reload the shown date.
    Spinner spinner = getView() == null ? null : (Spinner) getView().findViewById(R.id.date_spinner);
    // -1 when the view is gone or nothing is selected; the range check below also covers a
    // selection beyond the end of a shorter new list.
    int selected = spinner == null ? -1 : spinner.getSelectedItemPosition();
    if (selected >= 0 && selected < dateAdaptor.getCount()) {
      changeDate(dateAdaptor.getItem(selected));
    }
    onLoadDataComplete(data.size() > 0);
  }
}
