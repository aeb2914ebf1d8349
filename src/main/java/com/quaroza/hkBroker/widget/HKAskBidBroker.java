/*
 * Shows the broker queues for a Hong Kong contract as two expandable lists, one for the ask side
 * and one for the bid side. In each list a group is a price level and its children are the brokers
 * queued at that level. loadData requests the data, and two broadcast receivers, registered
 * through the ViewBroadCastHelper, feed the results into the two SeatsAdapter instances. The
 * receivers also decide the view's visibility, which works together with the isShow switch. In
 * mini mode each side is cut to five rows, the bottom divider is shown and child rows skip width
 * adjustment.
 */
package com.quaroza.hkBroker.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import base.stock.consts.Event;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.GsonHelper;
import base.stock.tools.LanguageUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.component.ViewBroadCastHelper;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.TextViewUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.data.AskBidBrokers;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.MarketAskBidTape;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.quote.QuotePrefs;
import com.quaroza.quote.model.FundamentalModel;
import com.quaroza.stock.BaseUIPrefs;
import com.quaroza.stock.navigation.IHKBrokerNavigations;
import com.quaroza.stockdetail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The overridden registerEvent, registerLifeCycle, onResume and onPause are the callbacks of the
 * two helper interfaces implemented here.
 */
public class HKAskBidBroker extends FrameLayout implements ViewBroadCastHelper.OnRegisterEvent, ViewBroadCastHelper.ActivityStateListener {
    private ExpandableListView listBidSeats;
    private ExpandableListView listAskSeats;
    private SeatsAdapter askAdapter;
    private SeatsAdapter bidAdapter;
    private IBContract contract;
    private ViewBroadCastHelper viewBroadCastHelper;
    /**
     * This is an outside switch over visibility. While it is false, show() does nothing, but
     * hideSelf() still hides the view. setDefaultData resets it to true.
     */
    private boolean isShow = true;
    private View rightArrow;
    private View bottomDivider;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewUtil.setVisibleOrGone(bottomDivider, isMiniMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private View title;

    public boolean isShow() {
        return isShow;
    }

    /**
     * Passing true does not make the view visible right away. It becomes visible again only on the
     * next successful market broadcast that calls show().
     */
    public void setShow(boolean isShow) {
        this.isShow = isShow;
        if (!isShow) {
            hideSelf();
        }
    }

    /**
     * This constructor only calls super. Unlike the attribute constructor, it inflates no layout
     * and creates no adapters or broadcast helper.
     */
    public HKAskBidBroker(Context context) {
        super(context);
    }

    /**
     * Mini mode is on when the XML mode attribute is 0, and 0 is also the value when the attribute
     * is absent.
     */
    boolean isMiniMode = true;

    public HKAskBidBroker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HKAskBidBroker);
        isMiniMode = ta.getInt(R.styleable.HKAskBidBroker_mode, 0) == 0;
        ta.recycle();
        viewBroadCastHelper = new ViewBroadCastHelper(this, this);
        // The layout is inflated into this view, so every findViewById call below must come after
        // it.
        inflate(context, R.layout.layout_hk_bs_seats, this);
        listAskSeats = findViewById(R.id.layout_sell_seats);
        listBidSeats = findViewById(R.id.layout_buy_seats);
        rightArrow = findViewById(R.id.stock_right_arrow);
        bottomDivider = findViewById(R.id.divider_block);
        title = findViewById(R.id.layout_ask_bid_broker_title);
        initListView(listBidSeats);
        initListView(listAskSeats);
        // The boolean selects the side, and it picks the ask or bid theme colours when the adapter
        // binds rows.
        askAdapter = new SeatsAdapter(getContext(), true);
        bidAdapter = new SeatsAdapter(getContext(), false);
        // The header is visible only in the pro version and is gone otherwise.
        ViewUtil.setVisibleOrGone(findViewById(R.id.hk_ask_bid_title), BaseUIPrefs.isProVersion());

        listAskSeats.setAdapter(askAdapter);
        listBidSeats.setAdapter(bidAdapter);
    }

    /**
     * 默认显示档位数
     */
    private static final int DEFAULT_SHOW_SEATS_COUNT = 5;

    /**
     * Removes the default expand arrow and the scrollbar. Groups are kept expanded by code, not by
     * the user.
     */
    public void initListView(ExpandableListView listView) {
        listView.setGroupIndicator(null);
        listView.setVerticalScrollBarEnabled(false);
    }

    /**
     * The contract must be set before onResume, loadData or any broadcast arrives, because all of
     * them read it.
     */
    public void setContract(IBContract contract) {
        this.contract = contract;
    }

    @Override
    public void onResume() {
        loadData();
    }

    /**
     * A request goes out only for a non-index HK contract, with the preference enabled and level-2
     * HK quotes on the account. In any other case nothing is sent and the view keeps its current
     * visibility.
     */
    public void loadData() {
        if (contract.isHk() && !contract.isIndex() && QuotePrefs.isShowAskBidBroker() && AccountKernelModel.isHkQuoteLv2()) {
            FundamentalModel.loadAskBidBrokerData(contract.getSymbol());
        }
    }

    @Override
    public void registerEvent() {
        // Market tape broadcast. It is the only path that calls show(), and it wires the clicks
        // that open the broker detail page.
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_MARKET_TEN, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MarketAskBidTape askBroker = GsonHelper.fromJson(IntentUtil.extractMsg(intent), MarketAskBidTape.class);
                // A JSON parse that yields null counts as a failure, and it falls to the else
                // branch, which hides the view.
                if (IntentUtil.isSuccessWithoutError(intent) && askBroker != null) {
                    List<AskBidBrokers.BrokerBean> askBrokers = askBroker.getAskBroker();
                    List<AskBidBrokers.BrokerBean> bidBrokers = askBroker.getBidBroker();
                    // The view is hidden only when both sides are empty. If just one side has
                    // data, the view is shown and the other list stays empty.
                    if (CollectionUtil.isEmpty(askBrokers) && CollectionUtil.isEmpty(bidBrokers)) {
                        hideSelf();
                        return;
                    }
                    show();
                    // This path always trims to five rows, whatever the mode.
                    askAdapter.setData(MarketAskBidTape.Companion.takeFiveRow(askBrokers));
                    bidAdapter.setData(MarketAskBidTape.Companion.takeFiveRow(bidBrokers));
                    ViewUtil.expandAllGroups(listAskSeats);
                    ViewUtil.expandAllGroups(listBidSeats);
                    // The listeners are replaced on every broadcast, and each one captures the
                    // contract field that is current when it fires.
                    title.setOnClickListener(v -> {
                        IHKBrokerNavigations.Companion.startAskBidBrokerDetailPage(getContext(), contract);
                    });
                    // Returning true consumes the group click, so the list does not collapse the
                    // price-level group that was expanded above.
                    ExpandableListView.OnGroupClickListener listener = (parent, v, groupPosition, id) -> {
                        IHKBrokerNavigations.Companion.startAskBidBrokerDetailPage(getContext(), contract);
                        return true;
                    };
                    listAskSeats.setOnGroupClickListener(listener);
                    listBidSeats.setOnGroupClickListener(listener);
                    // Returning false leaves the list's default child-click handling in place
                    // after the navigation.
                    ExpandableListView.OnChildClickListener listenerChild1 = (parent, view, groupPosition, childPosition, id) -> {
                        IHKBrokerNavigations.Companion.startAskBidBrokerDetailPage(getContext(), contract);
                        return false;
                    };
                    ExpandableListView.OnChildClickListener listenerChild2 = (parent, view, groupPosition, childPosition, id) -> {
                        IHKBrokerNavigations.Companion.startAskBidBrokerDetailPage(getContext(), contract);
                        return false;
                    };
                    listBidSeats.setOnChildClickListener(listenerChild2);
                    listAskSeats.setOnChildClickListener(listenerChild1);
                    rightArrow.setVisibility(View.VISIBLE);
                } else {
                    hideSelf();
                }
            }
        });

        // Broker broadcast. It only replaces the rows and re-expands them; it never changes
        // visibility.
        viewBroadCastHelper.registerEvent(Event.STOCK_DETAIL_HK_ASK_BID_BROKERS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AskBidBrokers askBidBrokers = AskBidBrokers.fromJson(IntentUtil.extractMsg(intent));
                // A message with a null symbol is accepted. Otherwise its symbol must match the
                // contract's full symbol, which is not the plain symbol that loadData sends.
                if (IntentUtil.isSuccessWithoutError(intent) && askBidBrokers != null && (askBidBrokers.getSymbol() == null || askBidBrokers.getSymbol().equals(contract.getFullSymbol()))) {
                    // In mini mode each side is trimmed to five rows. The full mode shows every
                    // level.
                    if (isMiniMode) {
                        askAdapter.setData(MarketAskBidTape.Companion.takeFiveRow(askBidBrokers.getAskBroker()));
                        bidAdapter.setData(MarketAskBidTape.Companion.takeFiveRow(askBidBrokers.getBidBroker()));
                    } else {
                        askAdapter.setData(askBidBrokers.getAskBroker());
                        bidAdapter.setData(askBidBrokers.getBidBroker());
                    }
                    ViewUtil.expandAllGroups(listAskSeats);
                    ViewUtil.expandAllGroups(listBidSeats);
                }
            }
        });
    }


    @Override
    public void registerLifeCycle(Lifecycle lifecycle) {
        // Hands the lifecycle to the helper that was created in the constructor.
        viewBroadCastHelper.registerLifeCycle(lifecycle);
    }

    /**
     * Hides the view whatever the value of isShow.
     */
    public void hideSelf() {
        setVisibility(View.GONE);
    }

    public void show() {
        if (isShow) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {

    }


    /**
     * Binds one side of the queue. Groups are BrokerBean price levels and children are BrokerItem
     * brokers. The data may be null, which the adapter treats as empty.
     */
    private class SeatsAdapter extends BaseExpandableListAdapter {
        Context context;
        boolean isAskBrokers;
        List<AskBidBrokers.BrokerBean> data;
        /**
         * Seven shades are built from maxAlpha downward in steps of levelStep. The alpha for i=0
         * is 0.35, for i=1 it is 0.30, and for i=6 it is 0.05.
         */
        float maxAlpha = 0.35f;
        float levelStep = 0.05f;

        List<Integer> askColors = new ArrayList<>();
        List<Integer> bidColors = new ArrayList<>();

        public SeatsAdapter(Context context, boolean isAskBrokers) {
            this.context = context;
            this.isAskBrokers = isAskBrokers;
            // With isRedDown false the ask list gets the green shades and the bid list the red
            // ones; with it true the colours swap.
            boolean isRedDown = KernelPrefs.isRedDown();
            for (int i = 0; i < 7; i++) {
                int red = ResourceUtil.getColorWithAlpha(R.color.bg_hk_broker_red, maxAlpha - i * levelStep);
                int green = ResourceUtil.getColorWithAlpha(R.color.bg_hk_broker_green, maxAlpha - i * levelStep);
                if (!isRedDown) {
                    askColors.add(green);
                    bidColors.add(red);
                } else {
                    askColors.add(red);
                    bidColors.add(green);
                }
            }
        }

        /**
         * Null is allowed and makes every count zero. Notifying the adapter redraws the list.
         */
        public void setData(List<AskBidBrokers.BrokerBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        /**
         * 全部展开时显示的行数
         *
         * @return 显示的行数
         */
        public int getShowRows() {
            if (data == null) {
                return 0;
            }
            // Levels are counted until the running broker total reaches five. For example, levels
            // with 2, 4 and 1 brokers stop at the second level with count 6, so the result is 2 +
            // min(6, 5) = 7.
            int groupCount = 0;
            int count = 0;
            for (AskBidBrokers.BrokerBean brokerBean : data) {
                groupCount++;
                count += brokerBean.getBrokerCount();
                if (count >= DEFAULT_SHOW_SEATS_COUNT) {
                    break;
                }
            }
            //取最小的数。最多显示前5个数
            return groupCount + Math.min(count, DEFAULT_SHOW_SEATS_COUNT);
        }

        @Override
        public int getGroupCount() {
            // Treating null and empty the same here lets the bounds checks in getChildrenCount and
            // getGroup also cover null data.
            if (CollectionUtil.isEmpty(data)) {
                return 0;
            }
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (getGroupCount() > groupPosition && groupPosition >= 0) {
                return data.get(groupPosition).getBroker().size();
            }
            return 0;
        }

        @Override
        public AskBidBrokers.BrokerBean getGroup(int groupPosition) {
            if (getGroupCount() > groupPosition && groupPosition >= 0) {
                return data.get(groupPosition);
            }
            // An out-of-range position yields a fresh empty bean, so getGroupView still has
            // something to bind.
            return new AskBidBrokers.BrokerBean();
        }

        @Override
        public AskBidBrokers.BrokerItem getChild(int groupPosition, int childPosition) {
            // There is no bounds check here. It relies on the list passing positions within
            // getChildrenCount.
            return data.get(groupPosition).getBroker().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positional. This matches hasStableIds returning false, because positions
            // change whenever setData replaces the list.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in its tag, which avoids repeated findViewById
            // lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_hk_bs_seats_title, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AskBidBrokers.BrokerBean item = getGroup(groupPosition);
            // 背景
            GradientDrawable gradientDrawable = new GradientDrawable();
            // A new drawable is built on each bind: 3 dp corners, the side's theme colour and a
            // 0.5 dp transparent stroke.
            gradientDrawable.setCornerRadius(DensityUtil.dp2px(3.0f));
            gradientDrawable.setColor(ResourceUtil.getColorFromTheme(context, isAskBrokers ? R.attr.colorAskBrokerLevel : R.attr.colorBidBrokerLevel));
            gradientDrawable.setStroke(DensityUtil.dp2px(0.5f), ResourceUtil.getColor(R.color.transparent));
            holder.tvBuyLevel.setBackground(gradientDrawable);

            holder.tvBuyLevel.setText(String.valueOf(item.getLevel()));
            holder.tvBuyPrice.setText(item.getPriceString());
            // The price is coloured against the previous close. With a close of 10.0, a price of
            // 10.2 gets the rise colour, 9.8 gets the down colour and 10.0 gets the default
            // colour.
            if (item.getPrice() > contract.getPreClose()) {
                holder.tvBuyPrice.setTextColor(ColorConfigs.getRiseColor());
            } else if (item.getPrice() < contract.getPreClose()) {
                holder.tvBuyPrice.setTextColor(ColorConfigs.getDownColor());
            } else {
                holder.tvBuyPrice.setTextColor(ColorConfigs.getDefaultColor());
            }
            // In English the suffix is empty, so a count of 3 reads "(3)". Other languages insert
            // the localized word before the closing bracket.
            String companyName = LanguageUtil.isEnglish() ? "" : ResourceUtil.getString(R.string.common_companies);
            holder.tvBuyCompanyCount.setText("(" + item.getBrokerCountString() + companyName + ")");
            // The whole group row takes the side's theme background, separate from the badge
            // drawable.
            convertView.setBackgroundColor(ResourceUtil.getColorFromTheme(context, isAskBrokers ? R.attr.bgColorAskBrokerGroup : R.attr.bgColorBidBrokerGroup));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolderChild holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_hk_bs_seats_item, parent, false);
                holder = new ViewHolderChild(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderChild) convertView.getTag();
            }

            // The broker id goes into the same level-badge view id that the group row uses for its
            // level number.
            AskBidBrokers.BrokerItem brokerItem = getChild(groupPosition, childPosition);
            holder.tvBuyCompanyName.setText(brokerItem.getName());
            holder.tvBuyLevel.setText(brokerItem.getId());
            // 在正常模式(非迷你模式)下 设置等宽间距
            if (!isMiniMode) {
                TextViewUtil.adjustWidth(holder.tvBuyCompanyName);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Caches a group row's views; it is stored as the row's tag.
         */
        public class ViewHolder {
            public TextView tvBuyLevel;
            public TextView tvBuyPrice;
            public TextView tvBuyCompanyCount;
            public View rootView;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.tvBuyLevel = rootView.findViewById(R.id.tv_buy_level);
                this.tvBuyPrice = rootView.findViewById(R.id.tv_buy_price);
                this.tvBuyCompanyCount = rootView.findViewById(R.id.tv_buy_company_count);
            }
        }

        public class ViewHolderChild {
            public TextView tvBuyLevel;
            public TextView tvBuyCompanyName;
            public View rootView;

            public ViewHolderChild(View rootView) {
                this.rootView = rootView;
                this.tvBuyLevel = rootView.findViewById(R.id.tv_buy_level);
                this.tvBuyCompanyName = rootView.findViewById(R.id.tv_buy_company_name);
            }
        }
    }

    /**
     * Clears both lists, hides the view and resets isShow. Because the contract becomes null,
     * setContract is needed again before loadData runs or a broadcast is handled.
     */
    public void setDefaultData() {
        askAdapter.setData(null);
        bidAdapter.setData(null);
        setVisibility(View.GONE);
        contract = null;
        isShow = true;
    }
}
