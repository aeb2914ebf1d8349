/*
 * Shows the UK market tab: a market list with index and today headers plus one extra header card
 * for a single featured index. doLoad and the adapter's label listener both request UK stock data
 * through MarketModel. The result comes back as a MARKET_UK_STOCK_DATA broadcast.
 * onLoadDataComplete passes it to the base handler first, then parses it again to fill or remove
 * the featured-index card. Live index updates arrive separately as MARKET_DATA_INDICES broadcasts.
 * The adapter is created in onActivityCreated, after onCreateView has built listView and its
 * headers.
 */
package com.quaroza.quote.ui.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.NumberUtil;
import base.stock.tools.ViewUtilKt;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.MarketDataset;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.market.R;
import com.quaroza.quote.model.MarketModel;
import com.quaroza.quote.ui.market.adapter.MarketListAdapter;

import java.util.List;

public class UKStockFragment extends MarketTabListFragment<MarketListAdapter > {
  /**
   * Created in onCreateView and kept so each data load can fill the featured-index header or drop
   * it from the list.
   */
  private TigerIndexWrapper tigerIndexWrapper;

  @Override
  protected int getShimmerChildId() {
    return R.layout.shimmer_main_market_uk;
  }

  @Override
  protected int getShimmerLayoutId() {
    return R.id.shimmer_container;
  }

  @Override
  public void doLoad() {
    // Reads the topic and ranking currently selected in the adapter, so this relies on
    // onActivityCreated having created the adapter.
    showProgressBar();
    MarketModel.loadMarketUKStockData(adapter.getTopicId(), adapter.getRankingId());
  }

  @Override
  protected Region getRegion() {
    return Region.UK;
  }

  @Override
  protected void shimmerOnBadNetworks() {
    // 错误网络
    if (KernelService.getAndroidService().isNetworkStatusUnhealthy() || isContentEmpty()) {
      ViewUtil.setVisibleOrGone(shimmerFrameLayout, true);
      ViewUtil.setVisibleOrGone(refreshableListView, false);
    }
    // Starts the animation whether or not the placeholder was made visible above.
    shimmerFrameLayout.startShimmer();
  }

  @Override
  protected String getTrackComponent() {
    return "LONTab_page";
  }

  @Override
  protected int getRootLayoutId() {
    return R.layout.fragment_main_market;
  }

  @Override
  protected int getRefreshableListResId() {
    return R.id.prl_market;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);
    addMarketIndex(inflater);
    addMarketToday(inflater);
    layoutIndex.setEnabled(false);
    // Inflated against listView without attaching, so its layout params resolve; addHeaderView
    // does the attaching.
    View tigerIndexView = inflater.inflate(R.layout.list_item_market_tiger_index, listView, false);
    listView.addHeaderView(tigerIndexView);
    // The wrapper keeps listView so that bind can remove this header when there is no index data.
    tigerIndexWrapper = new TigerIndexWrapper(tigerIndexView, listView);
    return v;
  }

  @Override
  public String getTopBannerArriveFrom() {
    return "伦敦tab";
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The header-count supplier is evaluated on each call, so it reflects headers removed later,
    // for example when bind drops the featured card.
    adapter = new MarketListAdapter(getContext(), () -> listView.getHeaderViewsCount(), false, false);
    adapter.setListener(new MarketListAdapter.LabelSelectListener() {
      @Override
      public void onSelectLabel() {
        MarketModel.loadMarketUKStockData(adapter.getTopicId(), adapter.getRankingId());
      }

      @Override
      public void onSelectRILabel() {

      }
    });
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(adapter);
  }

  @Override
  protected void onCreateEventHandler() {
    super.onCreateEventHandler();
    registerEvent(Event.MARKET_UK_STOCK_DATA, new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        onLoadDataComplete(intent);
      }
    });

    registerEvent(Event.MARKET_DATA_INDICES, new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // The pushed payload is parsed from the intent message, and the resulting index list is
        // applied to the indexGroup header.
        List<MarketDataset.Index> indices = MarketDataset.Index.listIndexFromString(IntentUtil.extractMsg(intent));
        updateIndicesByPush(indices, indexGroup);
      }
    });
  }

  @Override
  public void onLoadDataComplete(Intent intent) {
    super.onLoadDataComplete(intent);
    // Only successful, non-repeated results touch the card; a failed result or a null parse leaves
    // it unchanged. A dataset without a featured index makes bind remove the header.
    if (IntentUtil.isSuccessNotRepeat(intent)) {
      String msg = IntentUtil.extractMsg(intent);
      MarketDataset dataset = MarketDataset.fromJson(msg);
      if (dataset != null) {
        tigerIndexWrapper.bind(dataset.getTigerIndex());
      }
    }
  }

  @Override
  protected void onIndexViewClickListener(int type, MarketDataset.Index index) {
    // Only indexes with a non-empty key are tracked; the type argument is not used here.
    if (!TextUtils.isEmpty(index.getKey())) {
      TrackUtils.onAppBehavior("伦敦Tab", index.getKey());
    }
  }

  /**
   * Holds one header row and looks up its text views once, so bind only sets text, colors and the
   * click target.
   */
  public static class TigerIndexWrapper {
    private View rootView;
    private ListView listView;
    private TextView tvTitle;
    private TextView tvTigerIndexName;
    private TextView tvTigerIndexSymbol;
    private TextView tvTigerIndexValue;
    private TextView tvTigerIndexChange;
    private TextView tvTigerIndexChangeRatio;
    private View layoutTigerIndex;

    TigerIndexWrapper(View rootView, ListView listView) {
      this.rootView = rootView;
      this.listView = listView;
      tvTigerIndexName = rootView.findViewById(R.id.tv_tiger_index_name);
      tvTigerIndexSymbol = rootView.findViewById(R.id.tv_tiger_index_symbol);
      tvTigerIndexValue = rootView.findViewById(R.id.tv_tiger_index_value);
      tvTigerIndexChange = rootView.findViewById(R.id.tv_tiger_index_change);
      tvTigerIndexChangeRatio = rootView.findViewById(R.id.tv_tiger_index_change_ratio);
      layoutTigerIndex = rootView.findViewById(R.id.layout_tiger_index);
      ViewUtilKt.softenShadows(layoutTigerIndex);
      tvTitle = rootView.findViewById(R.id.title);
    }

    public void bind(MarketDataset.TigerIndex tigerIndex) {
      // A null index or null data removes the whole header row from the list instead of showing
      // empty fields.
      if (tigerIndex == null || tigerIndex.getData() == null) {
        // 移除 header view
        listView.removeHeaderView(rootView);
        return;
      }
      final MarketDataset.IndexBean indexBean = tigerIndex.getData();
      tvTitle.setText(tigerIndex.getName());
      // For example, latest 105.0 and preClose 100.0 give change 5.0, and that same value picks
      // the color. The ratio text is computed from the same two prices.
      final double change = indexBean.getLatestPrice() - indexBean.getPreClose();
      final int color = ColorConfigs.getColor(change);
      tvTigerIndexName.setText(indexBean.getName());
      tvTigerIndexSymbol.setText(indexBean.getSymbol());
      tvTigerIndexValue.setText(NumberUtil.formatPrice(indexBean.getLatestPrice()));
      tvTigerIndexChange.setText(NumberUtil.formatPriceWithSign(change));
      tvTigerIndexChangeRatio.setText(NumberUtil.calcRatioString(indexBean.getLatestPrice(), indexBean.getPreClose()));
      // Value, change and ratio share one color, while the name and symbol keep their layout
      // colors.
      tvTigerIndexChange.setTextColor(color);
      tvTigerIndexValue.setTextColor(color);
      tvTigerIndexChangeRatio.setTextColor(color);
      // The click opens stock detail for this index's symbol and name, and each bind replaces the
      // listener with one that captures the latest data.
      layoutTigerIndex.setOnClickListener(v -> Navigations.startStockDetail(layoutTigerIndex.getContext(), new IBContract(indexBean.getSymbol(), indexBean.getName())));
    }
  }
}
