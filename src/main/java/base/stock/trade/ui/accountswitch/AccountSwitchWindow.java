/*
 * Shows a full-width popup listing the user's accounts and turns a tapped row into an account
 * switch or the account-opening flow. updateAccounts feeds the rows to a
 * TradeSwitchAccountAdapter. onItemClick first offers the tapped row to an optional intercept
 * listener, then acts on the row's view type and account, and every path closes the popup.
 */
package base.stock.trade.ui.accountswitch;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import base.stock.tiger.trade.model.SwitchAccountModel;
import base.stock.trade.ui.R;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.account.IStatus;
import com.quaroza.kernel.data.account.Status2;
import com.quaroza.kernel.data.account.VirtualAccount;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.oauth.AccountKernelModel;

import java.util.ArrayList;
import java.util.List;

public class AccountSwitchWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	public interface OnInterceptItemClickListener {
		boolean onIntercept(IStatus status);
	}

	ListView listView;
	TradeSwitchAccountAdapter adapter;

    private boolean allowCustomerIdSwitch = false;

	private OnInterceptItemClickListener interceptListener;

	public AccountSwitchWindow(Context context) {
		super(context);
		this.context = context;
		View view = View.inflate(context, R.layout.layout_trade_account_switch_window, null);
        // A background drawable is set so that touches outside the popup can dismiss it.
        setBackgroundDrawable(new ColorDrawable());
		setContentView(view);
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		listView = (ListView) view.findViewById(R.id.list_switch_account);
		adapter = new TradeSwitchAccountAdapter(context, new ArrayList<IStatus>());
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	Context context;

	public AccountSwitchWindow setOnInterceptItemClickListener(OnInterceptItemClickListener listener) {
		this.interceptListener = listener;
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IStatus status = adapter.getItem(position);
		// A listener that returns true takes over the click: the popup closes and no switch
		// happens.
		if (interceptListener != null && interceptListener.onIntercept(status)) {
			dismiss();
			return;
		}
		// Virtual rows switch by the virtual account's id; the instanceof check guards the cast.
		if (SwitchAccountAdapter.TYPE_ITEM_VIRTUAL == adapter.getItemViewType(position)) {
            if (status instanceof VirtualAccount) {
                SwitchAccountModel.switchAccount(context, Account.VIRTUAL, null,
                        ((VirtualAccount) adapter.getItem(position)).getAccountId());
            }
		} else if (status instanceof Status2) {
			Status2 status2 = (Status2) status;
			Account account = status2.getAccount();
			// While isTradeUp holds and no live deposit exists, any live-account row leads to
			// account opening instead of a switch.
			if (KernelService.getAndroidService().isTradeUp() && !AccountKernelModel.isAnyLiveDeposit()) {
				Navigations.startOpenAccount(context);
			} else {
				// TMP rows open the account-opening flow, and IB_FD, IB_ND and OMNIBUS rows
				// switch, passing allowCustomerIdSwitch; other accounts only close the popup.
				switch (account) {
					case TMP:
						Navigations.startOpenAccount(context);
						break;
					case IB_FD:
					case IB_ND:
					case OMNIBUS:
							SwitchAccountModel.switchAccount(context, account, status2, "", allowCustomerIdSwitch);
						break;
				}
			}
		}
		dismiss();
	}

	public void updateAccounts(final List<IStatus> statuses) {
		adapter.updateAccounts(statuses);
		// Re-measures the list so the wrap-content popup height follows the new row count.
		listView.requestLayout();
	}

	public int getAccountsCount() {
		return adapter.getCount();
	}
}
