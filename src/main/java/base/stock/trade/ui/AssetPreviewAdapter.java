/*
 * Builds the asset preview list, one row per account status, in three row styles: paper (virtual)
 * accounts, IB-style accounts and segmented omnibus accounts. getItemViewType picks the style from
 * the account and the trade-up mode, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder looks up that row's assets by account id in one of three maps supplied together
 * through setData. A row whose assets are not in its map yet is drawn from empty asset objects
 * with a progress bar showing. Calling setData again with filled maps redraws every row with real
 * values.
 */
package base.stock.trade.ui;

import android.view.View;
import android.view.ViewGroup;

import base.stock.tiger.trade.data.GlobalAsset;
import base.stock.tiger.trade.data.omnibus.OmnibusAsset;
import base.stock.tiger.trade.model.TigerAccountModel;
import base.stock.tools.view.ViewUtil;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.account.Account;
import com.quaroza.kernel.data.account.IStatus;
import com.quaroza.kernel.data.account.Status2;
import com.quaroza.stock.ui.adapter.AdvancedBaseAdapter;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public class AssetPreviewAdapter extends AdvancedBaseAdapter<IStatus, AssetPreviewAdapter.AssetPreviewViewHolder> {

    private static final int VIEW_TYPE_IB = 0;
    private static final int VIEW_TYPE_OMNIBUS = 1;
    private static final int VIEW_TYPE_VIRTUAL = 2;

    /**
     * Each map is keyed by account id; onBindViewHolder calls get on them directly, so none may be
     * null.
     */
    private Map<String, GlobalAsset> globalAssets = new HashMap<>();
    private Map<String, SegmentAssets> omnibusAssets = new HashMap<>();
    private Map<String, Pair<OmnibusAsset, OmnibusAsset>> virtualAssets = new HashMap<>();

    /**
     * Keeps the given maps themselves rather than copies, then refreshes every row so pending rows
     * can drop their progress bars.
     */
    public void setData(Map<String, GlobalAsset> globalAssets,
                        Map<String, SegmentAssets> omnibusAssets,
                        Map<String, Pair<OmnibusAsset, OmnibusAsset>> virtualAssets) {
        this.globalAssets = globalAssets;
        this.omnibusAssets = omnibusAssets;
        this.virtualAssets = virtualAssets;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order: virtual wins first, then the IB test, and anything else, including
        // a status with no account, falls to omnibus. With trade-up on, only a Status2 reporting
        // isMarsco is omnibus; every other account is IB-style. With trade-up off, isIb alone
        // decides. Example: trade-up on, a Status2 with isMarsco true and a non-virtual account
        // gives VIEW_TYPE_OMNIBUS.
        IStatus item = getData(position);
        Account account = item.getAccount();
        if (account != null) {
            if (account.isVirtual()) return VIEW_TYPE_VIRTUAL;
            if ((!KernelService.getAndroidService().isTradeUp() && account.isIb()) ||
                    (KernelService.getAndroidService().isTradeUp() && !(item instanceof Status2 && ((Status2) item).isMarsco())))
                return VIEW_TYPE_IB;
        }
        return VIEW_TYPE_OMNIBUS;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of VIEW_TYPE constants above, which run 0 to 2.
        return 3;
    }

    @Override
    public AssetPreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_VIRTUAL)
            return new VirtualAssetPreviewViewHolder(ViewUtil.newInstance(parent, R.layout.layout_asset_preview_list_item_virtual));
        else if (viewType == VIEW_TYPE_IB)
            return new IBAssetPreviewViewHolder(ViewUtil.newInstance(parent, R.layout.layout_asset_preview_list_item_ib));
        else
            return new OmnibusAssetPreviewViewHolder(ViewUtil.newInstance(parent, R.layout.layout_asset_preview_list_item_omnibus));
    }

    @Override
    public void onBindViewHolder(AssetPreviewViewHolder holder, final int position) {
        IStatus item = getData(position);
        // The holder's class, fixed by the view type at creation, selects which map is read, so
        // each holder only ever gets its own asset type.
        if (holder instanceof VirtualAssetPreviewViewHolder)
            ((VirtualAssetPreviewViewHolder) holder).bindData(item, virtualAssets.get(item.getAccountId()));
        else if (holder instanceof IBAssetPreviewViewHolder)
            ((IBAssetPreviewViewHolder) holder).bindData(item, globalAssets.get(item.getAccountId()));
        else if (holder instanceof OmnibusAssetPreviewViewHolder)
            ((OmnibusAssetPreviewViewHolder) holder).bindData(item, omnibusAssets.get(item.getAccountId()));
    }

    /**
     * Groups an omnibus account's assets by segment. When assets are missing,
     * OmnibusAssetPreviewViewHolder fills all four fields with empty assets.
     */
    public static class SegmentAssets {
        /**
         * 证券
         */
        public OmnibusAsset secAsset;
        /**
         * 期货
         */
        public OmnibusAsset futAsset;
        /**
         * 数字货币
         */
        public OmnibusAsset digiAsset;
        /**
         * 基金
         */
        public OmnibusAsset fundAsset;

        public SegmentAssets(OmnibusAsset secAsset, OmnibusAsset futAsset, OmnibusAsset digiAsset, OmnibusAsset fundAsset) {
            this.secAsset = secAsset;
            this.futAsset = futAsset;
            this.digiAsset = digiAsset;
            this.fundAsset = fundAsset;
        }
    }


    class AssetPreviewViewHolder extends BaseViewHolder {

        public AssetPreviewViewHolder(View itemView) {
            super(itemView);
        }
    }

    class VirtualAssetPreviewViewHolder extends AssetPreviewViewHolder {
        VirtualAssetPreview assetPreviewView;

        public VirtualAssetPreviewViewHolder(View itemView) {
            super(itemView);
            // All three layouts share this view id, but each holder casts it to a different
            // preview class, so each layout must hold the matching view type.
            assetPreviewView = itemView.findViewById(R.id.view_paper_asset_preview);
        }

        void bindData(IStatus status, Pair<OmnibusAsset, OmnibusAsset> virtualAsset) {
            // With no assets yet, an empty pair is drawn with the progress bar on. This keeps
            // updateViews from receiving null.
            if (virtualAsset == null) {
                virtualAsset = new Pair<>(new OmnibusAsset(), new OmnibusAsset());
                assetPreviewView.visibleProgressBar(true);
            } else {
                assetPreviewView.visibleProgressBar(false);
            }
            // Paper rows check whether the virtual account is active; the other two holders check
            // the actual account instead.
            assetPreviewView.updateViews(status, virtualAsset, TigerAccountModel.isUsingVirtualAccount(status.getAccountId()));
        }
    }

    class IBAssetPreviewViewHolder extends AssetPreviewViewHolder {
        IBAssetPreview assetPreviewView;

        public IBAssetPreviewViewHolder(View itemView) {
            super(itemView);
            assetPreviewView = itemView.findViewById(R.id.view_paper_asset_preview);
        }

        void bindData(IStatus status, GlobalAsset asset) {
            if (asset == null) {
                asset = new GlobalAsset();
                assetPreviewView.visibleProgressBar(true);
            } else {
                assetPreviewView.visibleProgressBar(false);
            }
            assetPreviewView.updateViews(status, asset, TigerAccountModel.isUsingActualAccountByAccountId(status.getAccountId()));
        }
    }

    class OmnibusAssetPreviewViewHolder extends AssetPreviewViewHolder {
        OmnibusAssetPreview assetPreviewView;


        public OmnibusAssetPreviewViewHolder(View itemView) {
            super(itemView);
            assetPreviewView = itemView.findViewById(R.id.view_paper_asset_preview);
        }

        void bindData(IStatus status, SegmentAssets segmentAssets) {
            if (segmentAssets == null) {
                segmentAssets = new SegmentAssets(new OmnibusAsset(), new OmnibusAsset(), new OmnibusAsset(), new OmnibusAsset());
                assetPreviewView.visibleProgressBar(true);
            } else {
                assetPreviewView.visibleProgressBar(false);
            }
            assetPreviewView.updateViews(status, segmentAssets, TigerAccountModel.isUsingActualAccountByAccountId(status.getAccountId()));
        }
    }
}
