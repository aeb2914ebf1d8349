/*
 * Shows the option chain for one underlying in portrait. On creation it inflates the layout, finds
 * the chain fragment and gives it the "contract" intent extra, both as an argument and as a parsed
 * contract. The right action-bar icon opens a dropdown with refresh and options-guide entries; the
 * second icon switches to the landscape screen and closes this one. Loading callbacks update the
 * shared contract and chains fields and then call updateActionBar, which rebuilds the title and
 * subtitle from them. Guide overlays are dismissed whenever the screen pauses.
 */
package com.quaroza.option.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import base.stock.data.Region;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.OptionChain;
import com.quaroza.kernel.data.quote.OptionChains;
import com.quaroza.kernel.data.quote.OptionDetail;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.quote.model.QuoteModel;
import com.quaroza.stock.ui.guide.GuideHelper;
import com.quaroza.stock.ui.widget.DropdownPopupWindow;
import com.quaroza.stock.utils.UIUtils;
import com.quaroza.stockdetail.R;
import com.elmerio.optionCalculation.CalcOptionComboStrategyResult;

import java.util.ArrayList;
import java.util.List;

import java8.util.concurrent.CompletableFuture;

/**
 * desc : 期权链竖屏 Activity
 */
public class OptionChainPortraitActivity extends OptionChainActivity {
    private OptionChainPortraitFragment optionChainFragment;
    private DropdownPopupWindow morePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_option_chain);
        // The cast requires the fragment in the layout container to be an
        // OptionChainPortraitFragment.
        optionChainFragment = (OptionChainPortraitFragment) getSupportFragmentManager().findFragmentById(R.id.layout_option);
        Bundle args = new Bundle();
        args.putString("contract", getIntent().getStringExtra("contract"));
        optionChainFragment.setArguments(args);
        optionChainFragment.setContract(IBContract.fromString(getIntent().getStringExtra("contract")));

        initView();
        setNotificationPriority(2);
    }


    private void initView() {
        setIconRight(ResourceUtil.getResourceIdFromTheme(this, R.attr.abMenuIcon));
        updateActionBar();


        // The dropdown is built once here and reused on every click of the right icon.
        morePopupWindow = new DropdownPopupWindow(getContext());
        final List<DropdownPopupWindow.ItemData> dataList = new ArrayList<>();
        dataList.add(new DropdownPopupWindow.ItemData(R.attr.portraitRefreshIcon, R.string.common_refresh_page));
        dataList.add(new DropdownPopupWindow.ItemData(R.attr.iconCollegeCap, R.string.common_options_guide));
        // Items are told apart by their text resource id: refresh hands off to the fragment, and
        // the guide entries open the option college for the US or HK region and log a tracking
        // event. The callback must return a value, so it returns null.
        morePopupWindow.setOnDropdownItemClickListener(data -> {

            if (data.getTextId() == R.string.common_refresh_page) {
                optionChainFragment.onRefresh();
            } else if (data.getTextId() == R.string.common_options_guide) {
                Navigations.startOptionTradeCollege(getActivity(), Region.US);
                TrackUtils.onAppBehavior("标的详情页", "期权链-“新手入门课程”btn");
            } else if (data.getTextId() == R.string.common_cbbc_guide) {
                Navigations.startOptionTradeCollege(getActivity(), Region.HK);
                TrackUtils.onAppBehavior("标的详情页", "期权链-“新手入门课程”btn");
            }
            return null;
        });
        morePopupWindow.setData(dataList);


    }

    @Override
    protected void onPause() {
        super.onPause();
        GuideHelper.dismissAll();
    }

    @Override
    public void onClickIconRight() {
        super.onClickIconRight();
        // The dropdown is anchored below the right icon.
        morePopupWindow.showAsDropDown(getIconRight());
    }

    @Override
    public void onClickIconRight2() {
        super.onClickIconRight2();
        // Passes the current contract and selected date so the landscape screen opens on the same
        // expiry; finishing this activity leaves only one chain screen on the stack.
        Navigations.startOptionChainLandscape(this, null, contract, currentDate);
        finish();
    }

    protected void onLoadMore() {

    }


    /**
     * Later sources override earlier ones: the title comes from the contract, then from the cached
     * stock detail's full symbol, then from the chain name, e.g. name "ABC" and symbol "XYZ" give
     * "ABC(XYZ)". The subtitle comes from StockDetail price info, then from the index option
     * quote. Nothing changes while contract is null.
     */
    protected void updateActionBar() {
        if (contract != null) {
            int iconResource = UIUtils.getRegionImageRes(contract.getRegion());
            ViewUtil.setTextViewDrawable(getTitleView(), iconResource, 0);
            String title = contract.getNameAndSymbol(R.integer.stock_detail_title_max_length);
            if (QuoteModel.getStockDetail(contract.getSymbol()) != null) {
                title = QuoteModel.getStockDetail(contract.getSymbol()).getNameAndFullSymbol(10);
                setTitle(title);
            } else {
                setTitle(title);
            }
            if (contract instanceof StockDetail) {
                setSubtitle(((StockDetail) contract).getPriceInfoString());
            }
            if (chains != null) {
                if (!TextUtils.isEmpty(chains.getName())) {
                    setTitle(chains.getName() + "(" + contract.getSymbol() + ")");
                }
                if (chains.getIndexOptionQuote() != null) {
                    setSubtitle(chains.getIndexOptionQuote().getPriceInfoString());
                }
            }
        }

    }

    /**
     * 单合约加载完成
     *
     * @param intent {@link Intent}
     */
    @Override
    protected void onLoadStockDataComplete(Intent intent) {
        // Acts only on a successful, non-repeated load; swapping in the cached StockDetail is what
        // lets the subtitle show price info.
        if (IntentUtil.isSuccessNotRepeat(intent)) {
            StockDetail stockDetail = QuoteModel.getStockDetail(contract.getSymbol());
            if (stockDetail != null) {
                contract = stockDetail;
                updateActionBar();
            }

        }
    }

    /**
     * 单个 OptionChain 加载完成
     */
    @Override
    protected void onLoadSingleChainComplete(OptionChain optionChain) {
        // Single chains are dropped until the full set has arrived; each one is stored under its
        // date, replacing any entry for that date.
        if (chains == null) return;
        if (optionChain != null) {
            String date = optionChain.getDate();
            chains.put(date, optionChain);
        }
        updateActionBar();
    }

    /**
     * 所有 OptionChain 加载完成
     *
     * @param optionChains OptionChain
     */
    @Override
    protected void onLoadAllChainsComplete(OptionChains optionChains) {
        // The whole collection is replaced, discarding any single chains merged in earlier.
        this.chains = optionChains;
        updateActionBar();
    }

    @Override
    public Lifecycle getLifeCycle() {
        // Forwards this differently cased method to the AndroidX lifecycle of the activity.
        return super.getLifecycle();
    }

    @Override
    public CompletableFuture<CalcOptionComboStrategyResult> getOptionComboStrategy(OptionDetail optionDetail, double underlyingPrice, String underlyingSymbol) {
        return null;
    }
}
