/*
 * Builds the position analysis page as a fixed list of seven rows from one PositionRisk. The rows
 * are a risk summary, a title, a grid of high-risk category shares, another title, and three
 * distribution grids for the US, HK and UK maps. setData stores the object, derives the risk text
 * and themed image, then refreshes, and every row reads that shared state when bound. The category
 * and distribution rows each host a nested RecyclerView with a fresh PositionAnalysisAdapter. A
 * distribution row is hidden when its map has no entries.
 */
package com.quaroza.stock.pnl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.data.quote.PositionRisk;

import java.util.ArrayList;

public class PositionAnalysisMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private PositionRisk positionRisk;
    private Context context;
    /**
     * Derived by calRiskLevel from the risk code. Both stay null until a code from 0 to 5 arrives,
     * and an unmatched code keeps the previous values.
     */
    private String riskLevelText;
    private Drawable riskLevelImage;
    /**
     * getItemViewType maps positions to these view types, and onCreateViewHolder inflates a layout
     * for each.
     */
    private static final int RISK_TYPE = 0;
    private static final int TITLE = 1;
    private static final int POSITION_CATEGORY = 2;
    private static final int DISTRI_TYPE = 3;
    private static final int UNKNOWN = 4;

    PositionAnalysisMainAdapter(Context context) {
        this.context = context;
    }

    public void setData(PositionRisk positionRisk) {
        this.positionRisk = positionRisk;
        // The risk text and image are computed before notifyDataSetChanged so the rebound risk row
        // reads fresh values.
        calRiskLevel();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case RISK_TYPE:
                return new RiskViewHolder(ViewUtil.newInstance(parent, R.layout.layout_position_risk));
            case TITLE:
                return new TitleViewHolder(ViewUtil.newInstance(parent, R.layout.layout_position_title));
            case POSITION_CATEGORY:
                View category = ViewUtil.newInstance(parent, R.layout.layout_position_category);
                // This cast holds only under a StaggeredGridLayoutManager, which the activity
                // uses; full span makes the row cover every span.
                StaggeredGridLayoutManager.LayoutParams layoutParams1 = (StaggeredGridLayoutManager.LayoutParams) category.getLayoutParams();
                layoutParams1.setFullSpan(true);
                category.setLayoutParams(layoutParams1);
                return new CategoryViewHolder(category);
            case DISTRI_TYPE:
                View distribution = ViewUtil.newInstance(parent, R.layout.layout_position_distribution);
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) distribution.getLayoutParams();
                layoutParams.setFullSpan(true);
                distribution.setLayoutParams(layoutParams);
                return new DistriViewHolder(distribution);
            // UNKNOWN is produced only for positions 7 and up, which getItemCount never reaches.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case RISK_TYPE:
                ((RiskViewHolder) holder).bind();
                break;
            case TITLE:
                ((TitleViewHolder) holder).bind(position);
                break;
            case POSITION_CATEGORY:
                ((CategoryViewHolder) holder).bind();
                break;
            case DISTRI_TYPE:
                ((DistriViewHolder) holder).bind(position);
                break;
        }
    }


    @Override
    public int getItemCount() {
        // Returning zero rows while no data is set keeps the holders, which dereference
        // positionRisk, from binding against null.
        if (positionRisk == null) {
            return 0;
        } else {
            // Seven rows: 0 risk, 1 title, 2 category, 3 title, and 4 to 6 distribution. Changing
            // this count requires getItemViewType and the bind methods to agree.
            return 7;
        }
    }

    private void calRiskLevel() {
        if (positionRisk == null) return;
        int riskId = positionRisk.getRisk();
        // Codes 0 to 5 run from very healthy up to extremely high risk; any other code falls
        // through with no change.
        switch (riskId) {
            case 0:
                riskLevelText = ResourceUtil.getString(R.string.common_very_healthy);
                riskLevelImage = ResourceUtil.getDrawableFromTheme(context, R.attr.imagePositionExtraHealthy);
                break;
            case 1:
                riskLevelText = ResourceUtil.getString(R.string.common_healthy);
                riskLevelImage = ResourceUtil.getDrawableFromTheme(context, R.attr.imagePositionHealthy);
                break;
            case 2:
                riskLevelText = ResourceUtil.getString(R.string.common_low_risk);
                riskLevelImage = ResourceUtil.getDrawableFromTheme(context, R.attr.imagePositionRiskLow);
                break;
            case 3:
                riskLevelText = ResourceUtil.getString(R.string.common_moderate_risk_1);
                riskLevelImage = ResourceUtil.getDrawableFromTheme(context, R.attr.imagePositionRiskMedium);
                break;
            case 4:
                riskLevelText = ResourceUtil.getString(R.string.common_high_risk_3);
                riskLevelImage = ResourceUtil.getDrawableFromTheme(context, R.attr.imagePositionRiskHigh);
                break;
            case 5:
                riskLevelText = ResourceUtil.getString(R.string.common_extremely_high_risk_1);
                riskLevelImage = ResourceUtil.getDrawableFromTheme(context, R.attr.imagePositionRiskExtraHigh);
                break;
        }
    }

    private String getRiskLevelText() {
        return riskLevelText;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return RISK_TYPE;
        } else if (position == 1) {
            return TITLE;
        } else if (position == 2) {
            return POSITION_CATEGORY;
        } else if (position == 3) {
            return TITLE;
        } else if (position == 4 || position == 5 || position == 6) {
            return DISTRI_TYPE;
        } else {
            return UNKNOWN;
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        TitleViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.title);
        }

        public void bind(int position) {
            // Position 1 heads the category grid; position 3 heads the distribution grids.
            if (position == 1) {
                textView.setText(R.string.common_position_type);
            } else {
                textView.setText(R.string.common_position_distribution);
            }
        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rv;
        View itemView;
        TextView riskDesc;

        CategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            rv = itemView.findViewById(R.id.recyclerView);
            riskDesc = itemView.findViewById(R.id.text_risk_desc);
        }


        public void bind() {
            // A new layout manager and adapter are made on every bind, so a recycled holder never
            // keeps data from an earlier bind.
            rv.setLayoutManager(new GridLayoutManager(context, 3));
            PositionAnalysisAdapter adapter = new PositionAnalysisAdapter(context);
            // The map entries are copied into a new ArrayList because the nested adapter sorts its
            // list in place. Passing true skips merging, so every high-risk entry is shown.
            adapter.setData(new ArrayList<>(positionRisk.getHighRisk().entrySet()), true);
            adapter.setRiskLevel(positionRisk.getRisk());
            rv.setAdapter(adapter);
            // Risk 0 hides the grid and shows the healthy message instead of the caution text.
            ViewUtil.setVisibleOrGone(rv, positionRisk.getRisk() != 0);
            if (positionRisk.getRisk() == 0) {
                riskDesc.setText(ResourceUtil.getString(R.string.common_your_positions_are_very_healthy));
            } else {
                riskDesc.setText(R.string.common_please_be_aware_of_the_1);
            }
        }
    }

    class DistriViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rv;
        TextView title;
        View itemView;

        DistriViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = itemView.findViewById(R.id.title);
            rv = itemView.findViewById(R.id.recyclerView);
        }

        public void bind(int position) {
            rv.setLayoutManager(new GridLayoutManager(context, 3));
            PositionAnalysisAdapter adapter = new PositionAnalysisAdapter(context);
            // Position 4 maps to the US map, 5 to HK and 6 to UK, matching the distribution rows
            // in getItemViewType.
            if (position == 4) {
                title.setText(R.string.common_us_stock_industry);
                // Passing false selects distribution rows, so more than six entries collapse into
                // the top five plus "others".
                adapter.setData(new ArrayList<>(positionRisk.getUs().entrySet()), false);
            } else if (position == 5) {
                title.setText(R.string.common_hk_stock_position_by);
                adapter.setData(new ArrayList<>(positionRisk.getHk().entrySet()), false);
            } else if (position == 6) {
                title.setText(R.string.common_british_stocks_concept);
                adapter.setData(new ArrayList<>(positionRisk.getUk().entrySet()), false);
            }
            rv.setAdapter(adapter);

            // An empty map makes the adapter report zero rows, which hides the whole section
            // rather than showing a title over an empty grid.
            ViewUtil.setVisibleOrGone(this.itemView, adapter.getItemCount() != 0);
        }
    }


    class RiskViewHolder extends RecyclerView.ViewHolder {
        TextView textRiskLevel;

        RiskViewHolder(View itemView) {
            super(itemView);
            textRiskLevel = itemView.findViewById(R.id.text_risk_level);
        }

        public void bind() {
            // Both the text and the image come from calRiskLevel; with no matching code they may
            // be null.
            textRiskLevel.setText(getRiskLevelText());

            ViewUtil.setTextViewDrawables(textRiskLevel, null, riskLevelImage, null, null);
        }
    }
}
