/*
 * Builds per-indicator tables of parameter labels, inclusive integer ranges and a line-marker
 * array, all filled in the constructor from string resources. Labels that repeat within one
 * indicator get numeric suffixes through addIndex, so the constructor must load the static labels
 * before it builds any label array. Callers then look things up by IndexType: setParamName writes
 * labels into TextViews, passCheck tests an entered value against the range at the same position,
 * and isGuidelineParam picks out reference-line labels. The static labels are shared by every
 * instance and are overwritten each time one is constructed.
 */
package com.quaroza.stockdetail.utils;

import android.util.Pair;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;

import com.garvidex.IndexType;
import com.quaroza.stockdetail.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexSettingHelper {
    /**
     * Pair.first is the inclusive minimum and Pair.second the inclusive maximum, as read by
     * passCheck. A slot may be null, which passCheck treats as unchecked, and a range array can be
     * longer or shorter than the label array of the same type.
     */
    private Map<IndexType, Pair<Integer, Integer>[]> paramRange = new HashMap<>();
    /**
     * Label arrays indexed by parameter position, in the same order as the matching entry in
     * paramRange.
     */
    private Map<IndexType, String[]> paramName = new HashMap<>();
    /**
     * Every registered type is mapped to the same isLineParam_MA array instance.
     */
    private Map<IndexType, int[]> paramNameColored = new HashMap<>();

    public String[] getParamsName(IndexType type) {
        return paramName.get(type);
    }

    private int[] isLineParam_MA = new int[]{1, 2, 3, 4, 5, 6, 7};
    private int[] isLineParam_BOLL = new int[]{0, 0};
    private int[] isLineParam_EMA = new int[]{1, 2, 3, 4, 5, 6, 7};
    private int[] isLineParam_KDJ = new int[]{0, 1, 2};
    private int[] isLineParam_CCI = new int[]{1};
    private int[] isLineParam_RSI = new int[]{1, 2, 3};
    private int[] isLineParam_ARBR = new int[]{0};
    private int[] isLineParam_WR = new int[]{1, 2};
    private int[] isLineParam_EMV = new int[]{1, 2};
    private int[] isLineParam_DMA = new int[]{0, 0};
    private int[] isLineParam_ATR = new int[]{0};
    private int[] isLineParam_TRIX = new int[]{0, 1};
    private int[] isLineParam_DMI = new int[]{1, 0};
    private int[] isLineParam_MFI = new int[]{0, 0, 0};
    private int[] isLineParam_MACD = new int[]{0, 0, 1};
    private int[] isLineParam_TPXH = new int[]{1, 2};
    private int[] isLineParam_SKDJ = new int[]{1, 2};
    private int[] isLineParam_ROC = new int[]{1, 2};
    private int[] isLineParam_UDL = new int[]{1, 2, 3, 4, 5};
    private int[] isLineParam_DKX = new int[]{1};
    private int[] isLineParam_WAD = new int[]{1};
    private int[] isLineParam_PCNT = new int[]{1};
    private int[] isLineParam_VRSI = new int[]{1, 2, 3};
    private int[] isLineParam_XS = new int[]{1};
    private int[] isLineParam_BIAS = new int[]{1, 2, 3};


    /**
     * Only KDJ, RSI and SKDJ receive a title in the constructor, so getIndexTitle returns null for
     * every other type.
     */
    private Map<IndexType, String> indexTitle = new HashMap<>();
    public static String MVP;
    public static String LP;
    public static String SP;
    public static String CP;
    public static String SCP;
    public static String URL;
    public static String DRL;
    public static String GT;
    public static String GM;
    public static String GB;

    /**
     * Seven labels numbered 1 to 7, used by MA and EMA, whose range arrays also have seven
     * entries.
     */
    private String[] CHECKABLE_INDEX_PARAMS;
    private String[] MA_PARAMS;
    private String[] MACD_PARAMS;
    private String[] KDJ_PARAMS;
    private String[] RSI_PARAMS;
    private String[] ENE_PARAMS;
    private String[] BBI_PARAMS;
    private String[] WR_PARAMS;
    private String[] ARBR_PARAMS;
    private String[] CCI_PARAMS;
    private String[] DMA_PARAMS;
    private String[] BOLL_PARAMS;
    private String[] EMV_PARAMS;
    private String[] MFI_PARAMS;
    private String[] SAR_PARAMS;
    private String[] ATR_PARAMS;
    private String[] TRIX_PARAMS;
    private String[] DMI_PARAMS;
    private String[] TPXH_PARAMS;
    private String[] SKDJ_PARAMS;
    private String[] ROC_PARAMS;
    private String[] UDL_PARAMS;
    private String[] DKX_PARAMS;
    private String[] WAD_PARAMS;
    private String[] PCNT_PARAMS;
    private String[] VRSI_PARAMS;
    private String[] XS_PARAMS;
    private String[] BIAS_PARAMS;
    private String[] MTM_PARAMS;
    private String[] ADTM_PARAMS;
    private String[] CR_PARAMS;

    /**
     * Order matters: the static labels are assigned first because addIndex compares entries
     * against MVP and CP, and it would see null labels if called earlier.
     */
    public IndexSettingHelper() {
        // Shared labels are reloaded from resources on every construction
        MVP = ResourceUtil.getString(R.string.common_moving_average_period);
        LP = ResourceUtil.getString(R.string.common_long_cycle);
        SP = ResourceUtil.getString(R.string.common_short_cycle);
        CP = ResourceUtil.getString(R.string.common_calculation_period);
        SCP = ResourceUtil.getString(R.string.common_stock_characteristic_parameters);
        URL = ResourceUtil.getString(R.string.common_upper_auxiliary_line);
        DRL = ResourceUtil.getString(R.string.common_lower_auxiliary_line);
        GT = ResourceUtil.getString(R.string.common_upper_reference_line);
        GM = ResourceUtil.getString(R.string.common_middle_reference_line);
        GB = ResourceUtil.getString(R.string.common_lower_reference_line);

        CHECKABLE_INDEX_PARAMS = generateParamName();
        // Six MVP entries become MVP1 to MVP6. HMA, LMA, VMA, BBIBOLL, PBX, MIKE and XT all share
        // this one array instance.
        MA_PARAMS = addIndex(new String[]{MVP, MVP, MVP, MVP, MVP, MVP});

        MACD_PARAMS = addIndex(new String[]{SP, LP, MVP});

        // Only MVP repeats here, so the result is CP, MVP1, MVP2, GT, GM, GB. The guideline labels
        // stay bare, so isGuidelineParam still matches them.
        KDJ_PARAMS = addIndex(new String[]{CP, MVP, MVP, GT, GM, GB});

        RSI_PARAMS = addIndex(new String[]{MVP, MVP, MVP, GT, GM, GB});

        ENE_PARAMS = addIndex(new String[]{MVP, MVP, MVP});

        BBI_PARAMS = addIndex(new String[]{MVP, MVP, MVP, MVP});

        // Both entries are CP, so they are numbered CP1 and CP2.
        WR_PARAMS = addIndex(new String[]{CP, CP});

        ARBR_PARAMS = addIndex(new String[]{CP});

        CCI_PARAMS = addIndex(new String[]{CP});

        DMA_PARAMS = addIndex(new String[]{SP, LP, MVP});

        BOLL_PARAMS = addIndex(new String[]{CP, SCP});

        EMV_PARAMS = addIndex(new String[]{MVP, MVP});

        MFI_PARAMS = addIndex(new String[]{CP, URL, DRL});

        SAR_PARAMS = addIndex(new String[]{CP, CP, CP});

        ATR_PARAMS = addIndex(new String[]{MVP});

        TRIX_PARAMS = addIndex(new String[]{MVP, MVP});

        TPXH_PARAMS = addIndex(new String[]{MVP, MVP});

        DMI_PARAMS = addIndex(new String[]{MVP, SCP});

        SKDJ_PARAMS = addIndex(new String[]{SP, LP, GT, GM, GB});
        ROC_PARAMS = addIndex(new String[]{SP, LP});
        UDL_PARAMS = addIndex(new String[]{MVP, MVP, MVP, MVP, MVP});
        DKX_PARAMS = addIndex(new String[]{MVP});
        WAD_PARAMS = addIndex(new String[]{MVP});
        PCNT_PARAMS = addIndex(new String[]{MVP});
        VRSI_PARAMS = addIndex(new String[]{MVP, MVP, MVP});
        XS_PARAMS = addIndex(new String[]{CP});
        BIAS_PARAMS = addIndex(new String[]{MVP, MVP, MVP});

        MTM_PARAMS = addIndex(new String[]{CP, MVP});
        ADTM_PARAMS = addIndex(new String[]{CP, MVP});
        // CP appears once and keeps its bare label, while the four MVP entries become MVP1 to
        // MVP4.
        CR_PARAMS = addIndex(new String[]{CP, MVP, MVP, MVP, MVP});


        // Seven 1–500 ranges line up with the seven labels from generateParamName.
        paramRange.put(IndexType.MA, new Pair[]{new Pair(1, 500), new Pair(1, 500), new Pair(1, 500), new Pair(1, 500), new Pair(1, 500), new Pair(1, 500), new Pair(1, 500)});
        paramName.put(IndexType.MA, CHECKABLE_INDEX_PARAMS);
        paramNameColored.put(IndexType.MA, isLineParam_MA);


        // The first slot allows 1–100, the two smoothing slots 2–40, and the three guideline slots
        // 2–100.
        paramRange.put(IndexType.KDJ, new Pair[]{new Pair(1, 100), new Pair(2, 40), new Pair(2, 40), new Pair(2, 100), new Pair(2, 100), new Pair(2, 100)});
        paramName.put(IndexType.KDJ, KDJ_PARAMS);
        paramNameColored.put(IndexType.KDJ, isLineParam_MA);
        indexTitle.put(IndexType.KDJ, ResourceUtil.getString(R.string.common_kdj_cycle_setting));

        paramRange.put(IndexType.CCI, new Pair[]{new Pair(2, 100)});
        paramName.put(IndexType.CCI, CCI_PARAMS);
        paramNameColored.put(IndexType.CCI, isLineParam_MA);

        paramRange.put(IndexType.RSI, new Pair[]{new Pair(2, 100), new Pair(2, 100), new Pair(2, 100), new Pair(2, 100), new Pair(2, 100), new Pair(2, 100)});
        paramName.put(IndexType.RSI, RSI_PARAMS);
        paramNameColored.put(IndexType.RSI, isLineParam_MA);
        indexTitle.put(IndexType.RSI, ResourceUtil.getString(R.string.common_moving_average_cycle_setting));

        paramRange.put(IndexType.ENE, new Pair[]{new Pair(2, 120), new Pair(2, 120), new Pair(2, 120)});
        paramName.put(IndexType.ENE, ENE_PARAMS);
        paramNameColored.put(IndexType.ENE, isLineParam_MA);

        paramRange.put(IndexType.BBI, new Pair[]{new Pair(2, 120), new Pair(2, 120), new Pair(2, 120), new Pair(2, 120)});
        paramName.put(IndexType.BBI, BBI_PARAMS);
        paramNameColored.put(IndexType.BBI, isLineParam_MA);

        paramRange.put(IndexType.WR, new Pair[]{new Pair(2, 100), new Pair(2, 100)});
        paramName.put(IndexType.WR, WR_PARAMS);
        paramNameColored.put(IndexType.WR, isLineParam_MA);

        // The trailing null slot has no label behind it, and passCheck returns null for it, so
        // index 2 is never rejected.
        paramRange.put(IndexType.EMV, new Pair[]{new Pair(1, 60), new Pair(1, 60), null});
        paramName.put(IndexType.EMV, EMV_PARAMS);
        paramNameColored.put(IndexType.EMV, isLineParam_MA);

        // Worked example: passCheck(MACD, 1, 5) reads the pair (10, 100); 5 is below 10, so that
        // pair is returned as the violated range.
        paramRange.put(IndexType.MACD, new Pair[]{new Pair(2, 60), new Pair(10, 100), new Pair(2, 60)});
        paramName.put(IndexType.MACD, MACD_PARAMS);
        paramNameColored.put(IndexType.MACD, isLineParam_MA);

        // Only slot 0 is bounded. The two null slots pass every value.
        paramRange.put(IndexType.ARBR, new Pair[]{new Pair(1, 100), null, null});
        paramName.put(IndexType.ARBR, ARBR_PARAMS);
        paramNameColored.put(IndexType.ARBR, isLineParam_MA);

        paramRange.put(IndexType.DMA, new Pair[]{new Pair(1, 60), new Pair(1, 250), null});
        paramName.put(IndexType.DMA, DMA_PARAMS);
        paramNameColored.put(IndexType.DMA, isLineParam_MA);

        // The second parameter (SCP label) is limited to 1–10, well below the first's 5–100.
        paramRange.put(IndexType.BOLL, new Pair[]{new Pair(5, 100), new Pair(1, 10), null});
        paramName.put(IndexType.BOLL, BOLL_PARAMS);
        paramNameColored.put(IndexType.BOLL, isLineParam_MA);

        paramRange.put(IndexType.EMA, new Pair[]{new Pair(1, 300), new Pair(1, 300), new Pair(1, 300), new Pair(1, 300), new Pair(1, 300), new Pair(1, 300), new Pair(1, 300)});
        paramName.put(IndexType.EMA, CHECKABLE_INDEX_PARAMS);
        paramNameColored.put(IndexType.EMA, isLineParam_MA);

        paramRange.put(IndexType.DMI, new Pair[]{new Pair(1, 100), new Pair(1, 100)});
        paramName.put(IndexType.DMI, DMI_PARAMS);
        paramNameColored.put(IndexType.DMI, isLineParam_MA);

        paramRange.put(IndexType.MFI, new Pair[]{new Pair(2, 120), new Pair(0, 100), new Pair(0, 100)});
        paramName.put(IndexType.MFI, MFI_PARAMS);
        paramNameColored.put(IndexType.MFI, isLineParam_MA);

        paramRange.put(IndexType.ATR, new Pair[]{new Pair(2, 120), null, null});
        paramName.put(IndexType.ATR, ATR_PARAMS);
        paramNameColored.put(IndexType.ATR, isLineParam_MA);

        paramRange.put(IndexType.TRIX, new Pair[]{new Pair(2, 120), new Pair(0, 100), new Pair(0, 100)});
        paramName.put(IndexType.TRIX, TRIX_PARAMS);
        paramNameColored.put(IndexType.TRIX, isLineParam_MA);

        paramRange.put(IndexType.TPXH, new Pair[]{new Pair(2, 120), new Pair(0, 100), new Pair(0, 100)});
        paramName.put(IndexType.TPXH, TPXH_PARAMS);
        paramNameColored.put(IndexType.TPXH, isLineParam_MA);

        paramRange.put(IndexType.SKDJ, new Pair[]{new Pair(2, 90), new Pair(2, 30), new Pair(2, 100), new Pair(2, 100), new Pair(2, 100)});
        paramName.put(IndexType.SKDJ, SKDJ_PARAMS);
        paramNameColored.put(IndexType.SKDJ, isLineParam_MA);
        indexTitle.put(IndexType.SKDJ, ResourceUtil.getString(R.string.common_skdj_cycle_setting));

        paramRange.put(IndexType.ROC, new Pair[]{new Pair(2, 120), new Pair(2, 60)});
        paramName.put(IndexType.ROC, ROC_PARAMS);
        paramNameColored.put(IndexType.ROC, isLineParam_MA);

        paramRange.put(IndexType.UDL, new Pair[]{new Pair(2, 20), new Pair(2, 30), new Pair(2, 60), new Pair(2, 120), new Pair(2, 10)});
        paramName.put(IndexType.UDL, UDL_PARAMS);
        paramNameColored.put(IndexType.UDL, isLineParam_MA);

        paramRange.put(IndexType.DKX, new Pair[]{new Pair(2, 250)});
        paramName.put(IndexType.DKX, DKX_PARAMS);
        paramNameColored.put(IndexType.DKX, isLineParam_MA);

        paramRange.put(IndexType.WAD, new Pair[]{new Pair(2, 120)});
        paramName.put(IndexType.WAD, WAD_PARAMS);
        paramNameColored.put(IndexType.WAD, isLineParam_MA);

        paramRange.put(IndexType.PCNT, new Pair[]{new Pair(2, 250)});
        paramName.put(IndexType.PCNT, PCNT_PARAMS);
        paramNameColored.put(IndexType.PCNT, isLineParam_MA);

        paramRange.put(IndexType.VRSI, new Pair[]{new Pair(2, 120), new Pair(2, 100), new Pair(2, 100)});
        paramName.put(IndexType.VRSI, VRSI_PARAMS);
        paramNameColored.put(IndexType.VRSI, isLineParam_MA);

        paramRange.put(IndexType.XS, new Pair[]{new Pair(2, 120)});
        paramName.put(IndexType.XS, XS_PARAMS);
        paramNameColored.put(IndexType.XS, isLineParam_MA);

        paramRange.put(IndexType.BIAS, new Pair[]{new Pair(2, 250), new Pair(2, 250), new Pair(2, 250)});
        paramName.put(IndexType.BIAS, BIAS_PARAMS);
        paramNameColored.put(IndexType.BIAS, isLineParam_MA);

        paramRange.put(IndexType.SAR, new Pair[]{new Pair(1, 100), new Pair(0, 100), new Pair(0, 100)});
        paramName.put(IndexType.SAR, SAR_PARAMS);
        paramNameColored.put(IndexType.SAR, isLineParam_MA);

        // MA_PARAMS holds six labels but this array has five ranges, so for HMA passCheck at index
        // 5 reads past the end and throws ArrayIndexOutOfBoundsException.
        paramRange.put(IndexType.HMA, new Pair[]{new Pair(2, 500), new Pair(2, 500), new Pair(2, 500), new Pair(2, 500), new Pair(2, 500)});
        paramName.put(IndexType.HMA, MA_PARAMS);
        paramNameColored.put(IndexType.HMA, isLineParam_MA);

        paramRange.put(IndexType.LMA, new Pair[]{new Pair(2, 500), new Pair(2, 500), new Pair(2, 500), new Pair(2, 500), new Pair(2, 500)});
        paramName.put(IndexType.LMA, MA_PARAMS);
        paramNameColored.put(IndexType.LMA, isLineParam_MA);

        paramRange.put(IndexType.VMA, new Pair[]{new Pair(2, 500), new Pair(2, 500), new Pair(2, 500), new Pair(2, 500), new Pair(2, 500)});
        paramName.put(IndexType.VMA, MA_PARAMS);
        paramNameColored.put(IndexType.VMA, isLineParam_MA);

        paramRange.put(IndexType.BBIBOLL, new Pair[]{new Pair(2, 100), new Pair(2, 100)});
        paramName.put(IndexType.BBIBOLL, MA_PARAMS);
        paramNameColored.put(IndexType.BBIBOLL, isLineParam_MA);

        // Each slot has minimum 3, and the maximum grows by 10 per slot, from 10 at index 0 to 60
        // at index 5.
        paramRange.put(IndexType.PBX, new Pair[]{new Pair(3, 10), new Pair(3, 20), new Pair(3, 30), new Pair(3, 40), new Pair(3, 50), new Pair(3, 60)});
        paramName.put(IndexType.PBX, MA_PARAMS);
        paramNameColored.put(IndexType.PBX, isLineParam_MA);

        // A single range sits beside six shared labels, so only index 0 can be checked without
        // going out of bounds.
        paramRange.put(IndexType.MIKE, new Pair[]{new Pair(2, 120)});
        paramName.put(IndexType.MIKE, MA_PARAMS);
        paramNameColored.put(IndexType.MIKE, isLineParam_MA);

        paramRange.put(IndexType.XT, new Pair[]{new Pair(3, 30)});
        paramName.put(IndexType.XT, MA_PARAMS);
        paramNameColored.put(IndexType.XT, isLineParam_MA);

        paramRange.put(IndexType.MTM, new Pair[]{new Pair(2, 120), new Pair(2, 60)});
        paramName.put(IndexType.MTM, MTM_PARAMS);
        paramNameColored.put(IndexType.MTM, isLineParam_MA);

        paramRange.put(IndexType.ADTM, new Pair[]{new Pair(1, 100), new Pair(1, 100)});
        paramName.put(IndexType.ADTM, ADTM_PARAMS);
        paramNameColored.put(IndexType.ADTM, isLineParam_MA);

        paramRange.put(IndexType.CR, new Pair[]{new Pair(2, 100), new Pair(2, 100), new Pair(2, 100), new Pair(2, 100)});
        paramName.put(IndexType.CR, CR_PARAMS);
        paramNameColored.put(IndexType.CR, isLineParam_MA);
    }

    /**
     * Renames repeated MVP or CP labels in place by appending a counter that starts at 1. A label
     * that appears only once keeps its bare text, e.g. ATR's single MVP stays unnumbered.
     */
    private String[] addIndex(String[] nameArr) {
        // Arrays that CollectionUtil reports as empty are returned unchanged.
        if (!CollectionUtil.isEmpty(nameArr)) {
            // Arrays.asList returns a fixed-size view backed by nameArr, so set() below writes
            // straight into the caller's array.
            List<String> nameList = Arrays.asList(nameArr);

            //特殊处理——特殊均线指标的MVP指标
            int inMvpFirst = nameList.indexOf(MVP);
            int inMvpLast = nameList.lastIndexOf(MVP);
            // Both indexes differ only when the label occurs at least twice, so numbering is
            // skipped for zero or one occurrence.
            if (-1 != inMvpFirst && -1 != inMvpLast && inMvpFirst != inMvpLast) {
                int i = 1;
                for (int j = 0; j < nameList.size(); j++) {
                    // Matching here is case-insensitive, while the indexOf and lastIndexOf calls
                    // above use exact equals.
                    if (MVP.equalsIgnoreCase(nameList.get(j))) {
                        // The post-increment gives the first match suffix 1 and the next one 2.
                        // For example, {MVP, MVP, MVP} becomes MVP1, MVP2, MVP3.
                        nameList.set(j, nameList.get(j) + i++);
                    }
                }
            }

            //特殊处理——特殊均线指标的CP指标
            int inCpFirst = nameList.indexOf(CP);
            int inCpLast = nameList.lastIndexOf(CP);
            // This runs after the MVP pass, so MVP entries already carry suffixes. For SAR, {CP,
            // CP, CP} becomes CP1, CP2, CP3.
            if (-1 != inCpFirst && -1 != inCpLast && inCpFirst != inCpLast) {
                int i = 1;
                for (int j = 0; j < nameList.size(); j++) {
                    if (CP.equalsIgnoreCase(nameList.get(j))) {
                        nameList.set(j, nameList.get(j) + i++);
                    }
                }
            }

            // Copies the renamed view into a new array of the same length.
            nameArr = nameList.toArray(new String[nameList.size()]);
        }
        return nameArr;
    }

    /**
     * Reads the same resource as MVP and always appends 1 through 7. It does not depend on the
     * static fields, so it could run in any order within the constructor.
     */
    private String[] generateParamName() {
        String[] nameArr = new String[7];
        for (int i = 0; i < nameArr.length; i++) {
            nameArr[i] = ResourceUtil.getString(R.string.common_moving_average_period) + (i + 1);
        }

        return nameArr;
    }

    /**
     * If the type has no label array, nothing happens. Otherwise etArr must hold at least as many
     * views as labels, e.g. six for HMA, or indexing throws.
     */
    public void setParamName(IndexType type, TextView[] etArr) {
        String[] nameArr = paramName.get(type);
        if (null != nameArr) {
            for (int i = 0; i < nameArr.length; i++) {
                etArr[i].setText(nameArr[i]);
            }
        }
    }

    /**
     * Compares against the exact static strings. This works because addIndex never adds suffixes
     * to GT, GM or GB, so those labels stay identical to the statics.
     */
    public boolean isGuidelineParam(String pName) {
        return GT.equals(pName) || GM.equals(pName) || GB.equals(pName);
    }

    /**
     * Returns the stored array itself, not a copy, so changing an element changes the range seen
     * by later passCheck calls. Unregistered types give null.
     */
    public Pair<Integer, Integer>[] getParamRange(IndexType type) {
        return paramRange.get(type);
    }

    public String getIndexTitle(IndexType type) {
        return indexTitle.get(type);
    }

    /**
     * Returns the same isLineParam_MA array for every type, whatever type is passed.
     */
    public int[] isParamsColored(IndexType type) {
        return isLineParam_MA;
    }

    /**
     * Returns null when the value is acceptable and the violated min/max pair when it is not, so
     * the caller can show the limits.
     */
    public Pair<Integer, Integer> passCheck(IndexType type, int index, int value) {
        Pair<Integer, Integer>[] ranges = paramRange.get(type);
        // A missing range array or a null slot counts as a pass. An index beyond the range array's
        // length is not guarded and throws.
        if (null != ranges && null != ranges[index]) {
            // The bounds are inclusive: with (2, 100), both 2 and 100 pass, and 1 or 101 return
            // the pair.
            return value < ranges[index].first || value > ranges[index].second ? ranges[index] : null;
        }
        return null;
    }
}
