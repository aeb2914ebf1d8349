/*
 * Lists the user's virtual rewards with pull-to-refresh and a receive button on each row. Both the
 * first load and each pull call VirtualRewardModel.getVirtualRewards. Results come back through
 * the GET_VIRTUAL_REWARDS event, which stops both loading indicators and, on success, sorts the
 * rewards and replaces the adapter's contents. A receive click posts the reward id. A successful
 * RECEIVE_VIRTUAL_REWARD event shows a toast and reloads the list.
 */
package base.stock.trade.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import base.stock.consts.Event;
import base.stock.tiger.trade.data.virtual.VirtualReward;
import base.stock.tiger.trade.model.VirtualRewardModel;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.Toasts;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.WebApi;
import com.quaroza.kernel.navigations.Navigations;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class VirtualRewardActivity extends AbsTradeActivity {

    ListView listView;

    View listFooter;

    RewardAdapter adapter;

    View emptyView;

    PtrClassicFrameLayout ptrClassicFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_account_reward_detail);
        listView = findViewById(R.id.list_virtual_reward);
        emptyView = findViewById(R.id.empty_text_view);
        ptrClassicFrameLayout = findViewById(R.id.layout_ptr_virtual_reward);
        initPtrLayout();
        initAdapter();
        initBar();
    }

    private void initPtrLayout(){
        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The listView is checked in place of the content argument, so a pull starts a
                // refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                VirtualRewardModel.getVirtualRewards();
            }
        });
    }

    private void initAdapter() {
        listFooter = LayoutInflater.from(this).inflate(R.layout.activity_virtual_account_reward_tips, listView, false);
        // The footer is added before setAdapter because older Android versions reject footers
        // added after an adapter is set.
        listView.addFooterView(listFooter);
        listView.setEmptyView(emptyView);
        adapter = new RewardAdapter(this);
        listView.setAdapter(adapter);
    }


    private void initBar() {
        setBackEnabled(true);
        setTitle(R.string.common_reward);
        // The right action opens the reward center, handled in onClickTextRight.
        setActionTextRight(ResourceUtil.getString(R.string.common_reward_center));
        getActionTextRight().setTextColor(ResourceUtil.getColor(R.color.white));
    }

    @Override
    public void onClickTextRight() {
        // If account permission is limited, the reward info is not marked read and no page opens.
        // The base implementation is never called.
        if (KernelService.getAccountService().isAccountPermissionLimited(getContext())) {
            return;
        }
        readRewardInfo();
        Navigations.startInnerBrowser(getActivity(), WebApi.URL_REWARD, false, true);
    }

    private void readRewardInfo() {
        KernelService.getCommunityService().readRewardInfo();
    }

    @Override
    protected void loadDataOnCreate() {
        VirtualRewardModel.getVirtualRewards();
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.GET_VIRTUAL_REWARDS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both indicators are stopped before the success check, so a failed load does not
                // leave a spinner showing.
                hideProgressBar();
                ptrClassicFrameLayout.refreshComplete();
                if (IntentUtil.isSuccessWithoutError(intent))
                    onLoadRewardsComplete(intent);
            }
        });

        registerEvent(Event.RECEIVE_VIRTUAL_REWARD, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a success triggers the toast and the reload; on failure nothing is shown.
                // The progress bar shown here is hidden by the GET_VIRTUAL_REWARDS receiver.
                if (IntentUtil.isSuccess(intent)) {
                    Toasts.show(R.string.common_receive_successful);
                    VirtualRewardModel.getVirtualRewards();
                    showProgressBar();
                }
            }
        });
    }

    private void onLoadRewardsComplete(Intent intent) {
        String json = IntentUtil.extractMsg(intent);
        List<VirtualReward> list = VirtualReward.listFromJson(json);
        // An empty or null list leaves the rows already shown in place, so the last non-empty
        // result stays on screen.
        if(!CollectionUtil.isEmpty(list)){
            VirtualRewardModel.sortRewardList(list);
            adapter.setRewards(list);
            adapter.notifyDataSetChanged();
        }
    }



    /**
     * Adapter over a mutable list that setRewards replaces in place.
     */
    class RewardAdapter extends BaseAdapter {

        Context context;
        List<VirtualReward> rewards;

        RewardAdapter(Context context) {
            init(context, null);
        }

        public RewardAdapter(Context context, List<VirtualReward> rewards) {
            init(context, rewards);
        }

        /**
         * A null list is swapped for a new empty one. Otherwise the given list itself is kept, so
         * a later setRewards clears and refills that same list.
         */
        private void init(Context context, List<VirtualReward> rewards) {
            this.context = context;
            if (rewards == null) {
                this.rewards = new ArrayList<>();
            } else {
                this.rewards = rewards;
            }

        }

        /**
         * This only swaps the contents; the caller must call notifyDataSetChanged, as
         * onLoadRewardsComplete does.
         */
        void setRewards(List<VirtualReward> newRewards) {
            synchronized (this) {
                rewards.clear();
                rewards.addAll(newRewards);
            }
        }

        @Override
        public int getCount() {
            return rewards.size();
        }

        @Override
        public Object getItem(int position) {
            return rewards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the view's tag instead of looking up
            // their child views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_virtual_account_reward_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.bindData(rewards.get(position));
            // The listener is reset on every bind because holders are reused across positions. The
            // reward is read at click time, so it is whichever reward sits at that position then.
            holder.setBtnClickListener(v -> VirtualRewardModel.postReceiveReward(rewards.get(position).getId()));
            return convertView;
        }
    }

    class ViewHolder {
        TextView title;
        TextView detail;
        Button btnReceive;


        ViewHolder(View convertView) {
            title = convertView.findViewById(R.id.text_virtual_reward_title);
            detail = convertView.findViewById(R.id.text_virtual_reward_detail);
            btnReceive = convertView.findViewById(R.id.btn_virtual_reward_receive);
        }

        void bindData(VirtualReward virtualReward) {
            title.setText(virtualReward.getReward());
            detail.setText(virtualReward.getDescription());
            // Only status 1 can be received
            btnReceive.setEnabled(virtualReward.getStatus() == 1);
            String btnText = "";
            // Status 0 shows the receive label on a disabled button, status 2 shows the received
            // label, and any other status leaves the button text empty.
            if (virtualReward.getStatus() == 1 ||
                    virtualReward.getStatus() == 0)
                btnText = ResourceUtil.getString(R.string.common_receive_reward);
            else if (virtualReward.getStatus() == 2)
                btnText = ResourceUtil.getString(R.string.common_received_1);

            btnReceive.setText(btnText);
        }

        void setBtnClickListener(View.OnClickListener listener) {
            btnReceive.setOnClickListener(listener);
        }
    }
}
