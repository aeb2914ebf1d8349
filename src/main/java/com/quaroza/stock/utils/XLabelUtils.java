/*
 * Rewrites date axis labels in place. Numeric entries become dates via TimeUtil.toDate, and a
 * label whose first five characters match the last remembered prefix keeps only the rest.
 */
package com.quaroza.stock.utils;

import android.text.TextUtils;

import base.stock.tools.TimeUtil;

import java.util.List;

public class XLabelUtils {
    public static void handleDateXLabel(List<String> list) {
        handleDateXLabel(list, "/");
    }

    public static void handleDateXLabel(List<String> list, String spacer) {
        String lastDate = "";
        for (int i = 0; i < list.size(); i++) {
            String date;
            if (list.get(i).contains(spacer) || list.get(i).contains("-")) {
                date = list.get(i);
            } else {
                date = TimeUtil.toDate(Long.valueOf(list.get(i)).longValue());
                list.set(i, date);
            }
            // Empty dates become empty labels and don't update the remembered prefix.
            if (TextUtils.isEmpty(date)) {
                list.set(i, "");
                continue;
            }
            // When two labels share the same first five characters, the second shrinks to its text
            // from index 5 on.
            String dateInfo = date.substring(0, 5);
            if (!dateInfo.equals(lastDate)) {
                lastDate = dateInfo;
            } else {
                list.set(i, date.substring(5));
            }

        }
    }
}
