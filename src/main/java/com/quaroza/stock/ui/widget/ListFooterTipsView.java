/*
 * Footer view for a watchlist recycler list that shows a Hong Kong quote-delay notice with an
 * upgrade link, an add-to-watchlist prompt, or neither. Callers pass the list, group type and
 * stock count to the list form of updateState. The boolean form sets which tips are visible and
 * returns whether the footer should exist, and the list form then attaches or detaches this view
 * as the adapter footer. The flag set through setLayoutPortfolioPackageVisible is reread on every
 * updateState, and link taps send tourist users to login and everyone else to an in-app browser
 * page.
 */
package com.quaroza.stock.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.ViewUtilKt;
import base.stock.tools.view.ViewUtil;

import com.quaroza.common.ui.R;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.WebApi;
import com.quaroza.kernel.data.quote.PortfolioGroupType;
import com.quaroza.kernel.model.FeaturesConfigModel;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.stock.navigation.IQuoteNavigations;
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView;
import com.quaroza.stock.ui.recyclerview.WithHeaderFooterRecyclerViewAdapter;

import java.util.List;

/**
 * Tips
 */
public class ListFooterTipsView extends LinearLayout {

    private static final int FOOTER_TIPS_VIEW_ID = 999;
    /**
     * The fixed-group HK notice needs at least this many stocks unless needNotAuthDelayLimit
     * forces it, e.g. 19 stocks with the flag false shows no notice, while 20 stocks does.
     */
    private static final int HK_STOCK_COUNT_TO_SHOW_TIPS = 20;

    private View emptyTextView;// 行情页面，自选Tab栏， 空数据时“添加自选”
    private RelativeLayout layoutAddPortfolioTips;// 行情页面，自选Tab栏， 空数据时“添加自选”
    private LinearLayout layoutPortfolioPackage;// 行情页面，自选Tab栏， 空数据时“添加自选”
    private LinearLayout layoutHKQuoteLimit;
    private TextView textLimit;


    // 用于后续调用 updateState 时候 判断是否显示
    private boolean layoutPortfolioPackageVisible=false;

    public ListFooterTipsView(Context context) {
        this(context, null);
    }

    public ListFooterTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setId(FOOTER_TIPS_VIEW_ID);
        View contentView = LayoutInflater.from(context).inflate(R.layout.widget_list_footer_tips,
                this);
        // The bottom spacer follows the same isTradeUp flag that hides the package entry elsewhere
        // in this class.
        contentView.findViewById(R.id.view_limit_padding_bottom).setVisibility(KernelService.getAndroidService().isTradeUp() ? View.VISIBLE : View.GONE);
        layoutHKQuoteLimit = (LinearLayout) contentView.findViewById(R.id.layout_hk_quote_limit);
        textLimit = (TextView) contentView.findViewById(R.id.text_limit);

        emptyTextView= contentView.findViewById(R.id.empty_portfolio_package);

        layoutAddPortfolioTips = (RelativeLayout) contentView
                .findViewById(R.id.layout_add_portfolio);
        // Closing only hides the prompt until the next change, and every branch of updateState
        // hides it again anyway.
        layoutAddPortfolioTips.findViewById(R.id.image_close).setOnClickListener(v -> {
            ViewUtil.setVisibleOrGone(layoutAddPortfolioTips, false);
        });
        layoutPortfolioPackage = (LinearLayout) contentView
                .findViewById(R.id.layout_portfolio_package);
        // Tourist accounts are sent to login verification instead of the search screen.
        layoutPortfolioPackage.setOnClickListener(v -> {
            if(AccountKernelModel.isTouristAccount()){
                Navigations.startLogInVerify(context);
            }else{
                quickAddStockBySearch();
            }
        });

    }

    private void quickAddStockBySearch() {
        // The search adds stocks to whichever quote group is currently selected.
        IQuoteNavigations.Companion.quickAddStockBySearch(getContext(),KernelService.getQuoteService().getCurrentGroup().getGroupId());
        TrackUtils.onActionClick("watchlist","watchlist添加自选按钮",null);
    }

    public void setLayoutPortfolioPackageVisible(boolean visible) {
        // isTradeUp overrides the caller, and the stored flag becomes false so later updateState
        // calls keep the entry hidden too.
        if(KernelService.getAndroidService().isTradeUp()){
            visible = false;
        }
        this.layoutPortfolioPackageVisible = visible;
        ViewUtil.setVisibleOrGone(layoutPortfolioPackage, visible);
    }

    public void setHKQuoteLimitTips(String tips) {
        // Null or empty tips leave the current text unchanged.
        if (!TextUtils.isEmpty(tips)) {
            ((TextView) layoutHKQuoteLimit.findViewById(R.id.text_limit)).setText(tips);
        }
    }

    /**
     * Only the position group and the two option groups return false, so a null group counts as
     * shown.
     */
    private boolean isShowPortfolioPackage(PortfolioGroupType groupType){
        // 持仓页面和期权Tab 不显示
        return !(PortfolioGroupType.POSITION == groupType
                || PortfolioGroupType.US_OPT == groupType
                || PortfolioGroupType.HK_OPT == groupType);
    }

    /**
     * A null list or group leaves the footer attached or detached exactly as it was.
     */
    public void updateState(PinnedSectionRecyclerView listView,PortfolioGroupType groupType, int quoteCount,boolean isOpt,boolean needNotAuthDelayLimit) {
        if(listView != null && groupType != null){
            if (updateState(groupType,quoteCount,isOpt,needNotAuthDelayLimit)) {
                addFooter(listView);
            }else{
                removeFooter(listView);
            }
        }
    }

    /**
     * Fixed groups here means ALL, HK and POSITION, and the notice also needs HK quotes enabled
     * without Lv2.
     */
    public static boolean needShowMarketHKLimitInFixedGroup(PortfolioGroupType groupType) {
        return (PortfolioGroupType.ALL == groupType
                || PortfolioGroupType.HK == groupType
                || PortfolioGroupType.POSITION == groupType)
                && needShowMarketHKLimit();
    }
    public static boolean needShowMarketHKLimitInCustomGroup(PortfolioGroupType groupType) {
        return (PortfolioGroupType.CUSTOM == groupType)
                && needShowMarketHKLimit();
    }

    /**
     * @return 港股行情可用且无Lv2权限时，是否显示升级到实时行情的提示
     */
    public static boolean needShowMarketHKLimit(){
        return KernelService.getQuoteService().isMarketHKLegalEnable() && !AccountKernelModel.getInstance().isHkLv2();
    }

    /**
     * Branches are checked in order: fixed-group HK notice, then custom-group notice, then the
     * generic case for any non-position group. The result says whether the footer should be
     * attached. For example, CUSTOM with 0 stocks skips the custom notice and reaches the third
     * branch, returning true with both tips hidden. POSITION without an HK notice returns false,
     * so the footer is removed.
     */
    public boolean updateState(PortfolioGroupType groupType, int stocksSize,boolean isOpt,boolean needNotAuthDelayLimit) {
        if (null == groupType ) {
            return false;
        }
        boolean isHideUpgradeUI = KernelService.getAndroidService().isTradeUp();

        ViewUtil.setVisibleOrGone(layoutPortfolioPackage,
                layoutPortfolioPackageVisible && isShowPortfolioPackage(groupType) && !isHideUpgradeUI);
        // The HighLevelQuoteHide feature flag drops the upgrade suffix, so the message appears
        // without its linked tail.
        String tips = ResourceUtil.getString(R.string.mobile_comm_common_upgradetorealtime) + " >";
        if (FeaturesConfigModel.isTrue("HighLevelQuoteHide")) {
            tips = "";
        }

        if (needShowMarketHKLimitInFixedGroup(groupType) && (stocksSize >= HK_STOCK_COUNT_TO_SHOW_TIPS || needNotAuthDelayLimit)) {
            // needNotAuthDelayLimit picks the authorisation message, and otherwise the price-delay
            // message is used.
            if(needNotAuthDelayLimit){
                ViewUtil.addLink(textLimit,
                        ResourceUtil.getString(R.string.common_according_to_the_request_of)+tips,
                        tips,(view, clickedText) -> jumpH5PurchasePage(getContext()));
            }else{
                ViewUtil.addLink(textLimit,
                        ResourceUtil.getString(R.string.common_stock_price_will_be_)+tips,
                        tips,(view, clickedText) -> jumpH5PurchasePage(getContext()));
            }

            // The HK notice and the add-portfolio prompt are never shown together.
            ViewUtil.setVisibleOrGone(layoutHKQuoteLimit, true);
            ViewUtil.setVisibleOrGone(layoutAddPortfolioTips, false);

            return true;
        }else if(needShowMarketHKLimitInCustomGroup(groupType) && stocksSize>0){
            ViewUtil.addLink(textLimit,
                    ResourceUtil.getString(R.string.common_stock_price_will_be__1)+tips,
                    tips,(view, clickedText) -> jumpH5PurchasePage(getContext()));
            ViewUtil.setVisibleOrGone(layoutHKQuoteLimit, true);
            ViewUtil.setVisibleOrGone(layoutAddPortfolioTips, false);
            return true;
        } else if (PortfolioGroupType.POSITION != groupType) {
            ViewUtil.setVisibleOrGone(layoutHKQuoteLimit, false);
            ViewUtil.setVisibleOrGone(layoutAddPortfolioTips, false);
            return true;
        }

        return false;
    }


    /**
     * Login uses the view's own context, while the browser needs an Activity resolved from the
     * given context. If none can be resolved, the method returns after tracking and opens nothing.
     */
    private void jumpH5PurchasePage(Context context) {

        //进入h5 如果是游客模式  则拉起登录页面
        if(AccountKernelModel.getInstance().isTouristMode()){
            Navigations.startLogInVerify(getContext());
            return;
        }
        TrackUtils.onActionClick(TrackUtils.getCurrentPage(getContext()),
                "市场页-港股权限升级点击",null);

        Activity activity = ViewUtilKt.contextToActivity(context);
        if (activity == null) {
            return;
        }
        // The page is opened for a result with request code 5 from the resolved activity.
        Navigations.startInnerBrowserForResult(activity, WebApi.URL_MARKET_BUY_FEE_DESC_HK , 5);
    }

    private void addFooter(PinnedSectionRecyclerView listView) {
        // isAdded matches any ListFooterTipsView in the footers, not just this one. The empty-text
        // visibility is set only on first attach, so it reflects the item count at that moment.
        if (!isAdded(listView)) {//Footer View仅添加一次
            listView.addFooterView(this);
            RecyclerView.Adapter adapter = listView.getAdapter();
            ViewUtil.setVisibleOrGone(emptyTextView,(adapter == null ||adapter.getItemCount()==0));//仅在列表为空时显示
        }
    }

    private void removeFooter(PinnedSectionRecyclerView listView) {
        if (isAdded(listView)) {
            listView.removeFooterView(this);
        }
    }

    /**
     * The tag is always this view's hash code, whatever setTag stored.
     */
    @Override
    public Object getTag() {
        return hashCode();
    }

    private boolean isAdded(PinnedSectionRecyclerView listView) {
        // The adapter must be a WithHeaderFooterRecyclerViewAdapter, or the cast throws
        // ClassCastException; a missing adapter counts as not added.
        WithHeaderFooterRecyclerViewAdapter adapter = (WithHeaderFooterRecyclerViewAdapter)listView.getAdapter();
        if (adapter==null)return false;
        List<View> footers = adapter.getFooterViewInfo();
        for(int i=0;i<footers.size();++i){
            View v = footers.get(i);
            if (v instanceof ListFooterTipsView){
                return true;
            }
        }
        return false;
    }

    // 忽略水平偏移
    @Override
    public void offsetLeftAndRight(int offset) {
    }

}
