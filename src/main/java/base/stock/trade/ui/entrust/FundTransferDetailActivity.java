/*
 * Shows the fields of one fund transfer. onCreate binds seven label-value rows, and
 * loadDataOnCreate requests the transfer named by the "fund_transfer_id" extra. The
 * FUND_TRANSFER_DETAIL receiver then passes successful responses to the parser, which writes the
 * values into the rows. A failed request or unparseable data leaves every row as inflated.
 */
package base.stock.trade.ui.entrust;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import base.stock.consts.Event;
import base.stock.tiger.trade.data.entrust.FundTransferHistoryInfo;
import base.stock.tiger.trade.model.EntrustModel;
import base.stock.tools.component.IntentUtil;
import base.stock.trade.ui.R;

import com.quaroza.stock.ui.BaseStockActivity;
import com.quaroza.stock.ui.widget.LeftRightTextView;

public class FundTransferDetailActivity extends BaseStockActivity {

    private LeftRightTextView orderNoLRTV;
    private LeftRightTextView transferTimeLRTV;
    private LeftRightTextView toAccountLRTV;
    private LeftRightTextView fromAccountLRTV;
    private LeftRightTextView transferStateLRTV;
    private LeftRightTextView amountLRTV;
    private LeftRightTextView updateTimeLRTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackEnabled(true);
        setTitle(R.string.common_nan_91);
        setContentView(R.layout.activity_fund_transfer_detail);
        orderNoLRTV = (LeftRightTextView) findViewById(R.id.transfer_detail_order_no);
        transferTimeLRTV = (LeftRightTextView) findViewById(R.id.transfer_detail_time);
        toAccountLRTV = (LeftRightTextView) findViewById(R.id.transfer_detail_to_account);
        fromAccountLRTV = (LeftRightTextView) findViewById(R.id.transfer_detail_from_account);
        amountLRTV = (LeftRightTextView) findViewById(R.id.transfer_detail_amount);
        transferStateLRTV = (LeftRightTextView) findViewById(R.id.transfer_detail_state);
        updateTimeLRTV = (LeftRightTextView) findViewById(R.id.transfer_detail_update_time);
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        // A missing extra sends id 0 to the model.
        EntrustModel.getFundTransferDetail(getIntent().getLongExtra("fund_transfer_id", 0));
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.FUND_TRANSFER_DETAIL, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onFundTransferDetailRequest(intent);
            }
        });
    }

    private void onFundTransferDetailRequest(Intent intent) {
        // The message is extracted before the success check, but it is used only on success.
        // Failures are ignored without any UI change.
        String msg = IntentUtil.extractMsg(intent);
        if (IntentUtil.isSuccess(intent)) {
            parseFundTransferDetailResponse(msg);
        }
    }

    private void parseFundTransferDetailResponse(String data) {
        // A null parse result skips all updates.
        FundTransferHistoryInfo fundTransferHistoryInfo = FundTransferHistoryInfo.parseFrom(data);
        if (fundTransferHistoryInfo != null) {
            orderNoLRTV.setTextRight(fundTransferHistoryInfo.getIdText());
            transferTimeLRTV.setTextRight(fundTransferHistoryInfo.getCreatedTimeText());
            // The account ids and the status are written only when non-empty, so the layout's
            // default right-hand text stays for blank values. The id, times and amount rows are
            // always overwritten.
            if (!TextUtils.isEmpty(fundTransferHistoryInfo.getToAccountId())) {
                toAccountLRTV.setTextRight(fundTransferHistoryInfo.getToAccountId());
            }
            if (!TextUtils.isEmpty(fundTransferHistoryInfo.getFromAccountId())) {
                fromAccountLRTV.setTextRight(fundTransferHistoryInfo.getFromAccountId());
            }
            // The amount text already includes the currency, so this row shows both.
            amountLRTV.setTextRight(fundTransferHistoryInfo.getFormattedAmountWithCurrency());

            if (!TextUtils.isEmpty(fundTransferHistoryInfo.getStatusDesc())) {
                transferStateLRTV.setTextRight(fundTransferHistoryInfo.getStatusDesc());
            }
            updateTimeLRTV.setTextRight(fundTransferHistoryInfo.getUpdatedTimeText());
        }
    }
}
