/*
 * Shows a pager whose only page is a short-selling detail fragment for a StockDetail that arrives
 * as a serialized string extra. The page's load callbacks drive the action-bar progress indicator.
 * The right icon broadcasts a refresh event, and the second right icon builds a screenshot share
 * from the fragment's views plus a share footer. The tab bar and page indicator are hidden but
 * still bound to the pager.
 */
package com.quaroza.stockdetail.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import base.stock.consts.Event;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.quote.model.QuoteModel;
import com.quaroza.stock.ui.BaseLoaderFragment;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.widget.PagesAdapter;
import com.quaroza.stock.ui.widget.TabBar;
import com.quaroza.stockdetail.R;
import com.quaroza.stockdetail.ui.fragment.StockShortSellingDetailFragment;
import com.viewpagerindicator.AdaptiveWidthPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class StockFundamentalDetailActivity extends BaseStockActivity implements
        AdaptiveWidthPageIndicator.IndicatorWidthCallback, BaseLoaderFragment.FragmentOnLoadListener {

    /**
     * Stays null when the intent has no extras. In that case initViewpager passes the serialized
     * form of null to the fragment.
     */
    private StockDetail contract;
    private TabBar tabBar;
    private ViewPager viewPager;
    private StockShortSellingDetailFragment shortFragment;

    /**
     * Writes the key that onCreate reads back with StockDetail.fromString.
     */
    public static void putExtra(Intent intent, StockDetail contract) {
        intent.putExtra("contract", StockDetail.toString(contract));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(true);
        setIconRight(ResourceUtil.getDrawableResId(getContext(), R.attr.refreshIcon));
        setIconRight2(ResourceUtil.getDrawableResId(getContext(), R.attr.abShareIcon));
        // The layout must be set before the findViewById calls. tabBar must be found before
        // initViewpager, which calls tabBar.setTabCount.
        setContentView(R.layout.activity_stock_fundamental_detail);
        if (getIntent().getExtras() != null) {
            contract = StockDetail.fromString(getIntent().getExtras().getString("contract"));
        }
        viewPager = findViewById(R.id.view_pager);
        AdaptiveWidthPageIndicator indicator = findViewById(R.id.page_indicator_fragments);
        tabBar = findViewById(R.id.tab_bar_fragments);
        tabBar.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        initViewpager();
        tabBar.setViewPager(viewPager);
        indicator.setViewPager(viewPager);
        indicator.setIndicatorWidthCallback(this);
        updateTitle();
    }

    private void initViewpager() {
        List<Fragment> fragments = new ArrayList<>();
        // Keeps a typed reference to the page, because the load listener and the share action both
        // need it.
        fragments.add(shortFragment = (StockShortSellingDetailFragment) Fragment.instantiate(getContext(), StockShortSellingDetailFragment.class.getName()));
        tabBar.setTabCount(1);
        shortFragment.setFragmentOnLoadListener(this);
        // Each fragment gets its own bundle holding the same contract string.
        for (Fragment fragment : fragments) {
            Bundle bundle = new Bundle();
            bundle.putString("contract", StockDetail.toString(contract));
            fragment.setArguments(bundle);
        }
        PagesAdapter adapter = new PagesAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Uses the tab count, which is 1 here.
        viewPager.setOffscreenPageLimit(tabBar.getTabCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClickIconRight() {
        // Receivers of STOCK_FUNDAMENTAL_TAB_REFRESH read the position from the int extra, and
        // this sends 1.
        refreshSubPage(1);
    }

    @Override
    public void onClickIconRight2() {
        super.onClickIconRight2();
        // Ignores rapid repeat taps, so a burst of clicks starts only one screenshot.
        if (ViewUtil.isFastClick()) {
            return;
        }

        View headView = KernelService.getShareService().makeShareBottomView(getActivity(), null, null, null);
        List<View> viewList = shortFragment.getShareContentViews();
        // The footer is added to the fragment's returned list, which places it last in the
        // children array after the content views.
        viewList.add(headView);
        View[] children = new View[viewList.size()];
        viewList.toArray(children);
        // registerAsyncTask registers the screenshot task with the activity.
        registerAsyncTask(KernelService.getShareService().makeScreenShot(this, null, null, null, null, false, false, false, "", "", false,
                false, false, false, "", "", "", "", "", "", "", children));
    }


    public void refreshSubPage(int position) {
        Intent intent = IntentUtil.makeIntent(Event.STOCK_FUNDAMENTAL_TAB_REFRESH, true);
        IntentUtil.addExtraInt(intent, position);
        BroadcastUtil.sendBroadcast(intent);
    }


    private void updateTitle() {
        if (contract != null) {
            setTitle(contract.getNameAndSymbol(R.integer.stock_detail_title_max_length));
            // The subtitle is set only when the quote model already holds a detail for this
            // contract's key. Otherwise only the title changes.
            StockDetail stockDetail = QuoteModel.getStockDetail(contract.getKey());
            if (stockDetail != null) {
                setSubtitle(stockDetail.getStatusAndTime());
            }
        }
    }


    @Override
    public int getIndicatorWidth(int position) {
        // Every indicator position uses the same 15dp width.
        return DensityUtil.dp2px(15);
    }

    @Override
    protected boolean isInstallExitSlider() {
        return false;
    }

    @Override
    public void onLoadFinished() {
        // Together with onLoading, this shows the action-bar progress while the page loads and
        // hides it afterwards.
        hideActionBarProgress();
    }

    @Override
    public void onLoading() {
        showActionBarProgress();
    }
}
