/*
 * Hosts a tabbed pager of warrant and CBBC pages: outstanding-quantity distribution, transaction
 * statistics, implied volatility and, when isTradeUp returns false, a screener. onCreate binds the
 * action bar, pager and tab strip, then initViewpager builds the fragments, matching titles and a
 * page listener that toggles the refresh icon and swiping. The "name" intent extra written by
 * putExtra picks the opening tab. The first three fragments report loading through this activity
 * to drive the action-bar progress, and a symbol picked on another screen is routed back to the
 * distribution and screener fragments.
 */
package com.quaroza.warrant.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import base.stock.tools.ResourceUtil;
import base.stock.widget.FakeActionBar;
import base.stock.widget.PagerSlidingTabStrip;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.market.R;
import com.quaroza.stock.ui.BaseLoaderFragment;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.ThemeManager;
import com.quaroza.stock.ui.widget.PagesAdapter;
import com.quaroza.stock.ui.widget.SwipeableViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WarrantOSRatioActivity extends BaseStockActivity implements BaseLoaderFragment.FragmentOnLoadListener {

    FakeActionBar actionBar;
    SwipeableViewPager viewPager;
    PagerSlidingTabStrip tabBar;
    WarrantFilterFragment warrantFilterFragment;
    WarrantOSRatioFragment warrantOSRatioFragment;
    WarrantTransactionStaticFragment warrantTransactionStaticFragment;
    WarrantIVSFragment warrantIVSFragment;

    /**
     * Stores the tab selector under the same "name" key that initViewpager reads; only
     * "warrant_bull_bear", "warrant_long_short" and "warrant_ivs" are recognised, and anything
     * else opens the first tab.
     */
    public static void putExtra(Intent intent, String name) {
        intent.putExtra("name", name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and before the layout is set; the layout's FakeActionBar
        // stands in for the action bar.
        ThemeManager.disableActionBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warrant_os_ratio);
        actionBar = (FakeActionBar) findViewById(R.id.fake_ab);
        viewPager = (SwipeableViewPager) findViewById(R.id.view_pager);
        tabBar = (PagerSlidingTabStrip) findViewById(R.id.tab_bar_fragments);

        actionBar.setTitle(R.string.common_warrantscbbcs);
        actionBar.setIconLeft(ResourceUtil.getDrawableResId(WarrantOSRatioActivity.this, android.R.attr.homeAsUpIndicator));
        actionBar.setOnClickIconLeftListener(v -> finish());

        initViewpager();
    }

    private void initViewpager() {
        List<Fragment> fragments = new ArrayList<>();
        warrantOSRatioFragment = (WarrantOSRatioFragment) Fragment.instantiate(getContext(), WarrantOSRatioFragment.class.getName());
        warrantTransactionStaticFragment = (WarrantTransactionStaticFragment) Fragment.instantiate(getContext(), WarrantTransactionStaticFragment.class.getName());
        warrantIVSFragment = (WarrantIVSFragment) Fragment.instantiate(getContext(), WarrantIVSFragment.class.getName());
        // The screener fragment is created in every case but becomes a page only when isTradeUp is
        // false, the same condition that gives it a fourth title below.
        warrantFilterFragment = (WarrantFilterFragment) Fragment.instantiate(getContext(), WarrantFilterFragment.class.getName());
        fragments.add(warrantOSRatioFragment);
        fragments.add(warrantTransactionStaticFragment);
        fragments.add(warrantIVSFragment);
        if (!KernelService.getAndroidService().isTradeUp()) {
            fragments.add(warrantFilterFragment);
        }
        warrantOSRatioFragment.setFragmentOnLoadListener(this);
        warrantTransactionStaticFragment.setFragmentOnLoadListener(this);
        warrantIVSFragment.setFragmentOnLoadListener(this);

        // Titles must line up one-to-one with the fragments list: three when isTradeUp is true,
        // four otherwise.
        List<String> titles;
        if (KernelService.getAndroidService().isTradeUp()) {
            titles = Arrays.asList(ResourceUtil.getString(R.string.common_outstanding_qty_distribution),
                    ResourceUtil.getString(R.string.common_transaction_statistics),
                    ResourceUtil.getString(R.string.common_iv_1));
        } else {
            titles = Arrays.asList(ResourceUtil.getString(R.string.common_outstanding_qty_distribution),
                    ResourceUtil.getString(R.string.common_transaction_statistics),
                    ResourceUtil.getString(R.string.common_iv_1),
                    ResourceUtil.getString(R.string.common_screener));
        }
        PagesAdapter adapter = new PagesAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // The limit equals the page count (3 or 4), so every page stays within the retained range
        // and the fragment fields stay attached for refreshData and updateBySymbol.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the transaction-statistics page (position 1) shows the right refresh icon,
                // whose click reaches onClickIconRight.
                if (position == 1) {
                    showIconRight();
                    setIconRight(ResourceUtil.getResIdByAttr(getContext(), R.attr.refreshIcon));
                } else {
                    hideIconRight();
                }
                // Swiping works on pages 0 and 1 and is turned off on pages 2 and 3; for example,
                // from page 3 the user must tap a tab to leave.
                viewPager.setSwipeable(position <= 1);
                // Logs a tracking event naming the selected tab; positions outside 0 to 3 log
                // nothing.
                switch (position) {
                    case 0:
                        TrackUtils.onAppBehavior("港股Tab", "窝轮牛熊证-街货分布");
                        break;
                    case 1:
                        TrackUtils.onAppBehavior("港股Tab", "窝轮牛熊证-成交统计");
                        break;
                    case 2:
                        TrackUtils.onAppBehavior("港股Tab", "窝轮牛熊证-引申波幅");
                        break;
                    case 3:
                        TrackUtils.onAppBehavior("港股Tab", "窝轮牛熊证-筛选器");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabBar.setViewPager(viewPager);
        // A missing or unrecognised extra leaves the pager on its default first page.
        String type = getIntent().getStringExtra("name");
        if ("warrant_bull_bear".equals(type)) {
            viewPager.setCurrentItem(0);
        } else if ("warrant_long_short".equals(type)) {
            viewPager.setCurrentItem(1);
        } else if ("warrant_ivs".equals(type)) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onClickIconRight() {
        super.onClickIconRight();
        // The refresh icon is only visible on page 1, so the click reloads the
        // transaction-statistics fragment.
        warrantTransactionStaticFragment.refreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent has no extras to read, so it is dropped before the request
        // code is checked.
        if (data == null) return;
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            warrantOSRatioFragment.updateBySymbol(data.getStringExtra("symbol"), data.getStringExtra("name"));
            // The screener fragment is only a page when isTradeUp is false, so it is only updated
            // then.
            if (!KernelService.getAndroidService().isTradeUp()) {
                warrantFilterFragment.updateBySymbol(data.getStringExtra("symbol"), data.getStringExtra("name"));
            }
        }
    }

    @Override
    public void onLoadFinished() {
        // Called back by the three fragments registered as load listeners in initViewpager.
        hideActionBarProgress();
    }

    @Override
    public void onLoading() {
        showActionBarProgress();
    }
}
