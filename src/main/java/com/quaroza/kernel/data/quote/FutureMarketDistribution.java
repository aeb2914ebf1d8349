/*
 * Converts a futures volume-at-price response, parsed by Gson, into the JSON of a single-page
 * DistributionData. Each item's integer price is divided by 10^priceOffset and formatted by the
 * given contract. The total, ask, bid and neutral volumes are copied across, with 0.0 passed as
 * the second constructor argument.
 */
package com.quaroza.kernel.data.quote;

import base.stock.tools.GsonHelper;
import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.data.IBContract;

import java.util.ArrayList;
import java.util.List;

public class FutureMarketDistribution {

    /**
     * code :
     * data : {"serverTime":0,"maxVol":0,"contractId":0,"contractCode":"string","priceOffset":0,"items":[{"totalDealVol":0,"price":0,"bidDealVol":0,"askDealVol":0,"neutralDealVol":0}]}
     * message : string
     */

    private String code;
    /**
     * Stays null when the response carries no data object.
     */
    private DataBean data;
    private String message;

    public static FutureMarketDistribution fromJson(String json) {
        return GsonHelper.fromJson(json, FutureMarketDistribution.class);
    }

    /**
     * The contract is used only when items exist. A null or empty item list still yields valid
     * JSON with page 0, totalPage 1 and an empty data list. Example: price 123450 with priceOffset
     * 2 becomes 1234.5 before formatting.
     */
    public String toDistributionData(IBContract contract) {

        DistributionData distributionData = new DistributionData();

        distributionData.setPage(0);
        distributionData.setTotalPage(1);

        List<DistributionData.DataBean> dataBeanList = new ArrayList<>();

        if (data != null && !CollectionUtil.isEmpty(data.items)) {
            for (DataBean.ItemsBean itemsBean : data.items) {
                // Arguments follow the DistributionData.DataBean constructor order: total volume,
                // 0.0, formatted price, then ask, bid and neutral volumes.
                dataBeanList.add(new DistributionData.DataBean(itemsBean.totalDealVol,
                        0.0,
                        contract.formatFuturePrice(itemsBean.price / Math.pow(10, data.priceOffset)),
                        itemsBean.askDealVol,
                        itemsBean.bidDealVol,
                        itemsBean.neutralDealVol
                ));
            }
        }

        distributionData.setData(dataBeanList);

        return GsonHelper.toJson(distributionData);
    }

    public static class DataBean {
        /**
         * serverTime : 0
         * maxVol : 0
         * contractId : 0
         * contractCode : string
         * priceOffset : 0
         * items : [{"totalDealVol":0,"price":0,"bidDealVol":0,"askDealVol":0,"neutralDealVol":0}]
         */

        private long serverTime;
        private int maxVol;
        private String contractId;
        private String contractCode;
        /**
         * Power of ten by which every raw item price is divided.
         */
        private int priceOffset;
        private List<ItemsBean> items;

        public static class ItemsBean {
            /**
             * totalDealVol : 0
             * price : 0
             * bidDealVol : 0
             * askDealVol : 0
             * neutralDealVol : 0
             */

            private long totalDealVol;
            private long price;
            private long bidDealVol;
            private long askDealVol;
            private long neutralDealVol;
        }
    }
}
