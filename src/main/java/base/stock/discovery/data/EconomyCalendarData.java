/*
 * Turns calendar JSON payloads into collections and small models for a financial-calendar screen,
 * and picks a color for each kind of event. getCalendarEvents or getCalendarEvents2 groups event
 * codes by date, and getCalendarEventColors or getCalendarEventColors2 turns those groups into
 * ordered color arrays. getCalendarSecondMapData parses the nested per-date, per-type map, which
 * getCalendarSecondListData flattens into date rows, title rows and item rows, filtering by type
 * flags, markets, stars and watchlist. Each nested model class parses its own key of the response
 * through GsonHelper. The only state shared across calls is the static HistoryValue default that
 * every HistoryData starts with.
 */
package base.stock.discovery.data;

import android.text.TextUtils;

import base.stock.discovery.R;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.discovery.CalendarSecondListData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 财经日历的数据，包括影响力，财经事件等
 */
public final class EconomyCalendarData {

    /**
     * Gson cannot see generic parameters at runtime, so each TypeToken keeps the full Map or List
     * type so the JSON decodes into typed collections instead of raw ones.
     */
    static final Type TYPE_CATEGORY = new TypeToken<Map<String, ArrayList<Integer>>>() {
    }.getType();
    static final Type TYPE_CATEGORY2 = new TypeToken<Map<String, ArrayList<String>>>() {
    }.getType();
    /**
     * Decodes each date straight to ready-made CalendarSecondListData items, the shape
     * getCalendarList flattens.
     */
    static final Type TYPE_CATEGORY_DATA = new TypeToken<Map<String, ArrayList<CalendarSecondListData>>>() {
    }.getType();
    /**
     * Three levels: date key, then event-type key, then a list of string-to-string maps, one per
     * calendar item.
     */
    static final Type TYPE_CATEGORY_CALENDAR_SECOND_RESPONSE = new TypeToken<Map<String , Map<String, ArrayList<Map<String, String>>>>>() {
    }.getType();


    /**
     * Integer event codes as they appear in the calendarCategory lists; getCalendarEventColors
     * draws its dots in this numeric order.
     */
    public static final int EVENT_ECONOMY = 1;
    public static final int EVENT_IMPORTANT = 2;
    public static final int EVENT_COMMODITY = 3;
    public static final int EVENT_MARKET = 4;

    /**
     * Event-type keys of the calendarData map; the same strings are compared against each type key
     * in getCalendarSecondListData and mapped to colors in getEventColor(String).
     */
    public static final String EVENT_ECONOMIC = "economics";
    public static final String EVENT_DIVIDE = "dividends";
    public static final String EVENT_EARNING = "earnings";

    /**
     * Returns null when the input, or its calendarCategory map, is null or empty. Because the
     * result is a TreeMap, dates come back in ascending string order, so equal-width keys sort
     * chronologically.
     */
    public static TreeMap<String, Set<Integer>> getCalendarEvents(JsonObject data) {
        if (data == null)
            return null;
        Map<String, ArrayList<Integer>> map = GsonHelper.fromJson(data.get("calendarCategory"), TYPE_CATEGORY);
        if (CollectionUtil.isEmpty(map))
            return null;
        // Dates with empty event lists get no entry at all, so callers see only dates that have
        // something to show.
        TreeMap<String, Set<Integer>> result = new TreeMap<>();
        for (Map.Entry<String, ArrayList<Integer>> entry : map.entrySet()) {
            String date = entry.getKey();
            ArrayList<Integer> eventList = entry.getValue();
            if (CollectionUtil.isEmpty(eventList))
                continue;
            // The set drops repeated codes: a list [1, 3, 1] becomes {1, 3}, so each event kind is
            // counted once per date.
            Set<Integer> eventSet = new HashSet<>();
            for (int i = 0; i < eventList.size(); i++) {
                eventSet.add(eventList.get(i));
            }
            result.put(date, eventSet);
        }
        return result;
    }
    //财经日历 2
    public static TreeMap<String, Set<String>> getCalendarEvents2(JsonObject data) {
        if (data == null)
            return null;
        // Same grouping as getCalendarEvents, but over the calendarData key with string type names
        // such as earnings instead of integer codes.
        Map<String, ArrayList<String>> map = GsonHelper.fromJson(data.get("calendarData"), TYPE_CATEGORY2);
        if (CollectionUtil.isEmpty(map))
            return null;
        TreeMap<String, Set<String>> result = new TreeMap<>();
        for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
            String date = entry.getKey();
            ArrayList<String> eventList = entry.getValue();
            if (CollectionUtil.isEmpty(eventList))
                continue;
            Set<String> eventSet = new HashSet<>();
            for (int i = 0; i < eventList.size(); i++) {
                eventSet.add(eventList.get(i));
            }
            result.put(date, eventSet);
        }
        return result;
    }

    /**
     * Returns null when the calendarData key is absent. Decoding with the string-valued type token
     * is what lets getCalendarSecondListData later cast each item field to String.
     */
    public static Map<String , Map<String, ArrayList<Map<String, ?>>>> getCalendarSecondMapData(JsonObject data){
        if (data == null || data.get("calendarData") == null)
            return null;
        // The declared value type is Map<String, ?>, while the token decodes Map<String, String>
        // values.
        return GsonHelper.fromJson(data.get("calendarData"), TYPE_CATEGORY_CALENDAR_SECOND_RESPONSE);
    }

    /**
     * Builds one flat list for a list view: per date, a date row, then for each enabled and
     * non-empty event type a title row followed by the item rows that pass the filters. Rows are
     * added speculatively and taken back when nothing follows them, so a title with no surviving
     * items, and a date with no content, disappear. Returns null only for a null or empty input
     * map; an input where every item is filtered out gives an empty list.
     */
    public static List<CalendarSecondListData> getCalendarSecondListData(Map<String ,Map<String, ArrayList<Map<String, ?>>>> data,
                                                                         boolean isEarning, boolean isDivide, boolean isEconominic, List<String> markets, List<Integer> stars, boolean myGoodsSelected, String periodType){
        if (CollectionUtil.isEmpty(data))
            return null;
        List<CalendarSecondListData> calendarSecondListDatas = new ArrayList<>();
        // Records the list size right after the latest date row so the end-of-date check can tell
        // whether any title or item followed it.
        int size = 0;
        for (Map.Entry<String, Map<String, ArrayList<Map<String, ?>>>> entry : data.entrySet()) {
            // Each entry's value is the per-type map for one date key.
            Map<String, ArrayList<Map<String, ?>>> mapData = entry.getValue();
            // The date row is added when any enabled type has entries, or when all three flags
            // are on.
            if (isEarning && !CollectionUtil.isEmpty(mapData.get(EVENT_EARNING)) ||
                    isDivide && !CollectionUtil.isEmpty(mapData.get(EVENT_DIVIDE)) ||
                    isEconominic && !CollectionUtil.isEmpty(mapData.get(EVENT_ECONOMIC)) ||
                    isEarning && isDivide && isEconominic) {
                CalendarSecondListData data1 = new CalendarSecondListData();
                data1.setType("date");
                data1.setText(entry.getKey());
                calendarSecondListDatas.add(data1);
                // Taking the size after adding the date row means an unchanged size later
                // indicates that only the date row was added for this date.
                size = calendarSecondListDatas.size();
            }
            // One pass per event type present for this date; each of the three blocks below acts
            // only on its own matching type key, so at most one of them runs for a given entry.
            for (Map.Entry<String, ArrayList<Map<String, ?>>> entry2 : mapData.entrySet()) {
                CalendarSecondListData calendarSecondListData = new CalendarSecondListData();
                calendarSecondListData.setText(entry.getKey());
                ArrayList<Map<String, ?>> value = entry2.getValue();
                String eventType = entry2.getKey();
                // For the day period the full key is the label; otherwise a key longer than 8
                // characters is cut to its first 8, so a 17-character key keeps characters 0 to 7
                // only.
                if ("day".equals(periodType)) {
                    calendarSecondListData.setText(entry.getKey());
                } else if (entry.getKey().length() > 8) {
                    calendarSecondListData.setText(entry.getKey().substring(0, 8));
                }
                // The title row is added first so that item rows follow it; its row type comes
                // from getCalendarSecondTitleData.
                if (isEarning && eventType.equals("earnings") && !CollectionUtil.isEmpty(value)) {
                    getCalendarSecondTitleData(eventType, calendarSecondListData);
                    calendarSecondListDatas.add(calendarSecondListData);
                    // Size including the new title row; if the item pass adds nothing, the last
                    // row is still that title and the removal below drops it.
                    int size2 = calendarSecondListDatas.size();
                    getCalendarSecondListData(value, calendarSecondListDatas, isEarning, isDivide, isEconominic, eventType, markets, stars, myGoodsSelected);
                    if (size2 == calendarSecondListDatas.size() && !CollectionUtil.isEmpty(calendarSecondListDatas))
                        calendarSecondListDatas.remove(calendarSecondListDatas.size() - 1);
                }
                // Same add-title, fill, then roll-back sequence as the earnings block, for
                // dividend items.
                if (isDivide && eventType.equals("dividends") && !CollectionUtil.isEmpty(value)) {
                    getCalendarSecondTitleData(eventType, calendarSecondListData);
                    calendarSecondListDatas.add(calendarSecondListData);
                    int size2 = calendarSecondListDatas.size();
                    getCalendarSecondListData(value, calendarSecondListDatas, isEarning, isDivide, isEconominic, eventType, markets, stars, myGoodsSelected);
                    if (size2 == calendarSecondListDatas.size() && !CollectionUtil.isEmpty(calendarSecondListDatas))
                        calendarSecondListDatas.remove(calendarSecondListDatas.size() - 1);
                }
                // Same sequence for economic items; only these items are later filtered by star
                // rating in the item pass.
                if (isEconominic && eventType.equals("economics") && !CollectionUtil.isEmpty(value)) {
                    getCalendarSecondTitleData(eventType, calendarSecondListData);
                    calendarSecondListDatas.add(calendarSecondListData);
                    int size2 = calendarSecondListDatas.size();
                    getCalendarSecondListData(value, calendarSecondListDatas, isEarning, isDivide, isEconominic, eventType, markets, stars, myGoodsSelected);
                    if (size2 == calendarSecondListDatas.size() && !CollectionUtil.isEmpty(calendarSecondListDatas))
                        calendarSecondListDatas.remove(calendarSecondListDatas.size() - 1);
                }
            }
            // If nothing was added after this date's row, the trailing date row is removed so the
            // list never shows a date header with no content beneath it.
            if (size == calendarSecondListDatas.size() && !CollectionUtil.isEmpty(calendarSecondListDatas))
                calendarSecondListDatas.remove(calendarSecondListDatas.size() - 1);
        }
        return calendarSecondListDatas;
    }



    /**
     * Appends one CalendarSecondListData per map in mapData to resultData, skipping null maps and
     * items rejected by the market, watchlist or star filters. The markets list must be non-null,
     * because every item is checked against it. The item pass has no return value; callers detect
     * that nothing passed by comparing resultData's size before and after.
     */
    public static void getCalendarSecondListData( ArrayList<Map<String, ?>> mapData,List<CalendarSecondListData> resultData, boolean isEarning, boolean isDivide, boolean isEconominic, String eventType
    , List<String> markets, List<Integer> stars, boolean myGoodsSelected){
        for (Map<String, ?> data : mapData) {
            if (data == null)
                continue;
            CalendarSecondListData calendarSecondListData = new CalendarSecondListData();
            // Row type follows the event type only when its flag is on; the caller only calls with
            // a type whose flag is on, so exactly one of these three applies.
            if (isEarning && eventType.equals(EVENT_EARNING))
                calendarSecondListData.setType("earnings_type");
            if (isDivide && eventType.equals(EVENT_DIVIDE))
                calendarSecondListData.setType("dividends_type");
            if (isEconominic && eventType.equals(EVENT_ECONOMIC))
                calendarSecondListData.setType("economics_type");
            // Every value is cast to String, which holds because getCalendarSecondMapData decodes
            // all item values as strings.
            calendarSecondListData.setDate(((String) data.get("date")));
            calendarSecondListData.setSymbol(((String) data.get("symbol")));
            calendarSecondListData.setMarket(((String) data.get("market")));
            // Items whose market is not in the caller's list are dropped before any other field is
            // read; an item with no market value is dropped unless the list contains null.
            if (!markets.contains(calendarSecondListData.getMarket())){
                continue;
            }
            calendarSecondListData.setName(((String) data.get("name")));
            calendarSecondListData.setExpectedRevenue(((String) data.get("expectedRevenue")));
            calendarSecondListData.setExpectedEps(((String) data.get("expectedEps")));
            calendarSecondListData.setActualRevenue(((String) data.get("actualRevenue")));
            calendarSecondListData.setActualEps(((String) data.get("actualEps")));
            // Only the exact strings true and false change the flag; any other value, or a missing
            // one, leaves the object's own default in place.
            if ("false".equals(data.get("watchlistFlag"))){
                    calendarSecondListData.setWatchlistFlag(false);
            }else if ("true".equals(data.get("watchlistFlag"))){
                calendarSecondListData.setWatchlistFlag(true);
            }
            // With the watchlist filter on, earnings and dividend items not on the watchlist are
            // skipped, while economic items are never filtered by watchlist.
            if (myGoodsSelected && !calendarSecondListData.getWatchlistFlag() && !eventType.equals(EVENT_ECONOMIC))
                continue;
            calendarSecondListData.setLabelCode(((String) data.get("labelCode")));
            calendarSecondListData.setReportTime(((String) data.get("reportTime")));
            calendarSecondListData.setInformationTitle(((String) data.get("informationTitle")));
            calendarSecondListData.setInformationId(((String) data.get("informationId")));
            // The action and currency fields are read for every item type, but the comments above
            // mark them as the payout and currency of dividend items.
            calendarSecondListData.setAction(((String) data.get("action")));//派息
            calendarSecondListData.setCurrency(((String) data.get("currency")));//币种
            calendarSecondListData.setAmount(((String) data.get("amount")));
            calendarSecondListData.setId(((String) data.get("id")));
            calendarSecondListData.setConsensusValue(((String) data.get("consensusValue")));
            calendarSecondListData.setActualValue(((String) data.get("actualValue")));
            calendarSecondListData.setPreviousValue(((String) data.get("previousValue")));
            calendarSecondListData.setPubTime(((String) data.get("pubTime")));
            calendarSecondListData.setRevisedValue(((String) data.get("revisedValue")));
            calendarSecondListData.setStar(((String) data.get("star")));
            // The star filter applies to economic items only; an empty or missing star passes,
            // while a numeric star must be in the stars list, so star "2" passes for stars [2, 3]
            // and fails for [3]. A non-numeric star makes Integer.parseInt throw
            // NumberFormatException.
            if (eventType.equals(EVENT_ECONOMIC)){
                if (!TextUtils.isEmpty(calendarSecondListData.getStar()) && !stars.contains(Integer.parseInt(calendarSecondListData.getStar()))){
                    continue;
                }
            }
            // Reached only after all filters pass; the item goes at the end, right after its title
            // row.
            resultData.add(calendarSecondListData);
        }
    }

    /**
     * Sets the title row type for one of the three event keys and returns the same object it was
     * given. Any other key leaves the row type unchanged.
     */
    public static CalendarSecondListData getCalendarSecondTitleData(String type, CalendarSecondListData calendarSecondListData){
        switch (type){
            case EVENT_EARNING:
                calendarSecondListData.setType("earnings_title");
                break;
            case EVENT_ECONOMIC:
                calendarSecondListData.setType("economics_title");
                break;
            case EVENT_DIVIDE:
                calendarSecondListData.setType("dividends_title");
                break;
        }
        return calendarSecondListData;
    }


    /**
     * Returns null when the input is null or calendarData is empty. Otherwise it returns a mixed
     * list in which each date string is followed by that date's items, so consumers must tell the
     * entries apart by their runtime type; dates with empty item lists are skipped.
     */
    public static List<Object> getCalendarList(JsonObject data) {
        if (data == null)
            return null;
        Map<String, ArrayList<CalendarSecondListData>> map = GsonHelper.fromJson(data.get("calendarData"), TYPE_CATEGORY_DATA);
        if (CollectionUtil.isEmpty(map))
            return null;
        List<Object> result = new ArrayList<>();
        for (Map.Entry<String, ArrayList<CalendarSecondListData>> entry : map.entrySet()) {
            String date = entry.getKey();
            ArrayList<CalendarSecondListData> dataList = entry.getValue();
            if (CollectionUtil.isEmpty(dataList))
                continue;
            result.add(date);
            result.addAll(dataList);
        }
        return result;
    }

    /**
     * For each date, builds one color per distinct event type, in the fixed order earnings,
     * dividends, economics, no matter how the set iterates. Dates with empty sets get no entry.
     * The events map must be non-null.
     */
    public static Map<String, Integer[]> getCalendarEventColors2(Map<String, Set<String>> events) {
        Map<String, Integer[]> result = new HashMap<>();
        for (Map.Entry<String, Set<String>> entry : events.entrySet()) {
            Set<String> set = entry.getValue();
            if (CollectionUtil.isEmpty(set))
                continue;
            // The array length equals the set size, so types outside the three known keys leave
            // their slots at the end null.
            int size = set.size();
            Integer[] colors = new Integer[size];
            String[] counter = new String[]{EVENT_EARNING, EVENT_DIVIDE, EVENT_ECONOMIC};
            // The loop ends when all known types are checked or the array is full; for the set
            // {economics, earnings}, j takes 0 then 1 and the result is the earnings color
            // followed by the economics color.
            for (int i = 0, j = 0; i < counter.length && j < size; i++) {
                if (set.contains(counter[i])) {
                    int color = getEventColor(counter[i]);
                    colors[j++] = color;
                }
            }
            result.put(entry.getKey(), colors);
        }
        return result;
    }

    /**
     * Integer-code counterpart of getCalendarEventColors2: one color per distinct code in
     * ascending order 1 to 4, so {3, 1} yields the color for 1 and then the color for 3. The
     * events map must be non-null, and codes outside 1 to 4 leave trailing slots null.
     */
    public static Map<String, Integer[]> getCalendarEventColors(Map<String, Set<Integer>> events) {
        Map<String, Integer[]> result = new HashMap<>();
        for (Map.Entry<String, Set<Integer>> entry : events.entrySet()) {
            Set<Integer> set = entry.getValue();
            if (CollectionUtil.isEmpty(set))
                continue;
            int size = set.size();
            Integer[] colors = new Integer[size];
            int[] counter = new int[]{EVENT_ECONOMY, EVENT_IMPORTANT, EVENT_COMMODITY, EVENT_MARKET};
            for (int i = 0, j = 0; i < counter.length && j < size; i++) {
                if (set.contains(counter[i])) {
                    int color = getEventColor(counter[i]);
                    colors[j++] = color;
                }
            }
            result.put(entry.getKey(), colors);
        }
        return result;
    }

    //财经日历事件类型对应的颜色
    private static int getEventColor(String name) {
        // Maps the string type keys to color resources; any other string falls back to the market
        // color.
        switch (name){
            case EVENT_ECONOMIC:
                return ResourceUtil.getColor(R.color.pie_chart_color_1);
            case EVENT_EARNING:
                return ResourceUtil.getColor(R.color.chart_color_24);
            case EVENT_DIVIDE:
                return ResourceUtil.getColor(R.color.chart_color_b15);
            default:
                return ResourceUtil.getColor(R.color.economy_calendar_market);
        }
    }

    /**
     * Maps integer event codes to color resources; EVENT_MARKET and any unknown code share the
     * default market color.
     */
    private static int getEventColor(@EVENT int event) {
        switch (event) {
            case EVENT_ECONOMY:
                return ResourceUtil.getColor(R.color.chart_color_24);
            case EVENT_IMPORTANT:
                return ResourceUtil.getColor(R.color.chart_color_b15);
            case EVENT_COMMODITY:
                return ResourceUtil.getColor(R.color.pie_chart_color_1);
            default:
                return ResourceUtil.getColor(R.color.economy_calendar_market);
        }
    }

    /**
     * Maps a short id to a main futures contract with a localized name; unknown ids return null,
     * so callers must handle a missing contract. A null contractId makes the switch throw
     * NullPointerException.
     */
    public static IBContract getIBContractById(String contractId) {
        switch (contractId) {
            case "CAD":
                return IBContract.newFutureContract("CLmain", ResourceUtil.getString(R.string.common_nan_49));
            case "GC":
                return IBContract.newFutureContract("GCmain", ResourceUtil.getString(R.string.common_nan_56));
            case "SI":
                return IBContract.newFutureContract("SImain", ResourceUtil.getString(R.string.common_nan_78));
            case "QM":
                return IBContract.newFutureContract("QMmain", ResourceUtil.getString(R.string.common_nan_79));
            case "CL":
                return IBContract.newFutureContract("CLmain", ResourceUtil.getString(R.string.common_nan_82));
            case "MGC":
                return IBContract.newFutureContract("MGCmain", ResourceUtil.getString(R.string.common_nan_63));
            default:
                return null;
        }
    }

    /**
     * Holds two lists of strings read from the firstNoticeDayList and lastTradingDayList keys.
     */
    public static final class Commodity {

        /**
         * FIRST_TYPE and LAST_TYPE describe the same list type; both lists decode through
         * identical tokens.
         */
        static final Type FIRST_TYPE = new TypeToken<ArrayList<String>>() {
        }.getType();

        static final Type LAST_TYPE = new TypeToken<ArrayList<String>>() {
        }.getType();

        ArrayList<String> fistList, lastList;

        public ArrayList<String> getFistList() {
            return fistList;
        }

        public void setFistList(ArrayList<String> fistList) {
            this.fistList = fistList;
        }

        public ArrayList<String> getLastList() {
            return lastList;
        }

        public void setLastList(ArrayList<String> lastList) {
            this.lastList = lastList;
        }

        /**
         * Returns null only for a null input; a missing key leaves the matching list with whatever
         * GsonHelper gives back for it.
         */
        public static Commodity fromJson(JsonObject data) {
            if (data == null)
                return null;
            Commodity result = new Commodity();
            result.fistList = GsonHelper.fromJson(data.get("firstNoticeDayList"), FIRST_TYPE);
            result.lastList = GsonHelper.fromJson(data.get("lastTradingDayList"), LAST_TYPE);
            return result;
        }
    }

    /**
     * Holiday entry per country, decoded from the respCalendarHoliday array.
     */
    public static final class Market {

        static final Type TYPE = new TypeToken<ArrayList<Market>>() {
        }.getType();

        String country, countryImageUrl, holiday, content;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCountryImageUrl() {
            return countryImageUrl;
        }

        public void setCountryImageUrl(String countryImageUrl) {
            this.countryImageUrl = countryImageUrl;
        }

        public String getHoliday() {
            return holiday;
        }

        public void setHoliday(String holiday) {
            this.holiday = holiday;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Returns null for a null input; the list itself comes straight from GsonHelper with no
         * post-processing.
         */
        public static ArrayList<Market> fromJson(JsonObject data) {
            if (data == null)
                return null;
            return GsonHelper.fromJson(data.get("respCalendarHoliday"), TYPE);
        }

    }

    /**
     * Influence entry decoded from the influenceObject array; the contract object is a separate
     * field with its own setter.
     */
    public static final class Influence {

        static final Type TYPE = new TypeToken<ArrayList<Influence>>() {
        }.getType();

        String contractId;
        String object;
        /**
         * Holds a contract object set through setIbcontract rather than filled in by this class's
         * fromJson.
         */
        IBContract Ibcontract;

        public String getContractId() {
            return contractId;
        }

        public void setContractId(String contractId) {
            this.contractId = contractId;
        }

        public String getObject() {
            return object;
        }

        public void setObject(String object) {
            this.object = object;
        }

        public IBContract getIbcontract() {
            return Ibcontract;
        }

        public void setIbcontract(IBContract ibcontract) {
            Ibcontract = ibcontract;
        }

        /**
         * Decodes the influenceObject array; null input returns null.
         */
        public static ArrayList<Influence> fromJson(JsonObject data) {
            if (data == null)
                return null;
            return GsonHelper.fromJson(data.get("influenceObject"), TYPE);
        }
    }

    /**
     * One interpretation line; title is derived locally from lineName rather than taken as given.
     */
    public static final class InterpretContent {

        static final Type TYPE = new TypeToken<ArrayList<InterpretContent>>() {
        }.getType();

        String lineDetail, title;
        /**
         * lineName acts as a numeric category from 1 to 5, which fromJson turns into a localized
         * title.
         */
        int lineName;

        public String getLineDetail() {
            return lineDetail;
        }

        public void setLineDetail(String lineDetail) {
            this.lineDetail = lineDetail;
        }

        public int getLineName() {
            return lineName;
        }

        public void setLineName(int lineName) {
            this.lineName = lineName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns null when the input or the decoded characterContent list is null. After
         * decoding, every entry's title is overwritten from its lineName, so any title in the JSON
         * is replaced.
         */
        public static ArrayList<InterpretContent> fromJson(JsonObject data) {
            if (data == null)
                return null;
            ArrayList<InterpretContent> list = GsonHelper.fromJson(data.get("characterContent"), TYPE);
            if (list == null)
                return null;
            for (InterpretContent content : list) {
                // Codes 1 to 5 pick their own string resource; every other code, including an
                // absent one that defaults to 0, gets the common fallback title.
                switch (content.lineName) {
                    case 1:
                        content.title = ResourceUtil.getString(R.string.common_nan_73);
                        break;
                    case 2:
                        content.title = ResourceUtil.getString(R.string.common_nan_76);
                        break;
                    case 3:
                        content.title = ResourceUtil.getString(R.string.common_nan_75);
                        break;
                    case 4:
                        content.title = ResourceUtil.getString(R.string.common_nan_51);
                        break;
                    case 5:
                        content.title = ResourceUtil.getString(R.string.common_nan_69);
                        break;
                    default:
                        content.title = ResourceUtil.getString(R.string.common_nan_55);
                        break;
                }
            }
            return list;
        }
    }

    /**
     * One history point: a date string, actual, predicted and previous values, and related market
     * reactions.
     */
    public static final class HistoryData {

        static final Type TYPE = new TypeToken<ArrayList<HistoryData>>() {
        }.getType();

        /**
         * A single shared instance that every HistoryData starts with, so changing it through
         * setValue or setOffset would change the default value of all history points at once.
         */
        static final HistoryValue DEFUALT_VALUE = new HistoryValue();

        List<MarketContent> symbolMarketRefContent;
        String yearMonthDay;

        HistoryValue actualValue, predictiveValue, previousValue;

        /**
         * Gson uses this no-argument constructor, so a value missing from the JSON stays at the
         * shared default, whose getValue returns the placeholder.
         */
        public HistoryData() {
            actualValue = predictiveValue = previousValue = DEFUALT_VALUE;
        }

        public HistoryValue getActualValue() {
            return actualValue;
        }

        public void setActualValue(HistoryValue actualValue) {
            this.actualValue = actualValue;
        }

        public HistoryValue getPredictiveValue() {
            return predictiveValue;
        }

        public void setPredictiveValue(HistoryValue predictiveValue) {
            this.predictiveValue = predictiveValue;
        }

        public HistoryValue getPreviousValue() {
            return previousValue;
        }

        public void setPreviousValue(HistoryValue previousValue) {
            this.previousValue = previousValue;
        }

        public List<MarketContent> getSymbolMarketRefContent() {
            return symbolMarketRefContent;
        }

        public void setSymbolMarketRefContent(List<MarketContent> symbolMarketRefContent) {
            this.symbolMarketRefContent = symbolMarketRefContent;
        }

        public String getYearMonthDay() {
            return yearMonthDay;
        }

        public void setYearMonthDay(String yearMonthDay) {
            this.yearMonthDay = yearMonthDay;
        }

        /**
         * Decodes the chartContent array; null input returns null.
         */
        public static ArrayList<HistoryData> fromJson(JsonObject data) {
            if (data == null)
                return null;
            return GsonHelper.fromJson(data.get("chartContent"), TYPE);
        }
    }

    /**
     * Pairs a subject name with its market response text; MarketHistoryData uses these as map keys
     * and values.
     */
    public static final class MarketContent {

        String marketResponse, object;

        public String getMarketResponse() {
            return marketResponse;
        }

        public void setMarketResponse(String marketResponse) {
            this.marketResponse = marketResponse;
        }

        public String getObject() {
            return object;
        }

        public void setObject(String object) {
            this.object = object;
        }
    }

    /**
     * Per-date view of HistoryData that turns the list of MarketContent pairs into a lookup map.
     */
    public static final class MarketHistoryData {

        String yearMonthDay;
        Map<String, String> contentMap;

        public String getYearMonthDay() {
            return yearMonthDay;
        }

        public void setYearMonthDay(String yearMonthDay) {
            this.yearMonthDay = yearMonthDay;
        }

        public Map<String, String> getContentMap() {
            return contentMap;
        }

        public void setContentMap(Map<String, String> contentMap) {
            this.contentMap = contentMap;
        }

        public MarketHistoryData() {
            contentMap = new HashMap<>();
        }

        /**
         * Points with no market content are skipped, so the result can be shorter than the input.
         * The data list must be non-null.
         */
        public static List<MarketHistoryData> getMarketHistoryList(List<HistoryData> data) {
            ArrayList<MarketHistoryData> result = new ArrayList<>();
            for (HistoryData historyData : data) {
                MarketHistoryData marketHistoryData = new MarketHistoryData();
                marketHistoryData.yearMonthDay = historyData.yearMonthDay;
                if (CollectionUtil.isEmpty(historyData.symbolMarketRefContent))
                    continue;
                for (MarketContent content : historyData.symbolMarketRefContent) {
                    // Keyed by subject, so a later pair with the same subject overwrites the
                    // earlier response for that date.
                    marketHistoryData.contentMap.put(content.object, content.marketResponse);
                }
                result.add(marketHistoryData);
            }
            return result;
        }
    }

    /**
     * Fixed-point number: the shown value is value times 10 to the power of minus offset.
     */
    public static final class HistoryValue {

        /**
         * Only value starts at -1, which marks it as missing; offset starts at 0.
         */
        int offset, value = -1;

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * The formatted value is returned as a string; -1 is taken as missing and gives the
         * placeholder instead of a number.
         */
        public String getValue() {
            if (value == -1)
                return "--";
            // Scales by the offset before formatting: value 1234 with offset 2 gives 1234 × 0.01 =
            // 12.34, and offset 0 leaves the value unscaled.
            return NumberUtil.formatNumber(value * Math.pow(10, -offset), 1, 1);
        }
    }

    /**
     * Calendar event with country, content, importance and a publication time in the same units as
     * System.currentTimeMillis, as getCurrentIndex compares them.
     */
    public static final class ImportantEvent {

        static final Type TYPE = new TypeToken<ArrayList<ImportantEvent>>() {
        }.getType();

        public String country, countryImageUrl, content;
        public long publicationTimeStamp;
        public int importance;

        public ImportantEvent() {
            // Zero timestamp by default, so with getCurrentIndex an event with no time counts as
            // already past.
            publicationTimeStamp = 0;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCountryImageUrl() {
            return countryImageUrl;
        }

        public void setCountryImageUrl(String countryImageUrl) {
            this.countryImageUrl = countryImageUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getPublicationTimeStamp() {
            return publicationTimeStamp;
        }

        public void setPublicationTimeStamp(long publicationTimeStamp) {
            this.publicationTimeStamp = publicationTimeStamp;
        }

        public int getImportance() {
            return importance;
        }

        public void setImportance(int importance) {
            this.importance = importance;
        }

        /**
         * Decodes the respCalendarEvents array; null input returns null.
         */
        public static ArrayList<ImportantEvent> fromJson(JsonObject data) {
            if (data == null)
                return null;
            return GsonHelper.fromJson(data.get("respCalendarEvents"), TYPE);
        }

        /**
         * Returns the index of the first event whose timestamp is at or after now, scanning in
         * list order. If none is, it returns the last index; on an empty list that is -1, so
         * callers must check before indexing.
         */
        public static int getCurrentIndex(ArrayList<ImportantEvent> dataList) {
            long time = System.currentTimeMillis();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).publicationTimeStamp >= time) {
                    return i;
                }
            }
            return dataList.size() - 1;
        }
    }

    /**
     * Interpretation summary decoded from a whole JSON object rather than a named sub-key.
     */
    public static final class Interpretation {
        int category, isNew;
        String categoryName;
        long publicationTime;

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public long getPublicationTime() {
            return publicationTime;
        }

        public void setPublicationTime(long publicationTime) {
            this.publicationTime = publicationTime;
        }

        /**
         * Unlike the other fromJson methods, this passes the object itself to GsonHelper and does
         * no null check here.
         */
        public static EconomyCalendarData.Interpretation fromJson(JsonObject object) {
            return GsonHelper.fromJson(object, Interpretation.class);
        }
    }




    /**
     * Economic data release with country, title, three values, importance and an interpretation
     * link.
     */
    public static final class EconomyData {

        static final Type TYPE = new TypeToken<ArrayList<EconomyData>>() {
        }.getType();

        public String country, countryImageUrl, title, previousValue, actualValue, predictiveValue, interpretationUrl;
        public long publicationTimeStamp;

        public boolean interpretation = false;
        public int importance;

        ArrayList<String> influenceObject;

        /**
         * Gson uses this constructor, so any of the three values missing from the JSON stays at
         * the placeholder.
         */
        public EconomyData() {
            publicationTimeStamp = 0;
            previousValue = actualValue = predictiveValue = "--";
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCountryImageUrl() {
            return countryImageUrl;
        }

        public void setCountryImageUrl(String countryImageUrl) {
            this.countryImageUrl = countryImageUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getPublicationTimeStamp() {
            return publicationTimeStamp;
        }

        public void setPublicationTimeStamp(long publicationTimeStamp) {
            this.publicationTimeStamp = publicationTimeStamp;
        }

        public void setPreviousValue(String previousValue) {
            this.previousValue = previousValue;
        }

        public void setActualValue(String actualValue) {
            this.actualValue = actualValue;
        }

        public void setPredictiveValue(String predictiveValue) {
            this.predictiveValue = predictiveValue;
        }

        public int getImportance() {
            return importance;
        }

        public void setImportance(int importance) {
            this.importance = importance;
        }

        public String getInterpretationUrl() {
            return interpretationUrl;
        }

        public void setInterpretationUrl(String interpretationUrl) {
            this.interpretationUrl = interpretationUrl;
        }

        public boolean isInterpretation() {
            return interpretation;
        }

        public void setInterpretation(boolean interpretation) {
            this.interpretation = interpretation;
        }

        public ArrayList<String> getInfluenceObject() {
            return influenceObject;
        }

        public void setInfluenceObject(ArrayList<String> influenceObject) {
            this.influenceObject = influenceObject;
        }

        /**
         * Decodes the respCalendarDatas array; null input returns null.
         */
        public static ArrayList<EconomyData> fromJson(JsonObject data) {
            if (data == null)
                return null;
            return GsonHelper.fromJson(data.get("respCalendarDatas"), TYPE);
        }


        /**
         * The value getters return the stored string passed through NumberUtil.formatNumberString,
         * while their setters store the raw string.
         */
        public String getPreviousValue() {
            return NumberUtil.formatNumberString(previousValue);
        }

        public String getActualValue() {
            return NumberUtil.formatNumberString(actualValue);
        }

        public String getPredictiveValue() {
            return NumberUtil.formatNumberString(predictiveValue);
        }

        /**
         * Same search as ImportantEvent.getCurrentIndex: the first release at or after now, else
         * the last index, and -1 on an empty list.
         */
        public static int getCurrentIndex(ArrayList<EconomyData> dataList) {
            long time = System.currentTimeMillis();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).publicationTimeStamp >= time) {
                    return i;
                }
            }
            return dataList.size() - 1;
        }
    }

    /**
     * Marker annotation with no members, used on getEventColor's int parameter; CLASS retention
     * keeps it in the class file but not at runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface EVENT {
    }
}
