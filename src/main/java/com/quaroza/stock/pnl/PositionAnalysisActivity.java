/*
 * Shows the position risk analysis screen. On load it requests position risk data, and the reply
 * comes back as a broadcast under Event.POSITION_RISK. A successful reply is parsed from JSON into
 * a PositionRisk. That object feeds PositionAnalysisMainAdapter, which lays out every section in
 * one RecyclerView. It also decides whether that list or a separate layout is shown, the separate
 * layout appearing when getPosition() is 0. The right title icon opens PositionExplainActivity.
 */
package com.quaroza.stock.pnl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import base.stock.consts.Event;
import base.stock.tiger.trade.model.PnlModel;
import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.quote.PositionRisk;
import com.quaroza.stock.ui.BaseStockActivity;

public class PositionAnalysisActivity extends BaseStockActivity {
    LinearLayout shortPositionLayout;
    private RecyclerView recyclerView;
    private PositionAnalysisMainAdapter adapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.common_position_analysis));
        setBackEnabled(true);
        setContentView(R.layout.activity_position_analysis);
        setIconRight(ResourceUtil.getDrawableResId(getContext(), R.attr.icPositionAnalysisDesc));
        shortPositionLayout = findViewById(R.id.layout_short_position);
        recyclerView = findViewById(R.id.analysis_rv);
        adapter2 = new PositionAnalysisMainAdapter(getContext());
        recyclerView.setAdapter(adapter2);
        // A one-span vertical staggered grid behaves as a plain list. It must stay a
        // StaggeredGridLayoutManager because the main adapter casts item layout params to
        // StaggeredGridLayoutManager.LayoutParams to make rows full span.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    public void onClickIconRight() {
        super.onClickIconRight();
        startActivity(new Intent(this, PositionExplainActivity.class));
    }

    @Override
    protected void loadDataOnCreate() {
        super.loadDataOnCreate();
        // The result does not come back here; it arrives through the receiver registered for the
        // same event key in onCreateEventHandler.
        PnlModel.requestPositionRisk(Event.POSITION_RISK);
    }

    @Override
    protected void onCreateEventHandler() {
        super.onCreateEventHandler();
        registerEvent(Event.POSITION_RISK, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent data) {
                onLoadRiskComplete(data);
            }
        });
    }

    private void onLoadRiskComplete(Intent result) {
        // A failed reply changes nothing, so the views keep whatever they showed before.
        if (IntentUtil.isSuccess(result)) {
            PositionRisk pr = GsonHelper.fromJson(IntentUtil.extractMsg(result), PositionRisk.class);
            // If parsing yields null, the adapter reports no rows and initView leaves visibility
            // as it is.
            adapter2.setData(pr);
            initView(pr);
        }
    }

    private void initView(PositionRisk pr) {
        if (pr != null) {
            // With a position of zero the analysis list is hidden and layout_short_position is
            // shown instead; any other value, negatives included, shows the list.
            if (pr.getPosition() == 0) {
                ViewUtil.setVisibleOrGone(recyclerView, false);
                ViewUtil.setVisibleOrGone(shortPositionLayout, true);
            } else {
                ViewUtil.setVisibleOrGone(recyclerView, true);
                ViewUtil.setVisibleOrGone(shortPositionLayout, false);
            }
        }
    }

}
