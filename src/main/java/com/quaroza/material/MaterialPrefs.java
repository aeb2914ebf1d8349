/*
 * Keeps material caches in shared preferences as JSON strings: one startup material under a fixed
 * prefixed key, plus per-group popup material lists and per-group display counters. Popup keys are
 * built as group key + suffix + current account uuid, so each account gets its own lists and
 * counters. Every popup operation reads the account uuid at call time. Deleting reads the stored
 * list, filters it and writes the whole list back. Marking a group reads the stored count, adds
 * one and overwrites the record with the current time.
 */
package com.quaroza.material;

import android.text.TextUtils;

import base.stock.tools.GsonHelper;
import base.stock.tools.io.PrefUtil;

import com.quaroza.kernel.data.StreamPopupGroupRecord;
import com.quaroza.kernel.data.StreamPopupLocalGroupKey;
import com.quaroza.kernel.data.StreamPopupMaterialRecord;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.material.model.AdModelData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaterialPrefs {

    private static final String PREF_KEY_START_UP_MATERIAL = "start_up_material";
    private static final String PREF_KEY_POPUP_MATERIAL = "popup_material";
    private static final String PREF_KEY_POPUP_GROUP_TIMES = "popup_group_times";

    /**
     * A null cache stores an empty string rather than removing the key, so later reads see the
     * same value as a never-set entry.
     */
    public static void setStartUpMaterialCache(AdModelData cache) {
        if (cache == null) {
            PrefUtil.putString(PrefUtil.genKey("tools__", PREF_KEY_START_UP_MATERIAL), "");
        } else {
            PrefUtil.putString(PrefUtil.genKey("tools__", PREF_KEY_START_UP_MATERIAL), GsonHelper.toJson(cache));
        }
    }

    /**
     * When nothing was stored the default empty string is parsed; the result is whatever
     * GsonHelper.fromJson returns for that input.
     */
    public static AdModelData getStartUpMaterialCache() {
        String cache = PrefUtil.getString(PrefUtil.genKey("tools__", PREF_KEY_START_UP_MATERIAL), "");
        return GsonHelper.fromJson(cache, AdModelData.class);
    }

    public static void setPopupMaterialList(StreamPopupLocalGroupKey key, List<StreamPopupMaterialRecord> popupMaterialList) {
        String uuid = AccountKernelModel.getUuid();
        // The key is concatenated without separators, e.g. group key "g1" and uuid "u9" give
        // "g1popup_materialu9"; the whole list replaces any earlier value.
        PrefUtil.putString(key.getKey() + PREF_KEY_POPUP_MATERIAL + uuid, GsonHelper.toJson(popupMaterialList));
    }

    public static List<StreamPopupMaterialRecord> getPopupMaterialList(StreamPopupLocalGroupKey key) {
        String uuid = AccountKernelModel.getUuid();
        String popupMaterialList = PrefUtil.getString(key.getKey() + PREF_KEY_POPUP_MATERIAL + uuid, null);
        // A missing or empty value yields an immutable empty list, so callers must copy before
        // adding to the result.
        if (TextUtils.isEmpty(popupMaterialList)) {
            return Collections.emptyList();
        }
        List<StreamPopupMaterialRecord> materialRecordList = GsonHelper.listFromJson(popupMaterialList, StreamPopupMaterialRecord.class);
        return materialRecordList == null ? Collections.emptyList() : materialRecordList;
    }

    /**
     * Removes every record whose id equals materialId, including duplicates; if none match, the
     * unchanged list is still written back. Each stored record needs a non-null material id,
     * because equals is called on it.
     */
    public static void deletePopupMaterial(StreamPopupLocalGroupKey key, String materialId) {
        List<StreamPopupMaterialRecord> popupMaterialList = getPopupMaterialList(key);
        // A fresh list is built because the list just read may be the immutable empty list.
        List<StreamPopupMaterialRecord> newMaterialMapList = new ArrayList<>(popupMaterialList.size());
        for (StreamPopupMaterialRecord mapEntry : popupMaterialList) {
            if (!mapEntry.getMaterialId().equals(materialId)) {
                newMaterialMapList.add(mapEntry);
            }
        }
        setPopupMaterialList(key, newMaterialMapList);
    }

    /**
     * Returns the count after incrementing, e.g. a stored count of 2 writes a record with 3 and
     * returns 3; a missing record counts as 0, so the first mark returns 1.
     */
    public static int markPopupGroup(StreamPopupLocalGroupKey key) {
        int oldTimes = getPopupGroupTimes(key);
        int newTimes = oldTimes + 1;
        StreamPopupGroupRecord record = new StreamPopupGroupRecord(key.getKey(), newTimes, System.currentTimeMillis());
        String uuid = AccountKernelModel.getUuid();
        PrefUtil.putString(key.getKey() + PREF_KEY_POPUP_GROUP_TIMES + uuid, GsonHelper.toJson(record));
        return newTimes;
    }

    /**
     * Returns 0 when nothing is stored or the JSON does not parse into a record.
     */
    public static int getPopupGroupTimes(StreamPopupLocalGroupKey key) {
        String uuid = AccountKernelModel.getUuid();
        String oldGroupRecordString = PrefUtil.getString(key.getKey() + PREF_KEY_POPUP_GROUP_TIMES + uuid, null);
        if (TextUtils.isEmpty(oldGroupRecordString)) {
            return 0;
        } else {
            StreamPopupGroupRecord oldRecord = GsonHelper.fromJson(oldGroupRecordString, StreamPopupGroupRecord.class);
            if (oldRecord == null) {
                return 0;
            } else {
                return oldRecord.getTodayShowTimes();
            }

        }


    }
}
