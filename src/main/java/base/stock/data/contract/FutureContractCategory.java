/*
 * Groups futures contracts under one product symbol and parses lists of these groups from JSON
 * with a Gson type token. It also flattens the groups into a list of contract codes.
 */
package base.stock.data.contract;

import android.text.TextUtils;

import base.stock.tools.GsonHelper;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FutureContractCategory implements Serializable {
    /**
     * Keeps the ArrayList<FutureContractCategory> element type through erasure for listFromJson.
     */
    public static final Type TYPE_TOKEN_LIST = new TypeToken<ArrayList<FutureContractCategory>>() {
    }.getType();
    List<FutureContract> contracts;// 期货合约详情
    Symbol symbol; // 期货中品种

    public List<FutureContract> getContracts() {
        return contracts;
    }

    public void setContracts(List<FutureContract> contracts) {
        this.contracts = contracts;
    }

    public Symbol getSymbol() {
        return symbol;
    }

    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }

    /**
     * Walks the categories in order and collects each non-empty contract code, skipping null
     * categories, categories with no contracts and empty codes; duplicates are kept. It returns a
     * new list, empty for empty input. For example, a category holding codes A and B, then a null,
     * then one holding an empty code and A gives [A, B, A].
     */
    public static List<String> getFutureContractCodes(List<FutureContractCategory> futureContractCategories) {
        List<String> codes = new ArrayList<>();
        if (!CollectionUtil.isEmpty(futureContractCategories)) {
            for (FutureContractCategory category : futureContractCategories) {
                if (category != null) {
                    if (!CollectionUtil.isEmpty(category.getContracts())) {
                        for (FutureContract f : category.getContracts()) {
                            if (!TextUtils.isEmpty(f.getContractCode())) {
                                codes.add(f.getContractCode());
                            }
                        }
                    }
                }
            }
        }

        return codes;
    }

    public static List<FutureContractCategory> listFromJson(String json) {
        return GsonHelper.fromJson(json, TYPE_TOKEN_LIST);
    }

    /**
     * Inner class holding the product symbol's name, code, exchange id and symbol id.
     */
    public class Symbol implements Serializable {
        String name;
        String code;// 品种code
        String exchangeId;// 交易所id
        String symbolId;// 品种id

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getExchangeId() {
            return exchangeId;
        }

        public void setExchangeId(String exchangeId) {
            this.exchangeId = exchangeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSymbolId() {
            return symbolId;
        }

        public void setSymbolId(String symbolId) {
            this.symbolId = symbolId;
        }
    }

}
