/*
 * Builds the watchlist dialogs: a delete prompt, a create-group prompt, the add-or-remove flow for
 * one instrument, the multi-group bottom sheet with its group list adapter, and two
 * material-center popups. Watchlist changes go to PortfolioModel. Create-group completion arrives
 * as a broadcast, and registerEventListener ties that receiver to the dialog's lifetime.
 * addToPortfolio picks between a remove prompt, the group picker and togglePortfolio, depending on
 * whether the instrument is listed and whether custom groups exist. The popups report show and
 * click events through TrackUtils and tell an optional host listener when they dismiss.
 */
package com.quaroza.portfolio;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import base.stock.consts.Event;
import base.stock.data.Region;
import base.stock.data.config.UriConfigs;
import base.stock.tools.ResourceUtil;
import base.stock.tools.ViewUtilKt;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.view.ChoiceDialogUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.RightClearEditText;
import base.stock.widget.dialog.CommonDialog;
import base.stock.widget.dialog.CustomDialog;

import com.google.android.material.bottomsheet.BaseBottomDialog;
import com.google.android.material.bottomsheet.SimpleBottomDialog;
import com.quaroza.common.FragmentHostDialogListener;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.StreamPopupMaterial;
import com.quaroza.kernel.data.StreamPopupMaterialInfo;
import com.quaroza.kernel.data.quote.OpenIpo;
import com.quaroza.kernel.data.quote.PortfolioGroup;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.material.model.StreamPopupMaterialModel;
import com.quaroza.portfolio.ui.NewGroupDialog;
import com.quaroza.quote.model.PortfolioModel;
import com.quaroza.stock.data.SymbolInfoAdapter;
import com.quaroza.stock.interfaces.UiCallbackWithData;
import com.quaroza.stock.ui.adapter.MyArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PortfolioDialogs {

    /**
     * 是否从所有分组中删除 弹窗
     */
    public static void showDeletePortfolioFromGroup(Context context, final UiCallbackWithData callback) {

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        View view = builder.inflate(R.layout.common_dialog_checkbox);
        builder.setCustomContent(view);
        builder.setTitle(R.string.common_delete_selected_item_from_this);

        final CheckBox box = (CheckBox) view.findViewById(R.id.checkbox);
        box.setText(R.string.common_delete_from_all_groups_simultaneousl);
        box.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_checkbox_white, 0, 0, 0);
        // Only the positive button reports, passing whether the checkbox is ticked; cancel, or a
        // null callback, produces no call.
        builder.setPositiveButton(R.string.common_ok_4, (dialog, which) -> {
                    if (callback != null) {
                        callback.onPositiveBtnClick(box.isChecked());
                    }
                })
                .setNegativeButton(R.string.mobile_comm_common_cancel, null)
                .show();
    }

    /**
     * 创建分組弹窗
     */
    public static void showCreatePortfolioGroup(Context context) {

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        // The inflated root is cast straight to RightClearEditText, so dialog_create_group must
        // have that widget as its root.
        final RightClearEditText editText = (RightClearEditText) builder.inflate(R.layout.dialog_create_group);
        builder.setCustomContent(editText);
        // The positive button gets no listener here because its click handler is set below.
        // Confirming therefore does not close the dialog by itself; the dialog waits for the
        // add-group broadcast.
        CommonDialog commonDialog = builder.setPositiveButton(R.string.mobile_comm_common_confirm, null)
                .setNegativeButton(R.string.mobile_comm_common_cancel, null)
                .setTitle(R.string.common_create_a_group_1)
                .build();
        View confirmButton = commonDialog.getButtons().getPositiveButton();
        // Confirm starts disabled and is re-evaluated on each text change with verifyNameWithHint
        // and bounds 1 and 10.
        confirmButton.setEnabled(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                confirmButton.setEnabled(ViewUtil.verifyNameWithHint(editText, 1, 10));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ViewUtil.showDialog(context, commonDialog);
        ViewUtil.validOnTextChange(editText, R.color.dialog_text_color_b1);
        // A click only sends the add request for the single typed name; navigation and dismissal
        // wait for the broadcast.
        confirmButton.setOnClickListener(v -> {
            boolean nameVaild = ViewUtil.verifyGroupNameWithHint(editText);
            if (nameVaild) {
                String name = editText.getText().toString();
                List<String> tempGroup = new ArrayList<>();
                tempGroup.add(name);
                PortfolioModel.addCustomPortfolioGroup(tempGroup);
            }
        });
        // On a success broadcast, every custom group whose name equals the typed text opens its
        // edit page, and then the dialog dismisses. A failure leaves the dialog open. The receiver
        // is registered before show and unregistered when the dialog dismisses.
        registerEventListener(commonDialog, Event.PORTFOLIO_ADD_CUSTOM_GROUP, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IntentUtil.isSuccess(intent)) {
                    String name = editText.getText().toString();
                    for (PortfolioGroup item : PortfolioModel.getCustomGroupList()) {
                        // The loop does not stop at the first match, so two groups with the same
                        // name would open two edit pages.
                        if (null != item && item.getName().equals(name)) {
                            Navigations.startEditPortfolioPage(context, item.getId(), item.getGroupName());
                        }
                    }
                    commonDialog.dismiss();
                }
            }
        });
        commonDialog.show();
    }

    /**
     * 如果已有自选分组，且该股票尚未在自选列表中，则提示用户将其加入某个已有分组或创建新分组；
     * 如果该股票已在自选列表中，则提示用户是否从自选列表中删除。
     */
    public static void addToPortfolio(final Context context, final StockMarket stockMarket) {
        // An instrument already in the watchlist gets a remove confirmation, and its positive
        // button toggles the instrument out.
        if (PortfolioModel.isInPortfolio(stockMarket.getKey())) {
            String text = ResourceUtil.getString(R.string.common_confirm_to_remove_s_from, stockMarket.getChineseDesc());
            ChoiceDialogUtil.showTwoButton(context, R.string.common_edit_watchlist, text, true, new ChoiceDialogUtil.OnClickListener() {
                @Override
                public void onClickPositive(DialogInterface dialog) {
                    PortfolioModel.togglePortfolio(stockMarket);
                }
            });
        } else if (PortfolioModel.hasCustomGroup()) {
            // When a custom group is selected, its id filters the picker; otherwise "0" is used,
            // the id GroupAdapter treats as the all group. The first callback shows a toast for a
            // PortfolioGroup result. The second opens the edit page of the PortfolioGroup it
            // receives.
            showAddToMultiGroupDialog(context, PortfolioModel.isSelectGroupCustom() ? PortfolioModel.getCurrentGroupInfo().getId() : "0",
                    true, Collections.singletonList(stockMarket), null, true, new UiCallbackWithData() {
                        @Override
                        public void onPositiveBtnClick(Object o) {
                            if (o instanceof PortfolioGroup) {
                                Toasts.show(context, R.string.common_added_to_watchlist_succeeded);

                            }
                        }

                        @Override
                        public void onNegativeBtnClick(Object o) {

                        }

                        @Override
                        public void onDismiss(Object o) {

                        }
                    }, new UiCallbackWithData() {
                        @Override
                        public void onPositiveBtnClick(Object o) {
                            if (o instanceof PortfolioGroup) {
                                Navigations.startEditPortfolioPage(context, ((PortfolioGroup) o).getId(), ((PortfolioGroup) o).getGroupName());
                            }
                        }

                        @Override
                        public void onNegativeBtnClick(Object o) {

                        }

                        @Override
                        public void onDismiss(Object o) {

                        }
                    });
        } else {
            // With no custom groups and the instrument not yet listed, togglePortfolio adds it
            // without a dialog.
            togglePortfolio(context, stockMarket);
        }
    }

    public static void togglePortfolio(Context context, final IBContract contract) {
        // Removal asks for confirmation in a bottom sheet, while adding happens at once.
        if (PortfolioModel.isInPortfolio(contract.getKey())) {
            String messageContent = context.getString(R.string.common_confirm_to_remove_s_from, contract.getChineseDesc());
            SimpleBottomDialog modalBottomSheet = new SimpleBottomDialog();
            modalBottomSheet.setTitle(ResourceUtil.getString(R.string.common_edit_watchlist));
            modalBottomSheet.setSubTitle(messageContent);
            modalBottomSheet.setPositiveText(ResourceUtil.getString(R.string.mobile_comm_common_confirm));
            modalBottomSheet.setNegativeText(ResourceUtil.getString(R.string.mobile_comm_common_cancel));
            modalBottomSheet.setSimpleBottomDialogListener(new SimpleBottomDialog.SimpleBottomDialogListener() {
                @Override
                public void onPositiveClick() {
                    PortfolioModel.togglePortfolio(contract);
                }

                @Override
                public void onNegativeClick() {

                }
            });
            // The sheet appears only when the context resolves to an AppCompatActivity; otherwise
            // there is no prompt and no toggle.
            Activity activity = ViewUtilKt.contextToActivity(context);
            if (activity instanceof AppCompatActivity) {
                modalBottomSheet.show(((AppCompatActivity) activity).getSupportFragmentManager(), "");
            }

        } else {
            PortfolioModel.togglePortfolio(contract);

        }
    }

    public static void showAddToMultiGroupDialog(Context context, String filterGroupId, boolean hasNewGroupButton, final List<StockMarket> symbols, PortfolioGroup portfolioGroup
            , boolean allowRemoveFromOtherGroups, final UiCallbackWithData callBack,
                                                 final UiCallbackWithData createBtnCallBack) {
        // Configures a WatchListGroupFragment and shows it in a bottom dialog. The context is cast
        // to AppCompatActivity, so any other context throws ClassCastException.
        WatchListGroupFragment fragment = new WatchListGroupFragment();

        fragment.currentGroupId = filterGroupId;
        // hasNewGroupButton is passed to setIncludeCurrentGroup.
        fragment.setIncludeCurrentGroup(hasNewGroupButton);
        // 非 ArrayList（如 singletonList）需复制，否则强转会失败
        fragment.setStockMarkets(symbols == null || symbols instanceof ArrayList
                ? (ArrayList<StockMarket>) symbols : new ArrayList<>(symbols));
        fragment.setSelectedGroup(portfolioGroup);
        fragment.setAllowRemove(allowRemoveFromOtherGroups);
        fragment.setPortfolioCallback(callBack);
        fragment.setCreateGroupCallback(createBtnCallBack);

        BaseBottomDialog
                .newInstance(fragment)
                .show(((AppCompatActivity) context).getSupportFragmentManager(), WatchListGroupFragment.class.getName());
    }

    /**
     * Lists groups with a check mark driven by each PortfolioGroup's selected flag. An optional
     * preselected group is marked the first time its row is bound.
     */
    public static class GroupAdapter extends MyArrayAdapter<PortfolioGroup> {
        private PortfolioGroup selectedGroup;

        public GroupAdapter(Context context, PortfolioGroup selectedGroup) {
            super(context, 0);
            this.selectedGroup = selectedGroup;
        }

        /**
         * 得到选中的分组
         */
        public List<PortfolioGroup> getCheckedItems() {
            // Collects the groups whose selected flag is set, in adapter order, and skips null
            // items. getUnCheckedItems returns the complement.
            List<PortfolioGroup> items = new ArrayList<>();
            PortfolioGroup item;
            for (int i = 0; i < getCount(); i++) {
                item = getItem(i);
                if (item != null && item.isSelected()) {
                    items.add(item);
                }
            }
            return items;
        }

        public List<PortfolioGroup> getUnCheckedItems() {
            List<PortfolioGroup> items = new ArrayList<>();
            PortfolioGroup item;
            for (int i = 0; i < getCount(); i++) {
                item = getItem(i);
                if (item != null && !item.isSelected()) {
                    items.add(item);
                }
            }
            return items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_dialog_group, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            PortfolioGroup group = getItem(position);
            // The preselected group is marked when its row is first bound and the reference is
            // then cleared. A rebind after the user unchecks it therefore does not set the flag
            // again.
            if (selectedGroup != null && selectedGroup.getId().equals(group.getId())) {
                group.setSelected(true);
                selectedGroup = null;
            }
            holder.bindData(group);
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Row 0 is never clickable, whatever group sits there.
            return (position != 0);
        }

        static class ViewHolder {
            TextView name;
            TextView number;
            ImageView check;

            ViewHolder(View itemView) {
                name = (TextView) itemView.findViewById(R.id.text_group_name);
                number = (TextView) itemView.findViewById(R.id.text_group_num);
                check = (ImageView) itemView.findViewById(R.id.imv_check);
            }

            public void bindData(PortfolioGroup g) {
                if (g != null) {
                    // The group with id "0" always shows checked with disabled texts, whatever its
                    // own selected flag says.
                    boolean isAllGroup = "0".equals(g.getId());
                    if (isAllGroup) {
                        check.setSelected(true);
                    } else {
                        check.setSelected(g.isSelected());
                    }
                    name.setEnabled(!isAllGroup);
                    number.setEnabled(!isAllGroup);

                    name.setText(g.getName());
                    number.setText(ResourceUtil.getString(R.string.common_s_10, g.getCount()));
                }
            }
        }

    }

    public static void showCreateGroupDialog(Context context, final List<StockMarket> stockMarkets, final UiCallbackWithData callBack) {
        // On confirm, the given instruments are added to the new group only when the list is
        // non-empty. The callback then receives the created group. The context must be an
        // AppCompatActivity.
        NewGroupDialog newGroupDialog = new NewGroupDialog();
        newGroupDialog.setNewGroupDialogListener(new NewGroupDialog.NewGroupDialogListener() {
            @Override
            public void onPositiveClick(PortfolioGroup portfolioGroup) {
                if (!CollectionUtil.isEmpty(stockMarkets)) {
                    PortfolioModel.addPortfolio(stockMarkets, portfolioGroup.getId());
                }
                if (callBack != null) {
                    callBack.onPositiveBtnClick(portfolioGroup);
                }
            }
        });
        newGroupDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "new_group");
    }

    /**
     * Registers the receiver for the event; the receiver is unregistered
     * when the dialog dismisses.
     *
     * @param dialog dialog
     */
    public static void registerEventListener(Dialog dialog, Enum mEvent, BroadcastReceiver receiver) {
        // Registration happens at once, while unregistering depends on the dismiss listener.
        // Because setOnDismissListener keeps one listener, any dismiss listener set earlier on
        // this dialog is replaced.
        BroadcastUtil.registerReceiver(mEvent, receiver);
        dialog.setOnDismissListener(dialog1 -> BroadcastUtil.unregisterReceiver(receiver));
    }

    public static void showIpoDialog(Activity activity, StreamPopupMaterial material, List<OpenIpo> list,
                                     final FragmentHostDialogListener fragmentHostDialogListener) {
        // materialInfo is read before the show event is reported and is used later by the action
        // button, so a null value only fails on click.
        final StreamPopupMaterialInfo materialInfo = material.getMaterialInfo();
        //材料中心弹窗展示，上报
        TrackUtils.onDataStats(material, TrackUtils.MaterialAction.SHOW, "弹窗");
        final CustomDialog dialog = new CustomDialog(activity, R.layout.dialog_ipo_popups_info, false, R.style.DialogTheme_Transparent, true);
        View view = dialog.getRootView();
        ImageView hView = (ImageView) view.findViewById(R.id.image_ipo_header);
        String showStyle = material.getMaterialSettings().getStyleGroup();
        // 按样式 A/B/C 设置头图高度与图片
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) hView.getLayoutParams();
        // The width is always fixed; a style other than A, B or C keeps the layout's own height
        // and header image.
        params.width = ResourceUtil.getDimensionPixelSize(dialog.getInflateContext(), R.dimen.dp_300);
        if ("A".equals(showStyle)) {
            params.height = ResourceUtil.getDimensionPixelSize(dialog.getInflateContext(), R.dimen.dp_186);
            hView.setImageDrawable(ResourceUtil.getDrawable(dialog.getInflateContext(), R.drawable.ipo_pop_header_style_a));
        } else if ("B".equals(showStyle)) {
            params.height = ResourceUtil.getDimensionPixelSize(dialog.getInflateContext(), R.dimen.dp_140);
            hView.setImageDrawable(ResourceUtil.getDrawable(dialog.getInflateContext(), R.drawable.ipo_pop_header_style_b));
        } else if ("C".equals(showStyle)) {
            params.height = ResourceUtil.getDimensionPixelSize(dialog.getInflateContext(), R.dimen.dp_100);
            hView.setImageDrawable(ResourceUtil.getDrawable(dialog.getInflateContext(), R.drawable.ipo_pop_header_style_c));
        }

        ListView listView = (ListView) view.findViewById(R.id.list_ipo);
        SymbolInfoAdapter adapter = new SymbolInfoAdapter(activity);
        adapter.setData(list);
        listView.setAdapter(adapter);
        // With two or fewer rows, scrollbars fade and the list wraps its content. With three or
        // more, scrollbars stay visible and the list is capped at dp_295. For example, 2 IPOs give
        // a wrap-content list, and 3 give a fixed-height, scrollable one.
        listView.setScrollbarFadingEnabled(adapter.getCount() <= 2);
        LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        if (adapter.getCount() <= 2) {
            listParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            listParams.height = ResourceUtil.getDimensionPixelSize(dialog.getInflateContext(), R.dimen.dp_295);
        }
        // The action button reports a click and opens the material's jump URL when one is set, or
        // the IPO home page with Region.OTHER otherwise. It then dismisses the dialog.
        view.findViewById(R.id.btn_ipo).setOnClickListener(v -> {
            KernelService.getAndroidService().getActionId();
            //材料中心弹窗点击上报
            TrackUtils.onDataStats(material, TrackUtils.MaterialAction.CLICK, "弹窗");
            String targetLink = materialInfo.getJumpUrl();
            if (!TextUtils.isEmpty(targetLink)) {
                StreamPopupMaterialModel.Companion.navigateMaterialLink(activity, targetLink, materialInfo.getMaterialId(), null);
            } else {
                Navigations.startIpoHome(activity, Region.OTHER);
            }
            dialog.dismiss();

        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        // The dialog is not cancelable, so only the two buttons close it; each dismissal tells the
        // host the dialog is no longer showing.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(dialog1 -> {
            if (fragmentHostDialogListener != null) {
                fragmentHostDialogListener.notifyHostMyDialogStatus(false);
            }
        });

        dialog.show();

    }

    public static void showComplianceDialog(Activity activity, StreamPopupMaterial material,
                                            final FragmentHostDialogListener fragmentHostDialogListener) {
        // A material without info shows nothing and reports nothing.
        if (material.getMaterialInfo() != null) {
            final StreamPopupMaterialInfo materialInfo = material.getMaterialInfo();
            //材料中心弹窗展示，上报
            TrackUtils.onDataStats(material, TrackUtils.MaterialAction.SHOW, "弹窗");
            // Links inside the HTML text open the in-app browser, with parameters appended by
            // UriConfigs.appendParams.
            CharSequence content = ViewUtil.addHtmlLink(materialInfo.getText(), (view, url) -> Navigations.startInnerBrowser(activity, UriConfigs.appendParams(url, "Popup", "Quote")));
            CommonDialog dialog = new CommonDialog.Builder(activity)
                    .setContent(content)
                    .setPositiveButton(R.string.mobile_comm_common_agree, (v, which) -> {
                        //材料中心弹窗点击上报
                        TrackUtils.onDataStats(material, TrackUtils.MaterialAction.CLICK, "弹窗");
                        // Agreeing deletes this material under its local group key, after the
                        // click report.
                        StreamPopupMaterialModel.Companion.deleteMaterial(materialInfo.getMaterialId(), material.getLocalGroupKey());
                    })
                    .setNegativeButton(R.string.mobile_comm_common_disagree, (dialog1, which) -> {
                        // Disagreeing calls AccountKernelModel.quit with the activity.
                        AccountKernelModel.quit(activity, null, true);
                    })
                    .setCancelable(false)
                    .build();
            // Each dismissal tells the host listener, when present, that this dialog is no longer
            // showing.
            dialog.setOnDismissListener(dialog12 -> {
                if (fragmentHostDialogListener != null) {
                    fragmentHostDialogListener.notifyHostMyDialogStatus(false);
                }
            });
            dialog.show();
        }

    }
}
