package com.quaroza.kernel.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import base.stock.tools.GsonHelper;

import com.google.gson.reflect.TypeToken;
import com.quaroza.kernel.data.IBContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's recent searches: the contracts picked from search results, newest first, one entry
 * per contract key, at most {@link #MAX_RECENT}.
 */
public final class ContractSuggestionsProvider {

    public static final int MAX_RECENT = 20;
    private static final String PREFS = "contract_suggestions";
    private static final String KEY_RECENT = "recent_searches";

    private ContractSuggestionsProvider() {
    }

    public static void saveRecentSearches(Context context, IBContract contract) {
        if (context == null || contract == null || TextUtils.isEmpty(contract.getKey())) {
            return;
        }
        List<IBContract> recent = getRecentSearches(context);
        for (int i = recent.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(recent.get(i).getKey(), contract.getKey())) {
                recent.remove(i);
            }
        }
        recent.add(0, contract);
        while (recent.size() > MAX_RECENT) {
            recent.remove(recent.size() - 1);
        }
        prefs(context).edit().putString(KEY_RECENT, GsonHelper.toJson(recent)).apply();
    }

    public static void clearRecentSearches(Context context) {
        if (context != null) {
            prefs(context).edit().remove(KEY_RECENT).apply();
        }
    }

    public static List<IBContract> getRecentSearches(Context context) {
        String json = context == null ? null : prefs(context).getString(KEY_RECENT, null);
        List<IBContract> list = TextUtils.isEmpty(json) ? null
                : GsonHelper.fromJson(json, new TypeToken<ArrayList<IBContract>>() {
        }.getType());
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
