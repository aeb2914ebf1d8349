/*
 * Maps each supported IndexType to its Calculable, turns candle lists into the named series the
 * formulas read, and caches the last result per index. calculateWithCodeCache builds a key from
 * the newest candles, the list size, the index name and its parameters. If that key matches the
 * one stored by the last successful run, it returns the stored list; otherwise calculateWithCode
 * recomputes and stores both the key and the result. Failures never propagate out of
 * calculateWithCode: they yield an empty list, and a parameter array that is too short also makes
 * the provider reset that index's parameters.
 */
package com.garvidex.type;

import android.text.TextUtils;

import com.garvidex.GarviDexProvider;
import com.garvidex.IndexType;
import com.garvidex.interfaces.ICandleEntry;

import entrties.Entry;
import entrties.ResultEntry;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Calculator {
    /**
     * Holds the key of the last successful calculation per index; clearCache leaves it in place,
     * but a miss in cacheResult still forces recomputation.
     */
    private final Map<IndexType, String> cacheKey = new HashMap<>();
    private final Map<IndexType, List<ResultEntry>> cacheResult = new HashMap<>();
    /**
     * Holds the stringified provider parameters per index, filled the first time a key is
     * generated and emptied only by clearCache.
     */
    private final Map<IndexType, String> cacheParams = new HashMap<>();
    /**
     * Index types with no entry here, such as VOL, NONE or VWAP, make calculateWithCode call
     * calculate on null; the resulting exception is swallowed and an empty list is returned.
     */
    private final Map<IndexType, Calculable> calculable = new HashMap<>();
    private static Calculator calculator;

    public Calculator(){
        calculable.put(IndexType.MACD, new MACD());
        calculable.put(IndexType.EMA, new EMA());
        calculable.put(IndexType.BOLL, new BOLL());
        calculable.put(IndexType.KDJ, new KDJ());
        calculable.put(IndexType.RSI, new RSI());
        calculable.put(IndexType.OBV, new OBV());
        calculable.put(IndexType.WR, new WR());
        calculable.put(IndexType.ARBR, new ARBR());
        calculable.put(IndexType.EMV, new EMV());
        calculable.put(IndexType.DMA, new DMA());
        calculable.put(IndexType.DMI, new DMI());
        calculable.put(IndexType.MA, new MA());
        calculable.put(IndexType.MACDKDJ, new MACDKDJ());
        calculable.put(IndexType.VR, new VR());
        calculable.put(IndexType.TPXH, new TPXH());
        calculable.put(IndexType.SAR, new SAR());
        calculable.put(IndexType.CCI, new CCI());
        calculable.put(IndexType.MFI, new MFI());
        calculable.put(IndexType.ATR, new ATR());
        calculable.put(IndexType.TRIX, new TRIX());
        calculable.put(IndexType.BIAS, new BIAS());
        calculable.put(IndexType.DKX, new DKX());
        calculable.put(IndexType.PCNT, new PCNT());
        calculable.put(IndexType.ROC, new ROC());
        calculable.put(IndexType.SKDJ, new SKDJ());
        calculable.put(IndexType.UDL, new UDL());
        calculable.put(IndexType.VRSI, new VRSI());
        calculable.put(IndexType.WAD, new WAD());
        calculable.put(IndexType.XS, new XS());
        calculable.put(IndexType.BBI, new BBI());
        calculable.put(IndexType.LMA, new LMA());
        calculable.put(IndexType.HMA, new HMA());
        calculable.put(IndexType.VMA, new VMA());
        calculable.put(IndexType.BBIBOLL, new BBIBOLL());
        calculable.put(IndexType.ALLIGAT, new ALLIGAT());
        calculable.put(IndexType.PBX, new PBX());
        calculable.put(IndexType.ENE, new ENE());
        calculable.put(IndexType.MIKE, new MIKE());
        calculable.put(IndexType.XT, new XT());
        calculable.put(IndexType.JAX, new JAX());
        calculable.put(IndexType.MTM, new MTM());
        calculable.put(IndexType.ADTM, new ADTM());
        calculable.put(IndexType.WVAD, new WVAD());
        calculable.put(IndexType.CR, new CR());
        // If any entry is a CheckableIndex, building this requires a registered provider;
        // otherwise GarviDexProvider.getInstance throws.
        for (Map.Entry<IndexType, Calculable> entry : calculable.entrySet()) { // 更新CheckableIndex的公式
            Calculable calc = entry.getValue();
            if (calc instanceof CheckableIndex) {
                ((CheckableIndex) calc).updateCode();
            }
        }
    }

    /**
     * Rebuilds a CheckableIndex formula after its check status changes; it does nothing for other
     * types or for types with no registered Calculable.
     */
    public void updateCheckableIndexCode(IndexType indexType) {
        Calculable calculable = this.calculable.get(indexType);
        if (calculable instanceof CheckableIndex) {
            ((CheckableIndex) calculable).updateCode();
        }
    }

    public static Calculator getInstance() {
        if (calculator == null) {
            calculator = new Calculator();
        }
        return calculator;
    }

    /**
     * Call this after parameters change: emptying cacheParams lets the next key pick up the new
     * values, and emptying cacheResult forces recomputation.
     */
    public void clearCache() {
        cacheResult.clear();
        cacheParams.clear();
    }

    private String genResultKey(List<? extends ICandleEntry> entries, IndexType indexType) { //生成缓存key的规则
        final int cacheKeyCnt = 5;
        // Lists shorter than ten candles get the empty key, which calculateWithCodeCache treats as
        // no cache, so such lists are always recomputed.
        if (entries.size() < 2 * cacheKeyCnt) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Walks the newest five candles back from the end; for 12 entries this covers indices 11
        // down to 7.
        for (int i = entries.size() - 1; i >= entries.size() - cacheKeyCnt; i--) {
            sb.append(getHCode(entries.get(i)));
        }
        if (!cacheParams.containsKey(indexType)) {
            cacheParams.put(indexType, Arrays.toString(GarviDexProvider.getInstance().getIndexParam(indexType)));
        }
        // Including the size tells apart a list extended with older history whose newest five
        // candles are unchanged.
        return sb + " " + entries.size() + " " + indexType.getName() + cacheParams.get(indexType);
    }

    private String getHCode(ICandleEntry entry) {
        return entry.getClose() + " " + entry.getHigh() + " " + entry.getLow() + " " + entry.getOpen();
    }


    /**
     * A cached list is returned only when a non-empty key was stored and equals the key
     * regenerated now; a matching key with no stored result falls through to recomputation.
     */
    public List<ResultEntry> calculateWithCodeCache(IndexType indexType, List<? extends ICandleEntry> entries) {
        if (!TextUtils.isEmpty(cacheKey.get(indexType))
                && genResultKey(entries, indexType).equals(cacheKey.get(indexType))
                && cacheResult.containsKey(indexType)) {
            return cacheResult.get(indexType);
        }
        return calculateWithCode(indexType, entries);
    }

    /**
     * Null or empty input returns an immutable empty list without touching the cache.
     */
    private List<ResultEntry> calculateWithCode(IndexType indexType, List<? extends ICandleEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return Collections.emptyList();
        }
        Calculable result = calculable.get(indexType);
        List<ResultEntry> resultEntries = Collections.emptyList();
        // An ArrayIndexOutOfBoundsException, such as from a provider array shorter than the
        // formula needs, resets that index's parameters; any other exception is dropped silently;
        // in both cases the empty list is returned.
        try {
            resultEntries = result.calculate(prepareData(entries));
            // The key is stored only after calculate succeeds, so a failed run leaves the previous
            // key and result in place.
            cacheKey.put(indexType, genResultKey(entries, indexType));
            cacheResult.put(indexType, resultEntries);
        } catch (ArrayIndexOutOfBoundsException err) {
            // 参数个数不匹配时重置指标参数
            GarviDexProvider.getInstance().resetIndexParam(indexType);
        } catch (Exception err) {
        }
        return resultEntries;
    }

    /**
     * Copies each candle's high, open, close, low and volume into parallel float arrays under
     * lowercase keys; a fresh LinkedHashMap on each call lets a Calculable add its parameter
     * entries without affecting other runs.
     */
    private Map<String, Entry> prepareData(List<? extends ICandleEntry> kLineEntries) {
        Map<String, Entry> data = new LinkedHashMap<>();
        int n = kLineEntries.size();
        float[] tops,opens,closes,lows,vols;
        tops = new float[n];
        opens = new float[n];
        closes = new float[n];
        lows = new float[n];
        vols = new float[n];
        for (int i = 0; i < n; i++) {
            ICandleEntry kLineEntry = kLineEntries.get(i);
            tops[i] = (float) kLineEntry.getHigh();
            opens[i] = (float) kLineEntry.getOpen();
            closes[i] = (float) kLineEntry.getClose();
            lows[i] = (float) kLineEntry.getLow();
            vols[i] = (float) kLineEntry.getVolume();
        }
        data.put("high", new Entry(tops));
        data.put("open", new Entry(opens));
        data.put("close", new Entry(closes));
        data.put("low", new Entry(lows));
        data.put("vol", new Entry(vols));
        return data;
    }

    public interface Calculable {
        List<ResultEntry> calculate(Map<String, Entry> params) throws Exception;
    }
}
