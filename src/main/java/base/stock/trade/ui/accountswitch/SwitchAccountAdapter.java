/*
 * A base list adapter for account-switch rows that maps each IStatus to a row type and hands
 * binding to a ViewHolder that the subclass supplies. getView inflates the subclass layout and
 * caches the holder in the view tag. It then calls the bind method that matches the row's account,
 * followed by the onBindViewHolder hook.
 */
package base.stock.trade.ui.accountswitch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.account.IStatus;
import com.quaroza.kernel.data.account.Status2;
import com.quaroza.kernel.data.account.VirtualAccount;

import java.util.ArrayList;
import java.util.List;

public abstract class SwitchAccountAdapter<VH extends SwitchAccountAdapter.ViewHolder> extends BaseAdapter {

    public static final int TYPE_ITEM_OTHER = 0;
    public static final int TYPE_ITEM_VIRTUAL = 1;

	protected Context context;
	/**
	 * The constructor copies the initial list, but updateAccounts keeps the caller's list itself,
	 * so later changes the caller makes to it show on the next redraw.
	 */
	List<IStatus> accounts;

	public SwitchAccountAdapter(Context context, List<IStatus> accounts) {
		this.context = context;
		this.accounts = new ArrayList<>(accounts);
	}

	public void updateAccounts(List<IStatus> accounts) {
		this.accounts = accounts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public IStatus getItem(int position) {
		// An out-of-range position returns null instead of throwing, and the type and bind code
		// treat that as an unbound row.
		return position < 0 || position >= getCount() ? null : accounts.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return getItemViewType(getItem(position));
	}

	// 2: IB accounts, 3: omnibus, 4: temporary account
	private int getItemViewType(IStatus item) {
		// A null item or account gives TYPE_ITEM_OTHER. The VirtualAccount check runs before the
		// account checks, so a virtual item with a non-null account is always type 1.
		if (item == null || item.getAccount() == null) {
			return TYPE_ITEM_OTHER ;
		}
		Account account = item.getAccount();
		if (item instanceof VirtualAccount) {
			return TYPE_ITEM_VIRTUAL ;
		}
		if (Account.IB_FD == account || Account.IB_ND == account) {
			return 2;
		} else if (Account.OMNIBUS == account) {
			return 3;
		} else if (Account.TMP == account) {
			return 4;
		} else {
			return TYPE_ITEM_OTHER ;
		}
	}

	@Override
	public int getViewTypeCount() {
		// This must exceed the largest type returned, which is 4, because ListView expects types
		// from 0 to this count minus one.
		return 5;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
			vh = createViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A recycled view that has no holder tag is returned as it is, unbound.
		if (vh == null) {
			return convertView;
		}
		IStatus item = getItem(position);
        if (TYPE_ITEM_VIRTUAL == getItemViewType(position)) {
            if (accounts.get(position) instanceof VirtualAccount) {
                vh.bindVirtualViews((VirtualAccount) accounts.get(position));
            }
        } else {
			// For TMP, IB_FD, IB_ND and OMNIBUS the item is cast to Status2. Any other account
			// gets no bind call but still reaches the hook.
			if (item != null && item.getAccount() != null) {
				Account account = item.getAccount();
				switch (account) {
					case TMP:
						vh.bindTempViews((Status2) item);
						break;
					case IB_FD:
					case IB_ND:
						vh.bindIbViews((Status2) item);
						break;
					case OMNIBUS:
						vh.bindBsViews((Status2) item);
						break;
				}
			}
		}
		onBindViewHolder((VH) vh, position);
		return convertView;
	}

	/**
	 * An empty hook that runs after each bind, where subclasses add styling per position.
	 */
	void onBindViewHolder(VH vh, int position) {
		
	}

	protected abstract int getItemLayout();

	protected abstract VH createViewHolder(View v);

	public static abstract class ViewHolder {

        public abstract void bindVirtualViews(VirtualAccount virtualAccount);

        public abstract void bindBsViews(Status2 status);

        public abstract void bindTempViews(Status2 status);

        public abstract void bindIbViews(Status2 status);

	}
}
