/*
 * Screen for starting an account transfer from another broker. A spinner lists a fixed set of
 * brokers, and the selected item decides whether the account-number input shows, what the submit
 * button says, and what submit does. Brokers without a URL open customer service, and three
 * specific brokers open their instruction page. Every other broker is validated, mapped by spinner
 * position to a broker code and submitted. The submit result comes back as an
 * ACCOUNT_TRANSFER_SUBMIT broadcast, and success closes the screen.
 */
package base.stock.trade.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import base.stock.consts.Event;
import base.stock.tiger.trade.data.AccountTransferItem;
import base.stock.tiger.trade.model.AccountTransferModel;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.TextViewUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;
import base.stock.trade.ui.widget.HintSpinner;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.api.WebApi;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.stock.navigation.ITradeNavigations;
import com.quaroza.stock.ui.BaseStockActivity;

import java.util.ArrayList;
import java.util.List;

public class AccountTransferActivity extends BaseStockActivity implements View.OnClickListener {
    EditText editAccountNum;
    Button btnSubmit, btnGetAccountNum;
    HintSpinner spinnerBrokers;
    /**
     * Filled once in initDatas. Order matters because onClickSubmit uses the spinner position as
     * an index into the broker code array.
     */
    List<AccountTransferItem> transferItems = new ArrayList<>();
    View layoutTransferOutAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.common_transfer_2);
        setActionTextRight(R.string.common_transfer_history_1);
        setBackEnabled(true);
        setContentView(R.layout.activity_account_transfer);

        editAccountNum = findViewById(R.id.edit_account_transfer_account);
        btnSubmit = findViewById(R.id.btn_account_transfer_submit);
        spinnerBrokers = findViewById(R.id.spinner_account_transfer_brokers);
        btnGetAccountNum = findViewById(R.id.btn_account_transfer_help_account_num);
        layoutTransferOutAccount = findViewById(R.id.layout_transfer_out_account);

        // The banner is hidden when the account model's isDeposit() is true.
        ViewUtil.setVisibleOrGone(findViewById(R.id.image_banner), !TigerAccountModel.isDeposit());

        // All three buttons share this activity as listener and are told apart by view id in
        // onClick.
        findViewById(R.id.btn_account_transfer_learn_more).setOnClickListener(this);
        findViewById(R.id.btn_account_transfer_submit).setOnClickListener(this);
        findViewById(R.id.btn_account_transfer_help_account_num).setOnClickListener(this);
        // initDatas must run first, because initViews copies transferItems into the adapter with
        // addAll.
        initDatas();
        initViews();
    }

    private void initDatas() {
        // Each item takes a broker name resource, a URL, and the submit button text. A null URL,
        // as in the last three items, marks a broker handled by customer service.
        transferItems.add(new AccountTransferItem(R.string.common_scottrade, WebApi.URL_ACCOUNT_TRANSFER_SCOTT, R.string.common_transfer_account_to_tiger_trad));
        transferItems.add(new AccountTransferItem(R.string.common_firstrade, WebApi.URL_ACCOUNT_TRANSFER_FIRST, R.string.common_transfer_account_to_tiger_trad));
        transferItems.add(new AccountTransferItem(R.string.common_jimu_stock, WebApi.URL_ACCOUNT_TRANSFER_JIMU, R.string.common_transfer_account_to_tiger_trad));
        transferItems.add(new AccountTransferItem(R.string.common_boc_international, WebApi.URL_ACCOUNT_TRANSFER_BOCI, R.string.common_transfer_account_to_tiger_trad));
        transferItems.add(new AccountTransferItem(R.string.common_futu_securities, WebApi.URL_ACCOUNT_TRANSFER_FUTU, R.string.common_view_account_transfer_instructions));
        transferItems.add(new AccountTransferItem(R.string.common_sogotrade, WebApi.URL_ACCOUNT_TRANSFER_SOGOTRADE, R.string.common_transfer_account_to_tiger_trad));
        transferItems.add(new AccountTransferItem(R.string.common_interactive_brokers, WebApi.URL_ACCOUNT_TRANSFER_IB, R.string.common_view_account_transfer_instructions));
        transferItems.add(new AccountTransferItem(R.string.common_snowball_securities, WebApi.URL_ACCOUNT_TRANSFER_SNOW, R.string.common_view_account_transfer_instructions));
        transferItems.add(new AccountTransferItem(R.string.common_bluestone_securities, null, R.string.common_contact_customer_service_2));
        transferItems.add(new AccountTransferItem(R.string.common_valuable_capital, null, R.string.common_contact_customer_service_2));
        transferItems.add(new AccountTransferItem(R.string.common_other_brokers, null, R.string.common_contact_customer_service_2));
    }

    private void initViews() {
        ArrayAdapter<AccountTransferItem> adapter = new ArrayAdapter<>(this, R.layout.widget_spinner_item_yellow);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_single_line);
        adapter.addAll(transferItems);
        spinnerBrokers.setAdapter(adapter);
        spinnerBrokers.setOnItemSelectedListener(new HintSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AccountTransferItem item = (AccountTransferItem) parent.getSelectedItem();
                // The input and the help button are hidden for the three brokers matched in
                // isNotNeedEditAccountSelected and for the three URL-less items. They show for
                // every other broker.
                boolean isHide = isNotNeedEditAccountSelected() || isNeedContractService();
                // Invisible rather than gone, so the layout keeps its space and the controls below
                // don't shift.
                ViewUtil.setVisibleOrInvisible(layoutTransferOutAccount, !isHide);
                //hide get account number button if no account number needs to be entered
                ViewUtil.setVisibleOrInvisible(btnGetAccountNum, !isHide);

                // The button label comes from the item's third constructor argument, so the same
                // button reads as transfer, view instructions or contact service.
                btnSubmit.setText(item.getBtn());
                btnGetAccountNum.setText(R.string.common_how_to_get_account_numbe);
            }
        });
        ViewUtil.validAttrOnTextChange(editAccountNum, android.R.attr.textColorPrimary);
    }

    private AccountTransferItem getCurrentTransferItem() {
        return (AccountTransferItem) spinnerBrokers.getSelectedItem();
    }

    /**
     * 不需要输入转出账号的类型(富途证券、盈透证券、雪球证券)
     * @return true时不需要输入转出账号
     */
    private boolean isNotNeedEditAccountSelected() {
        AccountTransferItem item = getCurrentTransferItem();
        // Compares string resource ids, so the match follows the ids used in initDatas, not the
        // displayed text.
        return item.getBrokerName() == R.string.common_futu_securities || item.getBrokerName() == R.string.common_interactive_brokers || item.getBrokerName() == R.string.common_snowball_securities;
    }

    /**
     * 需要联系客服的类型(没有转入链接的券商)
     * @return true时需要联系客服
     */
    private boolean isNeedContractService() {
        // TextUtils.isEmpty treats null and "" alike, so the null URLs in initDatas count as
        // needing customer service.
        return TextUtils.isEmpty(getCurrentTransferItem().getUrl());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_account_transfer_submit) {
            onClickSubmit();
        } else if (id == R.id.btn_account_transfer_help_account_num) {
            onClickHelp();
        } else if (id == R.id.btn_account_transfer_learn_more) {
            Navigations.startInnerBrowser(getContext(), WebApi.URL_ACCOUNT_TRANSFER_HELP);
        }
    }

    @Override
    public void onClickTextRight() {
        super.onClickTextRight();
        ITradeNavigations.Companion.startAccountTransferRecord(this);
    }

    private void onClickSubmit() {
        // Order of checks: customer service first, then the instruction page. Only the remaining
        // brokers reach the account-number check and the request.
        if (isNeedContractService()) {
            onClickOthers(); // 联系客服
            return;
        } else if (isNotNeedEditAccountSelected()) {
            onClickHelp(); // 点击查看帐户转移指示
            return;
        }
        // Stops when checkEmpty reports the account field empty.
        if (TextViewUtil.checkEmpty(editAccountNum, R.string.common_the_account_number_to_be)) {
            return;
        }
        // The position indexes R.array.transferred_brokers_code directly, so entry i must be the
        // code for item i. For example, position 0 sends codes[0]. A missing selection (-1) or a
        // position past the array end shows the select-broker toast instead.
        int len = spinnerBrokers.getSelectedItemPosition();
        String[] codes = ResourceUtil.getStringArray(R.array.transferred_brokers_code);
        if (len < 0 || len >= codes.length) {
            Toasts.show(R.string.common_please_select_brokers_for_withdrawa);
            return;
        }
        String broker = codes[len];
        String account = editAccountNum.getText().toString();
        // The outcome arrives later through the Event.ACCOUNT_TRANSFER_SUBMIT receiver registered
        // in onCreateEventHandler.
        AccountTransferModel.submitTransferRequest(Event.ACCOUNT_TRANSFER_SUBMIT, broker, account);
    }

    private void onClickOthers() {
        KernelService.getUserService().showOnlineCustomerService(getActivity());
    }

    private void onClickHelp() {
        // Also reached from submit for the three no-account brokers. It does nothing when nothing
        // is selected or the item has no URL.
        AccountTransferItem item = (AccountTransferItem) spinnerBrokers.getSelectedItem();
        if (item != null && !TextUtils.isEmpty(item.getUrl())) {
            Navigations.startInnerBrowser(getContext(), item.getUrl());
        }
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.ACCOUNT_TRANSFER_SUBMIT, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onRequestComplete(intent);
            }
        });
    }

    private void onRequestComplete(Intent intent) {
        // On success it shows a toast and closes the screen. On failure the screen stays open and
        // this handler shows nothing.
        if (IntentUtil.isSuccess(intent)) {
            Toasts.show(R.string.common_transfer_request_successfully_submitted);
            finish();
        }
    }
}
