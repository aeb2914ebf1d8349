/*
 * Parses a JSON array of option quotes into OptionMarket objects, each of which reports its own
 * refresh timestamp as its quote time. After parsing, the region is set from the symbol suffix and
 * the security type is fixed to OPT.
 */
package com.quaroza.kernel.data.quote;

import base.stock.data.Region;
import base.stock.data.contract.SecType;
import base.stock.tools.GsonHelper;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

/**
 * 期权行情实体类。
 */
public class OptionMarket extends StockMarket {

    public static final Type TYPE_TOKEN_LIST = new TypeToken<ArrayList<OptionMarket>>() {
    }.getType();

    /**
     * getQuoteTime returns this value in place of the inherited quote time.
     */
    long latestTimestamp;  // 行情刷新时间戳

    public OptionMarket(String source) {
        super(source);
    }

    @Override
    public long getQuoteTime() {
        return latestTimestamp;
    }

    public static List<OptionMarket> listFromJson(JsonArray jsonArray) {
        // A null array returns null. Symbols ending in ".HK" get Region.HK and all others get
        // Region.US, and an empty parse result is returned as it is.
        if (jsonArray != null) {
            List<OptionMarket> data =
                    (List<OptionMarket>) GsonHelper.fromJson(jsonArray.toString(), TYPE_TOKEN_LIST);
            if (!CollectionUtil.isEmpty(data)) {
                StreamSupport.stream(data).forEach((optionMarket) -> {
                    if (optionMarket.symbol.endsWith(".HK")) {
                        optionMarket.setRegion(Region.HK);
                    } else {
                        optionMarket.setRegion(Region.US);
                    }
                    optionMarket.setSecType(SecType.OPT);
                });
            }
            return data;
        } else return null;
    }
}
