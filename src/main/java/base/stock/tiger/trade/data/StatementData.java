/*
 * Reads the sections of an account statement from one JSON object: each section type has a static
 * fromJson that pulls its own member through the shared read helper and converts it with
 * GsonHelper. A null object, a missing member or a JSON null gives null. AccountAsset is the
 * exception: it falls back to an all-zero instance so its getters can be called directly. The
 * types share no state, so they can be read from the same object in any order. Fields are
 * package-private and only exposed through getters; TotalOrder.getList and BrokerInterests.getList
 * return an empty list in place of a null one.
 */
package base.stock.tiger.trade.data;

import base.stock.data.Region;
import base.stock.tiger.trade.R;
import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

/**
 * The parts of an account statement for a period, each read from its own member of the statement
 * JSON: accountInfo, accountAsset, transactionPnl, totalOrder, dividends, brokerInterests,
 * transferShare, transferCash and ipo.
 */
public class StatementData {

    /**
     * Converts the named member to the given type, which is either a plain class or a TypeToken's
     * generic type, so that maps and lists come back with their element types. It returns null
     * when data is null, the member is absent or the member holds JSON null, so each caller either
     * checks for null or substitutes a default.
     */
    private static <T> T read(JsonObject data, String member, java.lang.reflect.Type type) {
        if (data == null) {
            return null;
        }
        JsonElement element = data.get(member);
        // The isJsonNull test catches an explicit "member": null here, so such a member is never
        // handed to the converter.
        return element == null || element.isJsonNull() ? null : GsonHelper.fromJson(element, type);
    }

    /** "IN" for shares or cash moved into the account, anything else for out. */
    public static String getTransferDirection(String operation) {
        // The literal is on the left of equalsIgnoreCase, so a null operation needs no check and
        // reads as out. The comparison ignores case, so "in" and "In" also count as in.
        return ResourceUtil.getString("IN".equalsIgnoreCase(operation) ? R.string.common_transfer_in : R.string.common_transfer_out);
    }

    /**
     * The statement's account header, read from accountInfo. fromJson returns null when that
     * member is missing, so check the result before calling the getters.
     */
    public static class AccountInfo {
        String account;
        String capability;
        String currency;

        public static AccountInfo fromJson(JsonObject data) {
            return read(data, "accountInfo", AccountInfo.class);
        }

        public String getAccount() {
            return account;
        }

        public String getCurrency() {
            return currency;
        }

        /** IB accounts name the type "Cash"/"Reg T Margin", omnibus ones "CASH"/"MARGIN". */
        public String getCapabilityText(boolean isOmnibus) {
            // The comparison is case-sensitive in both branches. Any other value, including null,
            // gives the margin label: for example, "cash" on an omnibus account shows as margin.
            boolean cash = isOmnibus ? "CASH".equals(capability) : TotalAssets.ACCOUNT_TYPE_CASH.equals(capability);
            return ResourceUtil.getString(cash ? R.string.common_cash_account : R.string.common_margin_account);
        }
    }

    /**
     * The period's net liquidation at start and end, the money deposited and withdrawn, and the
     * total P&L.
     */
    public static class AccountAsset {
        double startNetLiq;
        double endNetLiq;
        double depositAmount;
        double withdrawsAmount;
        double totalPnl;

        public static AccountAsset fromJson(JsonObject data) {
            AccountAsset asset = read(data, "accountAsset", AccountAsset.class);
            // This is the only section that never returns null. A missing accountAsset gives a new
            // instance whose doubles are all 0.0, so the summary shows zeros and needs no null
            // check.
            return asset != null ? asset : new AccountAsset();
        }

        public double getStartNetLiq() {
            return startNetLiq;
        }

        public double getEndNetLiq() {
            return endNetLiq;
        }

        public double getDepositAmount() {
            return depositAmount;
        }

        public double getWithdrawsAmount() {
            return withdrawsAmount;
        }

        public double getTotalPnl() {
            return totalPnl;
        }
    }

    /** One row of the P&L table (commission, dividend, buy amount, ...) by currency. */
    public static class TransactionPnl {
        /**
         * One field per currency. A currency absent from a row's JSON stays at 0.0, so a zero
         * cannot be told apart from a missing value.
         */
        double USD, HKD, CNH, GBP, EUR, SGD, AUD, NZD;

        /** The rows keyed by their name. */
        public static Map<String, TransactionPnl> fromJson(JsonObject data) {
            // Returns null when transactionPnl is absent. The map's keys are the row names exactly
            // as the JSON gives them.
            return read(data, "transactionPnl", new TypeToken<Map<String, TransactionPnl>>(){}.getType());
        }

        public double getUSD() {
            return USD;
        }

        public double getHKD() {
            return HKD;
        }

        public double getCNH() {
            return CNH;
        }

        public double getGBP() {
            return GBP;
        }

        public double getEUR() {
            return EUR;
        }

        public double getSGD() {
            return SGD;
        }

        public double getAUD() {
            return AUD;
        }

        public double getNZD() {
            return NZD;
        }
    }

    /** The orders of one stock in the period, with their totals. */
    public static class TotalOrder {
        String symbol;
        String nameCN;
        long totalQuantity;
        double commission;
        double realizedPNL;
        /**
         * The field starts as an empty list, but a JSON null can still leave it null, which is why
         * getList guards against null.
         */
        ArrayList<Order> list = new ArrayList<>();

        /** The stocks' orders, grouped by security type. */
        public static Map<String, ArrayList<TotalOrder>> fromJson(JsonObject data) {
            // Each key is a security type, and its value holds one TotalOrder per stock of that
            // type. Returns null when totalOrder is absent.
            return read(data, "totalOrder", new TypeToken<Map<String, ArrayList<TotalOrder>>>(){}.getType());
        }

        public String getSymbol() {
            return symbol;
        }

        public String getNameCN() {
            return nameCN;
        }

        public long getTotalQuantity() {
            return totalQuantity;
        }

        public double getCommission() {
            return commission;
        }

        public double getRealizedPNL() {
            return realizedPNL;
        }

        public ArrayList<Order> getList() {
            // On a null field this returns a new empty list each time and does not store it.
            // Anything added to that result is lost, so change the field directly if the list has
            // to be filled.
            return list != null ? list : new ArrayList<>();
        }

        /**
         * One order inside a TotalOrder: its average fill price, filled quantity, commission,
         * realized P&L, action, and latest time as the JSON gives it.
         */
        public static class Order {
            double avgFillPrice;
            long filledQuantity;
            double commission;
            double realizedPNL;
            String action;
            String latestTime;

            public double getAvgFillPrice() {
                return avgFillPrice;
            }

            public long getFilledQuantity() {
                return filledQuantity;
            }

            public double getCommission() {
                return commission;
            }

            public double getRealizedPNL() {
                return realizedPNL;
            }

            public String getAction() {
                return action;
            }

            public String getLatestTime() {
                return latestTime;
            }
        }
    }

    /**
     * One dividend paid in the period. Amount and date are kept as the JSON's strings, not parsed
     * into numbers or times.
     */
    public static class Dividends {
        String name;
        String symbol;
        String amount;
        String currency;
        String date;

        /**
         * Returns null when dividends is absent; an empty JSON array gives an empty list instead.
         */
        public static ArrayList<Dividends> fromJson(JsonObject data) {
            return read(data, "dividends", new TypeToken<ArrayList<Dividends>>(){}.getType());
        }

        public String getName() {
            return name;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDate() {
            return date;
        }
    }

    /** The interest the broker charged or paid in one currency. */
    public static class BrokerInterests {
        String currency;
        double total;
        ArrayList<Record> list = new ArrayList<>();

        public static ArrayList<BrokerInterests> fromJson(JsonObject data) {
            return read(data, "brokerInterests", new TypeToken<ArrayList<BrokerInterests>>(){}.getType());
        }

        public String getCurrency() {
            return currency;
        }

        public double getTotal() {
            return total;
        }

        public ArrayList<Record> getList() {
            // Has the same null guard as TotalOrder.getList: on a null field it returns a new
            // empty list that is not stored back.
            return list != null ? list : new ArrayList<>();
        }

        /**
         * One interest entry. Its description, date and amount are all strings, so sums must be
         * taken from BrokerInterests.getTotal rather than added up here.
         */
        public static class Record {
            String description;
            String date;
            String amount;

            public String getDescription() {
                return description;
            }

            public String getDate() {
                return date;
            }

            public String getAmount() {
                return amount;
            }
        }
    }

    /**
     * Shares moved into or out of the account. Pass operation to getTransferDirection to get the
     * label.
     */
    public static class TransferShare {
        String symbol;
        String nameCN;
        String operation;
        double shares;
        String date;

        public static ArrayList<TransferShare> fromJson(JsonObject data) {
            return read(data, "transferShare", new TypeToken<ArrayList<TransferShare>>(){}.getType());
        }

        public String getSymbol() {
            return symbol;
        }

        public String getNameCN() {
            return nameCN;
        }

        public String getOperation() {
            return operation;
        }

        public double getShares() {
            return shares;
        }

        public String getDate() {
            return date;
        }
    }

    /**
     * Cash moved into or out of the account. Its operation is read by getTransferDirection in the
     * same way as for shares.
     */
    public static class TransferCash {
        String operation;
        double amount;
        String currency;
        String date;

        public static ArrayList<TransferCash> fromJson(JsonObject data) {
            return read(data, "transferCash", new TypeToken<ArrayList<TransferCash>>(){}.getType());
        }

        public String getOperation() {
            return operation;
        }

        public double getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDate() {
            return date;
        }
    }

    /** An IPO subscription of the period. */
    public static class IpoData {
        String name;
        String symbol;
        String market;
        long quantity;
        String status;
        double processFee;
        double transactionFee;
        String date;

        public static ArrayList<IpoData> fromJson(JsonObject data) {
            return read(data, "ipo", new TypeToken<ArrayList<IpoData>>(){}.getType());
        }

        public String getName() {
            return name;
        }

        public String getSymbol() {
            return symbol;
        }

        /**
         * Maps market through Region.fromString and returns the Region itself.
         */
        public Region getRegionIcon() {
            return Region.fromString(market);
        }

        public String getQuantityWithUnit() {
            // The quantity is joined straight to the localized unit with no space added: for
            // example, 500 gives "500" followed by the unit string.
            return quantity + ResourceUtil.getString(R.string.common_shares);
        }

        /**
         * Returns the raw status unchanged; no lookup of a display string is done.
         */
        public String getStatusText() {
            return status;
        }

        public double getProcessFee() {
            return processFee;
        }

        public double getTransactionFee() {
            return transactionFee;
        }

        public String getDate() {
            return date;
        }
    }
}
