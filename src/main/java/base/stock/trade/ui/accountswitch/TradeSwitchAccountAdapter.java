/*
 * Supplies the concrete row layout and holder for the account-switch list. Each holder fills an
 * icon, title, subtitle and optional title icon for each kind of account. After binding, the
 * adapter sets the row background from the app's virtual-account mode and hides the divider under
 * the last row.
 */
package base.stock.trade.ui.accountswitch;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.trade.ui.R;

import com.quaroza.kernel.data.account.IStatus;
import com.quaroza.kernel.data.account.Status2;
import com.quaroza.kernel.data.account.VirtualAccount;

import java.util.List;

public class TradeSwitchAccountAdapter extends SwitchAccountAdapter<TradeSwitchAccountAdapter.ViewHolder>
{

	TradeSwitchAccountAdapter(Context context, List<IStatus> accounts) {
		super(context, accounts);
	}

	@Override
	protected int getItemLayout() {
		return R.layout.layout_item_switch_account_view;
	}

	@Override
	protected ViewHolder createViewHolder(View v) {
		return new ViewHolder(v);
	}

	@Override
	protected void onBindViewHolder(TradeSwitchAccountAdapter.ViewHolder vh, int position) {
		super.onBindViewHolder(vh, position);
		// Only the last position hides its divider; in a list of 3 rows, position 2 is the row
		// without one.
		vh.updateBackground(position == getCount() - 1);
	}

	class ViewHolder extends SwitchAccountAdapter.ViewHolder {
		ImageView leftIcon;

		TextView title;

		TextView subtitle;

		TextView titleIcon;

		View divider;

		View rootView;

		/**
		 * Looks up the child views once per inflated row, so getView can reuse them through the
		 * view tag.
		 */
		ViewHolder(View v) {
			leftIcon = (ImageView) v.findViewById(R.id.image_switch_account_left);
			title = (TextView) v.findViewById(R.id.text_switch_account_title);
			subtitle = (TextView) v.findViewById(R.id.text_switch_account_subtitle);
			titleIcon = (TextView) v.findViewById(R.id.text_switch_account_title_icon);
			divider = v.findViewById(R.id.divider_switch_account);

			rootView = v;
		}

		@Override
		public void bindVirtualViews(VirtualAccount account) {
			// Because rows are recycled, every bind method sets the title icon's visibility: shown
			// for virtual rows and hidden for all others.
			ViewUtil.setVisibleOrGone(titleIcon, true);
			leftIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_account_virtual));
			title.setText(account.getName());
			subtitle.setText(account.getDescription());
		}

		@Override
		public void bindBsViews(Status2 status) {
			ViewUtil.setVisibleOrGone(titleIcon, false);
			// The contra flag picks both the icon and the subtitle; otherwise the standard icon
			// and the no-minimum text are used.
			leftIcon.setImageDrawable(ResourceUtil.getDrawable(
					status.isContra() ? R.drawable.icon_account_contra : R.drawable.icon_account_bs));
			title.setText(TigerAccountModel.getAccountName(status, false, true));
			subtitle.setText(status.isContra() ? R.string.mobile_comm_common_cash_boost_switchaccount_ad
					: R.string.common_faster_account_opening_no_minimum);
		}

		@Override
		public void bindTempViews(Status2 status) {
			ViewUtil.setVisibleOrGone(titleIcon, false);
			// Temporary and IB rows share the icon and subtitle and differ only in the title text.
			leftIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_account_ib));
			title.setText(R.string.mobile_comm_common_prime_account);
			subtitle.setText(R.string.common_margin_trading_stocks_and_options);
		}

		@Override
		public void bindIbViews(Status2 status) {
			ViewUtil.setVisibleOrGone(titleIcon, false);
			leftIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_account_ib));
			title.setText(R.string.mobile_comm_common_global_account);
			subtitle.setText(R.string.common_margin_trading_stocks_and_options);
		}

		void updateBackground(boolean lastItem) {
			// The theme attribute depends on whether a virtual account is currently in use, not on
			// this row's own type.
			rootView.setBackgroundColor(TigerAccountModel.isUsingVirtual() ?
					ResourceUtil.getColorFromTheme(rootView.getContext(), R.attr.bgTradeSwitchAccount) :
					ResourceUtil.getColorFromTheme(rootView.getContext(), R.attr.actionBarColor)
			);
			ViewUtil.setVisibleOrGone(divider, !lastItem);
		}
	}
}
