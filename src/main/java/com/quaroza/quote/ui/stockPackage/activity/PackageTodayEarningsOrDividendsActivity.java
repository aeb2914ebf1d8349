/*
 * Shows today's earnings or dividends for a package as tabbed lists. The package id, name and
 * region come from intent extras, which addExtra writes with the matching keys. loadDataOnCreate
 * sends the request and shows a progress bar; the reply arrives as a MARKET_TODAY broadcast, which
 * onLoadDataComplete parses into up to two tabs. The first reply builds the fragments, adapter,
 * tab bar and indicator; later replies with the same tab count update the existing fragments in
 * place. The refresh icon repeats the same load.
 */
package com.quaroza.quote.ui.stockPackage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.hardware.DensityUtil;

import com.quaroza.kernel.data.quote.MarketTodayData;
import com.quaroza.market.R;
import com.quaroza.quote.model.MarketModel;
import com.quaroza.quote.ui.stockPackage.fragment.TodayTabListFragment;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.widget.PagesAdapter;
import com.quaroza.stock.ui.widget.TabBar;
import com.viewpagerindicator.AdaptiveWidthPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackageTodayEarningsOrDividendsActivity extends BaseStockActivity
        implements AdaptiveWidthPageIndicator.IndicatorWidthCallback {

    /**
     * Filled by extractBundleExtra; they stay null when the intent has no extras.
     */
    protected Region region;
    protected String packageId;
    protected String name;

    private AdaptiveWidthPageIndicator indicator;
    private TabBar tabBar;
    private ViewPager viewPager;

    /**
     * tabLabels and tabFragments share indexes, and their size decides whether a reply rebuilds
     * the pages or only updates them.
     */
    private List<String> tabLabels = new ArrayList<>();
    private List<Fragment> tabFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before setTitle(name) below uses the name.
        extractBundleExtra();
        setContentView(R.layout.activity_today_earnings);
        setBackEnabled(true);
        setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.refreshIcon));
        setTitle(name);
        indicator = (AdaptiveWidthPageIndicator) findViewById(R.id.page_indicator);
        tabBar = (TabBar) findViewById(R.id.tab_bar);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    /**
     * These keys must match the ones extractBundleExtra reads; region is only written when it is
     * non-null.
     */
    public static void addExtra(Intent intent, String id, String name, Region region) {
        if (intent != null) {
            intent.putExtra("id", id);
            intent.putExtra("name", name);
            if (region != null) {
                intent.putExtra("package_region", region.toString());
            }
        }
    }

    private void extractBundleExtra() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            packageId = extras.getString("id");
            name = extras.getString("name");
            region = Region.fromString(extras.getString("package_region"));
        }
    }

    @Override
    public void loadDataOnCreate() {
        super.loadDataOnCreate();
        showActionBarProgress();
        // The response is handled by the MARKET_TODAY receiver, which also hides the progress bar
        // shown here.
        MarketModel.loadMarketStockToday(region, packageId, 0, 0, 0, null);
    }

    @Override
    public void onClickIconRight() {
        loadDataOnCreate();
    }

    @Override
    public int getIndicatorWidth(int index) {
        // Every tab gets the same indicator width, 15dp converted to pixels.
        return DensityUtil.dp2px(15.0F);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();

        registerEvent(Event.MARKET_TODAY, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLoadDataComplete(intent);
            }
        });
    }

    private void onLoadDataComplete(Intent resultIntent) {
        if (IntentUtil.isSuccess(resultIntent)) {
            try {
                String content = IntentUtil.extractMsg(resultIntent);
                MarketTodayData todayData = null;
                // packageId chooses the parser; any id other than "earnings" or "dividends" leaves
                // todayData null, so no tabs appear.
                if ("earnings".equals(packageId)) {
                    todayData = MarketTodayData.Earnings.fromJson(content);
                } else if ("dividends".equals(packageId)) {
                    todayData = MarketTodayData.Dividends.fromJson(content);
                }

                // A reply with items but no tabs passes this check but adds nothing to dataList,
                // and the size check below then skips it.
                if (todayData != null && (todayData.getItems() != null || todayData.getTab2() != null || todayData.getTab1() != null)) {
                    List<Map<String, MarketTodayData<MarketTodayData.Item>>> dataList = new ArrayList<>();
                    List<String> labelList = new ArrayList<>();
                    List<String> headerList = todayData.getHeaders();
                    List<Boolean> sortList = new ArrayList<>();
                    // dataList, labelList and sortList are filled at the same index for each tab:
                    // tab1 gets sort flag true and tab2 gets false.
                    if (todayData.getTab1() != null) {
                        dataList.add(MarketTodayData.convert(todayData.getTab1().getItems(), headerList));
                        labelList.add(todayData.getTab1().getName());
                        sortList.add(true);
                    }
                    if (todayData.getTab2() != null) {
                        dataList.add(MarketTodayData.convert(todayData.getTab2().getItems(), headerList));
                        labelList.add(todayData.getTab2().getName());
                        sortList.add(false);
                    }
                    if (dataList.size() > 0) {
                        // For example, the first reply with both tabs has size 2 against 0
                        // fragments, so everything is built; a refresh that again returns 2 tabs
                        // takes the else branch and keeps the current adapter.
                        if (dataList.size() != tabFragments.size()) {
                            tabLabels.clear();
                            tabFragments.clear();
                            for (int i = 0; i < dataList.size(); i++) {
                                tabLabels.add(labelList.get(i));
                                TodayTabListFragment fragment = TodayTabListFragment.instance(dataList.get(i), sortList.get(i));
                                tabFragments.add(fragment);
                            }
                            tabBar.update(tabLabels);
                            PagesAdapter adapter = new PagesAdapter(getSupportFragmentManager(), tabFragments, tabLabels);
                            viewPager.setAdapter(adapter);
                            // After a rebuild, the tab bar and the indicator both go back to the
                            // first page, and tab taps move the pager.
                            tabBar.setCurrentTab(0);
                            tabBar.setTabSelectedListener((fromUser, position) -> viewPager.setCurrentItem(position));
                            tabBar.setViewPager(viewPager);
                            indicator.setViewPager(viewPager);
                            indicator.setCurrentItem(0);
                            indicator.setIndicatorWidthCallback(this);
                        } else {
                            for (int i = 0; i < dataList.size(); i++) {
                                // Each fragment takes its new data and sort flag from the same
                                // index it was built with.
                                if (tabFragments.get(i) instanceof TodayTabListFragment) {
                                    ((TodayTabListFragment) tabFragments.get(i)).setData(dataList.get(i), sortList.get(i));
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // This runs after a failed request, an unknown package id, or an exception caught inside
        // the try, so the progress bar is hidden in each of those cases.
        hideActionBarProgress();
    }
}
