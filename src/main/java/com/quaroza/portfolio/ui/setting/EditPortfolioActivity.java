/*
 * Backs a screen for editing one watchlist group. Users reorder its stocks by dragging or with
 * move-to-top and move-to-bottom buttons, check stocks to delete them or copy them to other
 * groups, and rename the group. onCreate reads the group extras and wires the views. onResume
 * reloads the group's stocks through PortfolioModel and puts them in the adapter, pre-checking the
 * item named by selectItemKey. Every reorder stamps each stock with its list index and submits the
 * whole ordered list. Rename and toggle results come back as broadcast events registered in
 * onCreateEventHandler.
 */
package com.quaroza.portfolio.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import base.stock.consts.Event;
import base.stock.tools.NumberUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ChoiceDialogUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.RightClearEditText;

import com.mobeta.android.dslv.DragSortListView;
import com.quaroza.kernel.data.quote.PortfolioGroup;
import com.quaroza.kernel.data.quote.PortfolioGroupType;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.retrofit.UIResumedExecutorKt;
import com.quaroza.portfolio.PortfolioDialogs;
import com.quaroza.portfolio.R;
import com.quaroza.quote.model.AlertModel;
import com.quaroza.quote.model.PortfolioModel;
import com.quaroza.stock.interfaces.UiCallbackWithData;
import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.ThemeManager;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EditPortfolioActivity extends BaseStockActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate; EXTRA_GROUP must hold a serialized PortfolioGroupType,
     * and the other three hold strings.
     */
    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_GROUP_NAME = "group_name";
    public static final String EXTRA_GROUP = "group";
    public static final String EXTRA_ITEM_KEY = "select_item_key";

    private String groupId; // 关注列表 分组ID
    /**
     * Stays null when the launching intent has no EXTRA_GROUP; updatePortfolioList then treats the
     * group like the all or custom case.
     */
    private PortfolioGroupType group;

    private DragSortListView dragSortListView;
    private EditPortfolioAdapter adapter;
    private CheckBox checkBoxAll;
    private TextView textDelete;
    private View emptyView;
    /**
     * Key of a stock to check and scroll to on the first load; it is cleared once matched, so
     * later resumes do not check it again.
     */
    private String selectItemKey;

    private EditText editGroupName;
    private ImageButton btnGroupEdit;
    /**
     * Last confirmed group name: replaced only after a successful rename event, and written back
     * into the edit box when a rename fails.
     */
    private String groupName;
    private View saveGroupName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeManager.disableActionBar(this);
        super.onCreate(savedInstanceState);
        useA1Mode();
        setContentView(R.layout.activity_edit_portfolio);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The containsKey test leaves group null instead of casting a missing value.
            group = bundle.containsKey(EXTRA_GROUP)
                    ? (PortfolioGroupType) bundle.getSerializable(EXTRA_GROUP)
                    : null;
            groupId = bundle.getString(EXTRA_GROUP_ID);
            groupName = bundle.getString(EXTRA_GROUP_NAME);
            selectItemKey = bundle.getString(EXTRA_ITEM_KEY, null);
        }
        // Must run after the extras are read, because initEditView consults group to decide
        // whether rows show their edit icons.
        initEditView();
        initSearchView();
        findViewById(R.id.fab_image_btn_left).setOnClickListener(this);
        findViewById(R.id.btn_rename).setOnClickListener(this);
        saveGroupName = findViewById(R.id.save_group_name);
        saveGroupName.setOnClickListener(this);
        editGroupName = findViewById(R.id.edit_group_name);
        btnGroupEdit = findViewById(R.id.group_edit_icon);
        // The rename bar is hidden for the all-stocks group, and only other groups get the
        // keyboard action listener, so only they can be renamed from the keyboard.
        ViewUtil.setVisibleOrGone(findViewById(R.id.layout_edit), !PortfolioModel.isGroupAll(groupId));
        if (!PortfolioModel.isGroupAll(groupId)) {
            editGroupName.setText(groupName);
            // Any editor action, such as the keyboard's done key, ends editing and submits the
            // rename; returning true consumes the action.
            editGroupName.setOnEditorActionListener((v, actionId, event) -> {
                startEdit(false);
                return true;
            });
        }

        // Back presses, including the toolbar back button routed through onBackPressed, refresh
        // the portfolio groups through PortfolioModel before the screen closes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                PortfolioModel.loadPortfolioGroups();
                EditPortfolioActivity.this.finish();
            }
        });
    }

    private void initEditView() {
        checkBoxAll = findViewById(R.id.checkbox_edit_portfolio_select_all);
        textDelete = findViewById(R.id.text_edit_portfolio_delete);
        checkBoxAll.setOnClickListener(this);
        textDelete.setOnClickListener(this);
        findViewById(R.id.text_add_to_group).setOnClickListener(this);
        dragSortListView = findViewById(R.id.list_manage_portfolio);
        adapter = new EditPortfolioAdapter(this);
        dragSortListView.setAdapter(adapter);
        // Drag-drop handler: moves the stock to its new slot and submits the new order; a drop on
        // its own slot changes nothing and submits nothing.
        dragSortListView.setDropListener((position, newPosition) -> {
            if (position != newPosition) {
                StockMarket item = adapter.getItem(position);
                adapter.remove(item);
                adapter.insert(item, newPosition);
                updatePortfolioList();
            }
        });
        // A swipe or fling removal only drops the row from the adapter; nothing is sent to
        // PortfolioModel here.
        dragSortListView.setRemoveListener(removePosition -> adapter.remove(adapter.getItem(removePosition)));

        emptyView = findViewById(R.id.empty_view_edit_portfolio);
        // Keeps the empty view and the select-all checkbox in step with the adapter: select-all is
        // disabled while there are no rows.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (adapter.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    checkBoxAll.setEnabled(false);
                } else {
                    emptyView.setVisibility(View.GONE);
                    checkBoxAll.setEnabled(true);
                }
            }
        });
        // Move and drag icons show only for the all, custom and system group types; with no group
        // passed, the adapter default of true stays.
        if (group != null) {
            adapter.setShowEditIcon(group.isGroupAll() || group.isCustomGroup() || group.isSystemGroup());
        }
    }

    private void initSearchView() {
        RightClearEditText editSearch = findViewById(R.id.edit_ab_search_stock);
        // The search box is never typed into; touching it opens the portfolio search page for this
        // group with no transition animation. Returning false lets the touch still reach the view.
        editSearch.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Navigations.startSearchPortfolioPage(getContext(), groupId, groupName);
                overridePendingTransition(0, 0);//close anim
            }
            return false;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a groupId that parses above zero is passed on, otherwise null is passed: "12" gives
        // "12", and "0" gives null.
        String gid = NumberUtil.parseInt(groupId) > 0 ? groupId : null;
        // Reloads the stocks on every resume, scheduled against this activity's resumed state. A
        // failure or null result is ignored and the current list stays as it is.
        UIResumedExecutorKt.scheduleUIResumed(
                PortfolioModel.loadWatchListByGroup(gid, group,true, false, false)
                , this)
                .whenComplete((listResult, throwable) -> {
                    if (throwable != null || listResult == null) {
                        return;
                    }
                    initWithDefaultSelection(listResult.getItemBeans(false));
                });
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.PORTFOLIO_CUSTOM_GROUPS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccess(intent)) {
                    onGetCustomGroupsComplete(intent);
                }
            }
        });
        // After a successful single add or remove, redraws rows only while the list is still
        // backed by this adapter, then refreshes the groups.
        registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccess(intent)) {
                    Toasts.show(IntentUtil.extractMsg(intent));
                    if (dragSortListView.getInputAdapter() == adapter) {
                        adapter.notifyDataSetChanged();
                    }
                    PortfolioModel.loadPortfolioGroups();
                }
            }
        });
        // Passed on whether or not it succeeded, because onRenameGroupNameComplete handles both
        // outcomes.
        registerEvent(Event.PORTFOLIO_RENAME_CUSTOM_GROUP, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onRenameGroupNameComplete(intent);
            }
        });
    }

    /**
     * On success the edit box text becomes the confirmed groupName unless it is empty. On failure
     * the box is reset to the last confirmed name.
     */
    private void onRenameGroupNameComplete(Intent intent) {
        hideLoadingDialog();
        if (IntentUtil.isSuccess(intent)) {
            String s = editGroupName.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                groupName = s;
            }
        } else {
            editGroupName.setText(groupName);
        }
    }

    /**
     * Finds the custom group whose id equals groupId. If the current group type is CUSTOM,
     * switches to it again with its fresh name. The loop stops at the first match.
     */
    private void onGetCustomGroupsComplete(Intent intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            List<PortfolioGroup> groups = PortfolioModel.getCustomGroupList();
            if (!CollectionUtil.isEmpty(groups)) {
                for (PortfolioGroup group : groups) {
                    if (group.getId().equals(groupId)) {
                        if (PortfolioModel.getCurrentGroupType() == PortfolioGroupType.CUSTOM) {
                            PortfolioModel.switchGroup(new PortfolioGroup(group.getId(), group.getName()), false);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Unchecks every stock except those whose key equals selectItemKey. For example, keys A, B, C
     * with selectItemKey B check B, scroll to position 1, show a delete count of 1 and clear the
     * key. If no key matches, nothing is checked and the key is kept. If several stocks share the
     * key, each is checked and position holds the last one.
     */
    private void initWithDefaultSelection(List<StockMarket> data) {
        if (CollectionUtil.isEmpty(data)) {
            // An empty or null result clears the list and resets the delete count and select-all.
            adapter.clear();
            updateDeleteText(0);
            checkBoxAll.setChecked(false);
        } else {
            int position = -1;
            for (int i = 0; i < data.size(); i++) {
                StockMarket bean = data.get(i);
                if (!TextUtils.isEmpty(selectItemKey)) {
                    if (bean.getKey().equals(selectItemKey)) {
                        bean.setChecked(true);
                        position = i;
                    } else {
                        bean.setChecked(false);
                    }
                } else {
                    bean.setChecked(false);
                }
            }
            adapter.set(data);
            checkBoxAll.setChecked(false);
            updateDeleteText(0);
            if (position >= 0) {
                dragSortListView.setSelection(position);
                selectItemKey = null;
                updateDeleteText(1);
            }
        }
    }

    private void checkClearAll() {
        if (adapter.getCount() == 0) {
            ChoiceDialogUtil.showTwoButton(this, R.string.common_clear_current_watchlist, 0, new ChoiceDialogUtil.OnClickListener() {
                @Override
                public void onClickPositive(DialogInterface dialog) {
                    // 执行移除关注
                    doRemovePortfolio();
                }

                @Override
                public void onClickNegative(DialogInterface dialog) {
                    // 取消 ,关闭当前Activity
                    getActivity().finish();
                }
            });
        } else {
            // 执行移除关注
            doRemovePortfolio();
        }
    }

    private void doRemovePortfolio() {
        List<StockMarket> removeList = new LinkedList<>();
        int size = adapter.getCount();
        for (int i = 0; i < size; i++) {
            StockMarket item = adapter.getItem(i);
            item.setIndex(i);
            removeList.add(item);
        }
        PortfolioModel.editWatchList(removeList, groupId);
        finish();
    }

    /**
     * Stamps every stock with its current position as its index, then submits the full ordered
     * list. All, custom or unknown groups go through editWatchList followed by a group reload.
     * Other group types go through editSystemGroup with no reload. Called after each drag drop and
     * each move-to-top or move-to-bottom.
     */
    private void updatePortfolioList() {
        if (adapter != null) {
            List<StockMarket> result = new LinkedList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                StockMarket item = adapter.getItem(i);
                item.setIndex(i);
                result.add(item);
            }
            // 提交修改
            if (group != null) {
                if (group.isGroupAll() || group.isCustomGroup()) {
                    PortfolioModel.editWatchList(result, groupId);
                    PortfolioModel.loadPortfolioGroups();
                } else {
                    PortfolioModel.editSystemGroup(result, group);
                }
            } else {
                PortfolioModel.editWatchList(result, groupId);
                PortfolioModel.loadPortfolioGroups();
            }
        }
    }

    /**
     * Every close of this screen, including the back callback and the add-to-group path, skips the
     * exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);//close anim
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Goes through onBackPressed rather than finish so the registered back callback also
        // refreshes the groups.
        if (id == R.id.fab_image_btn_left) {// 编辑关注返回
            onBackPressed();
        } else if (id == R.id.checkbox_edit_portfolio_select_all) {
            onClickSelectAll();
        } else if (id == R.id.text_edit_portfolio_delete) {
            onClickDelete();
        } else if (id == R.id.text_add_to_group) {
            onClickAddToGroup(null);
        } else if (id == R.id.btn_rename) {
            startEdit(true);
        } else if (id == R.id.save_group_name) {
            // An empty name leaves the field in edit mode; nothing is submitted.
            if (!TextUtils.isEmpty(editGroupName.getText().toString())) {
                startEdit(false);
            }
        }
    }

    /**
     * true opens the name field for editing with the keyboard and all text selected, and swaps the
     * edit icon for the save button. false locks the field, hides the keyboard and submits the
     * text through modifyGroupName.
     */
    private void startEdit(boolean start) {
        if (start) {
            editGroupName.setClickable(true);
            ViewUtil.setVisibleOrGone(saveGroupName, true);
            ViewUtil.setVisibleOrGone(btnGroupEdit, false);
            ViewUtil.showKeyboardAndFocusEdit(this, editGroupName);
            editGroupName.selectAll();
        } else {
            ViewUtil.setVisibleOrGone(saveGroupName, false);
            ViewUtil.setVisibleOrGone(btnGroupEdit, true);
            editGroupName.clearFocus();
            editGroupName.setFocusable(false);
            editGroupName.setClickable(false);
            editGroupName.setFocusableInTouchMode(false);
            ViewUtil.hideKeyboard(editGroupName);
            modifyGroupName();
        }
    }

    /**
     * The local groupName shadows the field. The field changes only when the rename broadcast
     * reports success, so a failed rename can still be undone. Empty text sends nothing.
     */
    private void modifyGroupName() {
        String groupName = editGroupName.getText().toString();
        if (TextUtils.isEmpty(groupName)) {
            return;
        }
        List<PortfolioGroup> modify = new ArrayList<>();
        modify.add(new PortfolioGroup(groupId, groupName));
        PortfolioModel.renameCustomPortfolioGroups(modify);
    }

    /**
     * Acts only on checked stocks and shows a toast when none are checked. The first callback,
     * given the target group, opens the edit page of that group, shows a success toast and closes
     * this one. The second callback runs this method again with the group it returns, so the
     * dialog reopens with that group passed in.
     */
    private void onClickAddToGroup(PortfolioGroup group) {
        List<StockMarket> checkedList = adapter.getCheckedItems();
        if (!CollectionUtil.isEmpty(checkedList)) {
            PortfolioDialogs.showAddToMultiGroupDialog(getActivity(), groupId, false, checkedList, group, false, new UiCallbackWithData() {
                @Override
                public void onPositiveBtnClick(Object data) {
                    if (data instanceof PortfolioGroup) {
                        PortfolioGroup groupNew = (PortfolioGroup) data;
                        Navigations.startEditPortfolioPage(getActivity(), groupNew.getId(), groupNew.getName());
                        Toasts.show(getContext(), R.string.common_added_to_watchlist_succeeded);
                        finish();
                    }
                }

                @Override
                public void onNegativeBtnClick(Object data) {
                }

                @Override
                public void onDismiss(Object data) {
                }
            }, new UiCallbackWithData() {
                @Override
                public void onPositiveBtnClick(Object data) {
                    if (data instanceof PortfolioGroup) {
                        onClickAddToGroup((PortfolioGroup) data);
                    }
                }

                @Override
                public void onNegativeBtnClick(Object data) {
                }

                @Override
                public void onDismiss(Object data) {
                }
            });
        } else {
            Toasts.show(R.string.common_you_have_not_selected_any);
        }
    }

    /**
     * 处理"全选"操作
     */
    private void onClickSelectAll(){
        // The checkbox has already toggled by the time its click listener runs, so isChecked reads
        // the new state.
        if(checkBoxAll.isChecked()){
            adapter.selectAll();
            updateDeleteText(adapter.getCount());
        }else{
            adapter.selectNone();
            updateDeleteText(0);
        }
    }

    /**
     * groupId "0" means removing the stocks from every group, and only then are their alerts
     * deleted. The checked stocks are read for the alerts before removeCheckedSymbols unchecks
     * them by taking them out of the list. The delete count is then set from what is still
     * checked, which is 0 after the removal.
     */
    private void doDelete(String groupId) {
        if (TextUtils.equals("0", groupId)) {
            AlertModel.Companion.deleteAlertsFromQuote(adapter.getCheckedItems());
        }
        List<String> data = adapter.removeCheckedSymbols();
        updateDeleteText(adapter.getCheckedCount());
        checkBoxAll.setChecked(false);
        PortfolioModel.removePortfolio(data, groupId);
    }

    /**
     * 显示删除确认对话框
     */
    private void onClickDelete(){
        // Needs at least one checked stock; otherwise it shows a toast and returns.
        if (adapter.getCheckedCount() <= 0) {
            Toasts.show(R.string.common_you_have_not_selected_any);
            return;
        }
        // 全部分组弹出确认框，其他分组弹出删除范围选择框
        if (PortfolioModel.isGroupAll(groupId)) {
            ChoiceDialogUtil.showTwoButton(getContext(), R.string.common_do_you_want_to_delete_1, R.string.common_note_if_there_is_an, new ChoiceDialogUtil.OnClickListener() {
                @Override
                public void onClickPositive(DialogInterface dialog) {
                    doDelete(groupId);
                }
            });
        } else {
            PortfolioDialogs.showDeletePortfolioFromGroup(getContext(), new UiCallbackWithData() {
                @Override
                public void onPositiveBtnClick(Object data) {
                    // The scope dialog returns a Boolean: true deletes from every group through
                    // the "0" id, and false deletes from this group only.
                    Boolean isAll = (Boolean) data;
                    doDelete(isAll ? "0" : groupId);
                }

                @Override
                public void onNegativeBtnClick(Object data) {
                }

                @Override
                public void onDismiss(Object data) {
                }
            });
        }
    }

    /**
     * 删除数量统计
     *
     * @param selectCount 选中数量
     */
    private void updateDeleteText(int selectCount) {
        // The count is appended only when it is not zero: 3 gives the delete label followed by
        // "(3)", and 0 gives the bare label.
        String deleteStr = getString(R.string.mobile_comm_common_delete);
        if (selectCount != 0) {
            deleteStr += "(" + selectCount + ")";
        }
        textDelete.setText(deleteStr);
    }

    /**
     * 股票编辑适配器
     */
    class EditPortfolioAdapter extends MyArrayAdapter<StockMarket> implements View.OnClickListener {
        /**
         * Controls the move-to-top, move-to-bottom and drag icons on every row; setShowEditIcon
         * redraws the rows when it changes.
         */
        private boolean showEditIcon = true;

        public EditPortfolioAdapter(Context context) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0);
        }

        /**
         * 设置是否展示编辑Icon
         */
        public void setShowEditIcon(boolean isShow) {
            this.showEditIcon = isShow;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Listeners are attached only when a row is first inflated. Recycled rows keep them,
            // and bind refreshes the position tags they read.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.list_item_portfolio_edit, parent, false);
                EditPortfolioAdapter.ViewHolder holder = new EditPortfolioAdapter.ViewHolder(convertView);
                holder.checkBox.setOnClickListener(this);
                holder.stick.setOnClickListener(this);
                holder.lowStick.setOnClickListener(this);
                convertView.setTag(holder);
            }
            EditPortfolioAdapter.ViewHolder holder = (EditPortfolioAdapter.ViewHolder) convertView.getTag();
            holder.bind(getItem(position), position, showEditIcon);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in bind. The bounds check skips a tag that is
            // out of range after rows were removed.
            Integer position = (Integer) v.getTag(R.id.tag_position);
            if (position != null && position < getCount()) {
                StockMarket item = getItem(position);
                int id = v.getId();
                if (id == R.id.checkbox_edit_portfolio_select) {
                    // Flips the stock's check, then sets select-all only when every stock is
                    // checked: 3 checked of 3 ticks it, and 2 of 3 clears it.
                    item.toggle();
                    int checkedCount = getCheckedCount();
                    checkBoxAll.setChecked(checkedCount == getCount());
                    updateDeleteText(checkedCount);
                } else if (id == R.id.image_edit_portfolio_stick) {
                    // Moves the stock to the top, then submits the new order.
                    remove(item);
                    insert(item, 0);// 置顶
                    updatePortfolioList();
                } else if (id == R.id.image_edit_portfolio_low_stick) {
                    // Moves the stock to the bottom, then submits the new order.
                    remove(item);
                    add(item);// 置底
                    updatePortfolioList();
                }
            }
        }

        /**
         * 返回选中的数量，不修改选中状态
         *
         * @return 选中的个数
         */
        private int getCheckedCount() {
            int checkedCount = 0;
            for (int i = 0; i < getCount(); i++) {
                StockMarket itemBean = getItem(i);
                if (itemBean.isChecked()) {
                    checkedCount++;
                }
            }
            return checkedCount;
        }

        public List<StockMarket> getCheckedItems() {
            List<StockMarket> list = new ArrayList<>();
            for (int i = 0; i < getCount(); i++) {
                StockMarket itemBean = getItem(i);
                if (itemBean.isChecked()) {
                    list.add(itemBean);
                }
            }
            return list;
        }

        /**
         * 移除所有选中项，并返回所有选中项的key
         *
         * @return 所有选中项的key列表
         */
        public List<String> removeCheckedSymbols() {
            // Removing a stock shifts the later stocks down one slot, so i steps back to look at
            // the same slot again. For A and B checked and C not checked, A goes at i=0, B is then
            // seen at i=0 and goes too, and C stays; the result is A's key then B's key.
            List<String> symbols = new ArrayList<>();
            for (int i = 0; i < getCount(); i++) {
                StockMarket itemBean = getItem(i);
                if (itemBean.isChecked()) {
                    remove(itemBean);
                    i--;
                    symbols.add(itemBean.getKey());
                }
            }
            return symbols;
        }

        /**
         * 全选
         */
        public void selectAll() {
            checkAllOrNone(true);
        }

        /**
         * 全不选
         */
        public void selectNone() {
            checkAllOrNone(false);
        }

        /**
         * Sets every stock's checked flag, then redraws the rows so the row checkboxes match.
         */
        private void checkAllOrNone(boolean all) {
            for (int i = 0; i < getCount(); i++) {
                StockMarket bean = getItem(i);
                bean.setChecked(all);
            }
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView name;
            TextView symbol;
            CheckBox checkBox;
            ImageView stick;
            ImageView lowStick;
            ImageView drag;
            public ViewHolder(View itemView) {
                name = itemView.findViewById(R.id.text_edit_portfolio_name);
                symbol = itemView.findViewById(R.id.text_edit_portfolio_symbol);
                checkBox = itemView.findViewById(R.id.checkbox_edit_portfolio_select);
                stick = itemView.findViewById(R.id.image_edit_portfolio_stick);
                lowStick = itemView.findViewById(R.id.image_edit_portfolio_low_stick);
                drag = itemView.findViewById(R.id.image_edit_portfolio_drag);
            }

            /**
             * Tags each clickable child with the row position read by the adapter's onClick. Also
             * hides the move and drag icons when showEdit is false.
             */
            public void bind(StockMarket item, int position, boolean showEdit){
                name.setText(item.getFirstLineInfo());
                symbol.setText(item.getSecondLineInfo());
                checkBox.setChecked(item.isChecked());
                checkBox.setTag(R.id.tag_position, position);
                stick.setTag(R.id.tag_position, position);
                lowStick.setTag(R.id.tag_position, position);
                ViewUtil.setVisibleOrGone(stick, showEdit);
                ViewUtil.setVisibleOrGone(lowStick, showEdit);
                ViewUtil.setVisibleOrGone(drag, showEdit);
            }

        }
    }
}
