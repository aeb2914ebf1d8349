/*
 * Binds cursor rows from a contract search into list items, where each row is a section header, an
 * empty marker, or a security with an add/remove icon. bindView compares the row's _id against
 * sentinel ids to choose which parts of the item show. For securities it stores the contract
 * fields as tags on the icon, and both the icon's click handler and onItemClick rebuild an
 * IBContract from those tags. The group field, set through setGroup, decides which portfolio
 * membership check is used and is passed along when toggling.
 */
package com.quaroza.portfolio.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import base.stock.data.Region;
import base.stock.data.contract.Contract;
import base.stock.data.contract.SecType;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.search.ContractSuggestionsProvider;
import com.quaroza.kernel.search.SecurityEntry;
import com.quaroza.portfolio.R;
import com.quaroza.quote.model.PortfolioModel;
import com.quaroza.stock.utils.UIUtils;

public class SearchPortfolioAdapter extends SimpleCursorAdapter
        implements AdapterView.OnItemClickListener {

    /**
     * Sentinel _id values; rows carrying them are treated as headers or the empty marker, not as
     * securities.
     */
    static final String SECTION_PORTFOLIO_HEADER = "-1000";// Current Watchlist Exists
    static final String SECTION_SEARCH_HEADER = "-1001";   // Search Results
    static final String SECTION_EMPTY = "-1002";

    private Context context;
    /**
     * "0" makes isInPortfolio use the default portfolio check, and any other value uses the
     * custom-group check; it is read at bind and click time, not captured at construction.
     */
    private String group = "0";

    public Context getContext() {
        return context;
    }

    public void setGroup(String group) {
        this.group = group;
    }


    public SearchPortfolioAdapter(Activity context) {
        // Starts with a null cursor, and the display columns fill the name and code text views in
        // order.
        super(context, R.layout.list_item_search_portfolio, null,
                SecurityEntry.COLUMNS_DISPLAY,
                new int[]{R.id.text_search_stock_name, R.id.text_search_stock_code},
                SimpleCursorAdapter.FLAG_AUTO_REQUERY);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        TextView textHeader = view.findViewById(R.id.text_header);
        RelativeLayout layoutItem = view.findViewById(R.id.layout_item);
        TextView textEmpty = view.findViewById(R.id.text_empty);
        ImageView imageAddOrRemove = view.findViewById(R.id.image_search_stock_add_or_remove);
        ImageView imageRegion = view.findViewById(R.id.image_stock_region);
        TextView textSymbol = view.findViewById(R.id.text_search_stock_name);

        // super.bindView has already put the cursor value into textSymbol, so this must run after
        // it to replace that text with the pure symbol.
        textSymbol.setText(Contract.getPureSymbol(textSymbol.getText().toString()));

        String col_id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        String col_key = cursor.getString(cursor.getColumnIndexOrThrow("security_key"));//sec_key
        String col_name = cursor.getString(cursor.getColumnIndexOrThrow("security_name"));
        String col_region = cursor.getString(cursor.getColumnIndexOrThrow("security_region"));
        String col_sec_type = cursor.getString(cursor.getColumnIndexOrThrow("security_sec_type"));// sec_type  ic index
        Integer col_halted = cursor.getInt(cursor.getColumnIndexOrThrow("security_halted"));
        // The empty-marker row is not a header, so it keeps the item layout visible and continues
        // through the security binding below.
        ViewUtil.setVisibleOrGone(textEmpty, SECTION_EMPTY.equals(col_id));
        ViewUtil.setVisibleOrGone(textHeader, SECTION_PORTFOLIO_HEADER.equals(col_id) || SECTION_SEARCH_HEADER.equals(col_id));
        ViewUtil.setVisibleOrGone(layoutItem, !SECTION_PORTFOLIO_HEADER.equals(col_id) && !SECTION_SEARCH_HEADER.equals(col_id));

        // Every row sets the margin explicitly, so a recycled view never keeps the search header's
        // top margin.
        ViewUtil.setMarginTop(textHeader, SECTION_SEARCH_HEADER.equals(col_id) ? R.dimen.padding_global_vertical : R.dimen.zero_dp);

        if (SECTION_PORTFOLIO_HEADER.equals(col_id)) {
            textHeader.setText(R.string.common_the_current_manage_exists);
            return;
        }

        if (SECTION_SEARCH_HEADER.equals(col_id)) {
            textHeader.setText(R.string.common_search_results);
            return;
        }

        // Futures get the future icon and their region is overwritten with FUT, and that
        // overwritten value is what goes into the tags.
        if (SecType.isFuture(col_sec_type)) {
            imageRegion.setImageResource(R.drawable.ic_region_future);
            col_region = Region.FUT.name();
        } else {
            UIUtils.setRegionIcon(imageRegion, Region.fromString(col_region));
        }


        // The tags carry this row's contract to the click handlers, because recycled views may
        // show a different row later.
        imageAddOrRemove.setTag(R.id.tag_symbol, col_key);
        imageAddOrRemove.setTag(R.id.tag_name, col_name);
        imageAddOrRemove.setTag(R.id.tag_region, col_region);
        imageAddOrRemove.setTag(R.id.tag_sec_type, col_sec_type);
        imageAddOrRemove.setTag(R.id.tag_halted, col_halted);
        //ic index not support add
        ViewUtil.setVisibleOrInvisible(imageAddOrRemove, !SecType.isBK(col_sec_type) && !SecType.isWIChain(col_sec_type));
        //ic index just show symbol
        ViewUtil.setVisibleOrGone(textSymbol, !SecType.isWIChain(col_sec_type));


        // BK and WIChain rows stop here, so they get neither the icon state nor a click listener.
        if (SecType.isBK(col_sec_type) || SecType.isWIChain(col_sec_type)) return;
        updateAddBtnState(imageAddOrRemove, col_key);

        // The listener records the contract as a recent search and then toggles it in the
        // portfolio for the group current at click time.
        imageAddOrRemove.setOnClickListener(v -> {
            String symbol = (String) v.getTag(R.id.tag_symbol);
            String name = (String) v.getTag(R.id.tag_name);
            String region = (String) v.getTag(R.id.tag_region);
            String secType = (String) v.getTag(R.id.tag_sec_type);
            Integer halted = (Integer) v.getTag(R.id.tag_halted);

            L.d("click toggle: ", symbol + " group: " + group);
            ContractSuggestionsProvider.saveRecentSearches(getContext(), new IBContract(symbol, name, region, secType, halted));
            PortfolioModel.togglePortfolio(new IBContract(symbol, name, region, secType, halted), group);
        });

    }

    /**
     * The icon comes from a theme attribute, so the drawable depends on the context's theme.
     */
    private void updateAddBtnState(ImageView imageView, String symbol) {
        if (isInPortfolio(symbol)) {
            imageView.setImageResource(ResourceUtil.getResIdByAttr(context, R.attr.addedPortfolioIcon));
        } else {
            imageView.setImageResource(ResourceUtil.getResIdByAttr(context, R.attr.addPortfolioIcon));
        }
    }

    private boolean isInPortfolio(String symbol) {
        if (group.equals("0")) {
            return PortfolioModel.isInPortfolio(symbol);
        }
        return PortfolioModel.isInCustomGroupPortfolio(symbol);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView imageRegion = view.findViewById(R.id.image_stock_region);
        ImageView imageAddOrRemove = view.findViewById(R.id.image_search_stock_add_or_remove);
        // Clicks are ignored when the region icon is missing or hidden.
        if (imageRegion == null || !ViewUtil.isVisible(imageRegion)) return;
        String symbol = (String) imageAddOrRemove.getTag(R.id.tag_symbol);
        String name = (String) imageAddOrRemove.getTag(R.id.tag_name);
        String region = (String) imageAddOrRemove.getTag(R.id.tag_region);
        String secType = (String) imageAddOrRemove.getTag(R.id.tag_sec_type);
        Integer halted = (Integer) imageAddOrRemove.getTag(R.id.tag_halted);

        L.d("click item: ", symbol);

        // Without a symbol, no contract is built and nothing is opened.
        if (TextUtils.isEmpty(symbol)) return;
        IBContract ibContract = new IBContract(symbol, name, region, secType, halted);
        Navigations.startStockDetail(getContext(), ibContract);
    }



}
