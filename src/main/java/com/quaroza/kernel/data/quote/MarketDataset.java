/*
 * Holds the data model for a market home screen: a MarketDataset collects categories, indices,
 * topics, boards, ETF groups and single sections such as the heat map, connect flows and up/down
 * summary, and turns to and from JSON through GsonHelper. Most nested classes are filled by Gson
 * reflection, while Board, Block, HotStock, ETF, ETFBlock and HotETF are built by hand from
 * org.json arrays in which each element's position carries its meaning. Paged topic, board and ETF
 * lists grow in place through addDataSet, and pushed futures quotes are written into matching
 * category contracts through updateFutureQuoteSingleData. StockItem and MarketBaseItem turn
 * ranking key strings into the text and color of list columns, reading values from an attached
 * RankingItem or from their own fields.
 */
package com.quaroza.kernel.data.quote;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;

import base.stock.data.Region;
import base.stock.data.config.ColorConfigs;
import base.stock.data.contract.AStockContract;
import base.stock.data.contract.Contract;
import base.stock.data.contract.FutureContract;
import base.stock.data.contract.FutureQuote;
import base.stock.data.contract.HKStockContract;
import base.stock.data.contract.SecType;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.tigerkernel.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every list field except marketwide starts as an empty ArrayList, so the add methods work on a
 * fresh instance. marketwide and the single-object sections stay null until a setter or Gson fills
 * them.
 */
public class MarketDataset {

    /**
     * 首页实时数据item type
     */
    public static final int ITEM_TYPE_REAL = 0;
    /**
     * ITEM类型 标题 (热门话题，ETF话题)
     */
    public static final int ITEM_TYPE_HEADER = 1;
    /**
     * ITEM类型 概念解析推荐
     */
    public static final int ITEM_TYPE_CONCEPT = 2;
    /**
     * ITEM类型 行业版块
     */
    public static final int ITEM_TYPE_BOARD = 3;
    /**
     * ITEM类型 A股与中概股对比
     */
    public static final int ITEM_TYPE_REAL_AH = 4;
    /**
     * ITEM类型 ETF推荐分组
     */
    public static final int ITEM_TYPE_ETF = 5;
    /**
     * ITEM类型 ETF推荐分组（新版)
     */
    public static final int ITEM_TYPE_ETF_V2 = 6;
    /**
     * ITEM类型 互联通
     */
    public static final int ITEM_TYPE_CONNECT = 7;
    /**
     * ITEM类型 期货
     */
    public static final int ITEM_TYPE_FUTURE = 8;
    /**
     * ITEM类型 数字货币
     */
    public static final int ITEM_TYPE_DIGICCY = 9;
    /**
     * ITEM类型 ADR对比
     */
    public static final int ITEM_TYPE_ADR = 10;
    /**
     * ITEM类型 重要指数
     */
    public static final int ITEM_TYPE_IMPORTANT_INDEX = 11;
    /**
     * ITEM类型 窝轮比
     */
    public static final int ITEM_TYPE_HK_WARRANT_RATIO = 12;
    /**
     * ITEM类型 港股今日数据
     */
    public static final int ITEM_TYPE_HK_TODAY = 13;
    /**
     * ITEM类型 行业数据
     */
    public static final int ITEM_TYPE_INDUSTRY_DATA = 14;
    /**
     * ITEM类型 期权实时信息标题
     */
    public static final int ITEM_TYPE_REAL_OPTION = 15;
    /**
     * ITEM类型 期权大单
     */
    public static final int ITEM_TYPE_OPTION_BULK = 16;
    /**
     * ITEM类型 全球情绪与数据可视化
     */
    public static final int ITEM_TYPE_GLOBAL_DATA = 17;

    /**
     * ITEM类型 整个item数量
     */
    public static final int ITEM_TYPE_COUNT = 18;

    /**
     * Returns the dataset-level delay. It is zero when JSON leaves it out and setDelay was never
     * called.
     */
    public int getDelay() {
        return delay;
    }

    /**
     * Each category holds futures contracts. updateFutureQuoteSingleData walks every category and
     * every contract in it, so this list and its inner lists must not be null once replaced
     * through the setters.
     */
    private List<Category> categories = new ArrayList<>();
    private List<DigiccyCategory> digiccyCategories = new ArrayList<>();
    /**
     * Filled by addIndex and by addDataSet. addDataSet appends every index of the other dataset
     * without checking for duplicates.
     */
    private List<Index> indices = new ArrayList<>();
    /**
     * Element order matters. addDataSet merges only into the first topic, topicsDataHasMoreData
     * checks only the first topic, and addRITopic places the RI topic just before the first entry
     * of type TYPE_TOPIC.
     */
    private List<Topic> topics = new ArrayList<>();
    /**
     * Kept apart from topics. addETFTopic appends here, and neither addRITopic nor addDataSet
     * touches this list.
     */
    private List<Topic> etfTopics = new ArrayList<>(); // ETF页面的话题数据
    /**
     * Only the first board receives extra blocks when addDataSet merges a later page.
     */
    private List<Board> boards = new ArrayList<>();
    private BulkOrder optionBulk;
    /**
     * Shares the Board type with boards but is filled through addConcepts and read through
     * getConcepts.
     */
    private List<Board> concepts = new ArrayList<>();
    /**
     * Only the first ETF group's hotETFList receives merged entries in addDataSet.
     */
    private List<ETF> etf = new ArrayList<>();
    /**
     * Has no initializer, unlike the other lists, so getMarketwide returns null until
     * setMarketwide or deserialization supplies a list.
     */
    private List<MarketWide> marketwide;
    private HeatMap heatMap;
    private DataVane dataVane;
    private GlobalData globalData;
    private TigerIndex tigerIndex;
    private ImportantIndex importantIndex;
    private UpDownSummary summary;

    private MarketTodayData.Today today;//港股今日数据

    private WarrantRatioPair warrantRatioPair;//窝轮比
    private int delay;
    /**
     * Package-private with no accessor restriction beyond the package. Gson still writes and reads
     * it by field name in toString and fromJson.
     */
    String market;
    /**
     * Public as well as exposed through getRegion and setRegion, so either path changes the same
     * value.
     */
    public Region region;

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * Replaces the list reference rather than copying it. Later addCategory calls modify the list
     * passed here, so it must be mutable and non-null.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<DigiccyCategory> getDigiccyCategories() {
        return digiccyCategories;
    }

    public void setDigiccyCategories(List<DigiccyCategory> digiccyCategories) {
        this.digiccyCategories = digiccyCategories;
    }

    public List<Index> getIndices() {
        return indices;
    }

    public void setIndices(List<Index> indices) {
        this.indices = indices;
    }

    /**
     * The passed list becomes the live topics list. addTopic, addRITopic and addDataSet modify it
     * in place, so an immutable list would make them throw.
     */
    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public List<Board> getBoards() {
        return boards;
    }

    public void setBoards(List<Board> boards) {
        this.boards = boards;
    }

    public BulkOrder getOptionBulk() {
        return optionBulk;
    }

    public void setConcepts(List<Board> concepts) {
        this.concepts = concepts;
    }

    public List<ETF> getEtf() {
        return etf;
    }

    public void setEtf(List<ETF> etf) {
        this.etf = etf;
    }

    public List<MarketWide> getMarketwide() {
        return marketwide;
    }

    public void setMarketwide(List<MarketWide> marketwide) {
        this.marketwide = marketwide;
    }

    public HeatMap getHeatMap() {
        return heatMap;
    }

    public void setHeatMap(HeatMap heatMap) {
        this.heatMap = heatMap;
    }

    public GlobalData getGlobalData() {
        return globalData;
    }

    public void setGlobalData(GlobalData globalData) {
        this.globalData = globalData;
    }

    public DataVane getDataVane() {
        return dataVane;
    }

    public void setDataVane(DataVane dataVane) {
        this.dataVane = dataVane;
    }

    public TigerIndex getTigerIndex() {
        return tigerIndex;
    }

    public void setTigerIndex(TigerIndex tigerIndex) {
        this.tigerIndex = tigerIndex;
    }

    public ImportantIndex getImportantIndex() {
        return importantIndex;
    }

    public void setImportantIndex(ImportantIndex importantIndex) {
        this.importantIndex = importantIndex;
    }

    public WarrantRatioPair getWarrantRatioPair() {
        return warrantRatioPair;
    }

    public void setWarrantRatioPair(WarrantRatioPair warrantRatioPair) {
        this.warrantRatioPair = warrantRatioPair;
    }

    public MarketTodayData.Today getToday() {
        return today;
    }

    public void setToday(MarketTodayData.Today today) {
        this.today = today;
    }

    public UpDownSummary getSummary() {
        return summary;
    }

    public void setSummary(UpDownSummary summary) {
        this.summary = summary;
    }

    public List<Topic> getEtfTopics() {
        return etfTopics;
    }

    public void setEtfTopics(List<Topic> etfTopics) {
        this.etfTopics = etfTopics;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public static String toString(MarketDataset dataset) {
        return GsonHelper.toJson(dataset);
    }

    /**
     * The inverse of toString. Fields absent from the JSON keep the defaults of their
     * declarations, so lists with initializers stay empty rather than null.
     */
    public static MarketDataset fromJson(String json) {
        return GsonHelper.fromJson(json, MarketDataset.class);
    }

    /**
     * Gson-mapped group of contracts under one categoryId. optHotContracts builds the contract
     * list from raw futures JSON.
     */
    public static class Category {

        String categoryName;
        String categoryId;
        List<IBContract> contracts;

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public List<IBContract> getContracts() {
            return contracts;
        }

        public void setContracts(List<IBContract> contracts) {
            this.contracts = contracts;
        }

        /**
         * Turns one JSON array into IBContract entries, each carrying a FutureContract and a
         * FutureQuote parsed from the same array element. A null array or an empty or unparsable
         * contract list returns a new empty list, so callers never receive null.
         */
        public static List<IBContract> optHotContracts(JsonArray jsonArray, String market, String secType) {
            if (jsonArray != null) {
                // The same array text is parsed twice, once as contracts and once as quotes.
                // Element i of each list therefore comes from the same JSON object, and the loop
                // pairs them by position.
                List<FutureContract> futureContracts = FutureContract.listFromJson(jsonArray.toString());
                List<FutureQuote> futureQuotes = FutureQuote.listFromJson(jsonArray.toString());
                if (!CollectionUtil.isEmpty(futureContracts)) {
                    List<IBContract> result = new ArrayList<>();
                    FutureContract futureContract = null;
                    FutureQuote futureQuote = null;
                    IBContract contract = null;
                    for (int i = 0; i < futureContracts.size(); i++) {
                        futureContract = futureContracts.get(i);
                        // Indexing the quotes list with the contract index requires the quote list
                        // to be at least as long as the contract list. Both come from the same
                        // array, so they normally have equal length.
                        futureQuote = futureQuotes.get(i);
                        // market and secType come from the caller, not from the JSON. Every
                        // contract in the result shares those two values.
                        contract = IBContract.newFutureContract(market, secType);
                        contract.setFutureContract(futureContract);
                        contract.setFutureQuote(futureQuote);
                        result.add(contract);
                    }
                    return result;
                }
            }
            return new ArrayList<>();
        }

    }

    /**
     * 用推送的新行情更新分类中的期货合约。
     * 期货合约以合约code匹配，而不是symbol；调用一次更新所有code相同的合约。
     *
     * @param contractCode 合约code
     * @param futureQuote  新行情
     */
    public void updateFutureQuoteSingleData(String contractCode, FutureQuote futureQuote) {
        // Matches by futures contract code, not by symbol. The loop never stops early, so every
        // contract with that code in every category gets the same FutureQuote instance.
        // contractCode must be non-null because equals is called on it. Null categories, empty
        // contract lists and contracts without a FutureContract are skipped.
        for (Category category : categories) {
            if (category != null && !CollectionUtil.isEmpty(category.getContracts())) {
                for (IBContract contract : category.getContracts()) {
                    if (contract != null && contract.getFutureContract() != null && contractCode.equals(contract.getFutureContract().getContractCode())) {
                        contract.setFutureQuote(futureQuote);
                    }
                }
            }
        }
    }

    /**
     * Appends without checking for duplicates; the caller decides what may be added twice.
     */
    public void addIndex(Index index) {
        indices.add(index);
    }

    public List<Topic> getTopics() {
        return topics;
    }

    /**
     * Appends at the end. Use addRITopic instead when the topic must sit before the first
     * TYPE_TOPIC entry.
     */
    public void addTopic(Topic topic) {
        topics.add(topic);
    }

    /**
     * Keeps at most one RI topic in the list: the first existing RI topic is removed before the
     * new one is inserted. Every element must be non-null, because isRITopic and type are read on
     * each one.
     */
    public void addRITopic(Topic riTopic) {
        // 存在了需要先删除，再添加
        for (Topic topic : topics) {
            if (topic.isRITopic()) {
                // The break right after remove ends the for-each before its iterator advances over
                // the changed list. Without it, the next iteration would throw
                // ConcurrentModificationException.
                topics.remove(topic);
                break;
            }
        }
        // index ends as the position of the first TYPE_TOPIC entry, or as the list size when there
        // is none. Example: types [ranking, ranking, topic, topic] give index 2.
        int index = 0;
        for (Topic topic : topics) {
            // 插入到第一个Topic类型的话题位置
            if (Topic.TYPE_TOPIC.equals(topic.type)) {
                break;
            }
            index++;
        }
        // 如果存在Topic类型的话题，那么插入到该位置，否则加到最后
        if (topics.size() > index) {
            // Inserting at index 2 in that example shifts the first topic entry to position 3, so
            // the RI topic is shown just before it. With no TYPE_TOPIC entry, index equals size
            // and the else branch appends instead.
            topics.add(index, riTopic);
        } else {
            topics.add(riTopic);
        }
    }

    /**
     * Goes to etfTopics, never to topics, so ETF topics are not affected by addRITopic or paging
     * merges.
     */
    public void addETFTopic(Topic topic) {
        etfTopics.add(topic);
    }

    public void addBoard(Board board) {
        boards.add(board);
    }

    public void setOptionBulk(BulkOrder bulk) {
        optionBulk = bulk;
    }


    /**
     * Appends a concept board. Concepts are not merged by addDataSet.
     */
    public void addConcepts(Board concept) {
        concepts.add(concept);
    }

    public List<Board> getConcepts() {
        return concepts;
    }

    /**
     * this.etf refers to the list field, because the parameter has the same name.
     */
    public void addETF(ETF etf) {
        this.etf.add(etf);
    }

    /**
     * Appends without deduplication. updateFutureQuoteSingleData will later update contracts in
     * this category as well.
     */
    public void addCategory(Category category) {
        categories.add(category);
    }

    /**
     * 将另一份行情数据的话题、指数、板块和ETF合并到当前数据中。
     *
     * @param dataset 行情对象
     */
    public void addDataSet(MarketDataset dataset) {
        // A null dataset changes nothing. Otherwise the steps run in order: topics, indices,
        // boards, then ETF.
        if (dataset != null) {
            // Any exception ends the merge silently. Steps already done stay applied, so a failure
            // in the board step still leaves the topics and indices merged but skips the ETF step.
            try {
                // Both sides must have at least one topic. Only the first topic of each is used,
                // which matches paging where a later page carries one topic holding the next
                // items.
                if (!CollectionUtil.isEmpty(dataset.getTopics()) && !CollectionUtil.isEmpty(topics)) {
                    if (topics.get(0).getItems() != null && dataset.getTopics().get(0).getItems() != null) {
                        // Appends the incoming page after the current items. Example: 20 items now
                        // plus 20 in the next page gives 40, with the new ones at positions 20 to
                        // 39.
                        topics.get(0).getItems().addAll(dataset.getTopics().get(0).getItems());
                    }
                    // hots lists are merged the same way, but only when both are non-null; hots
                    // has no initializer in Topic.
                    if (topics.get(0).getHots() != null && dataset.getTopics().get(0).getHots() != null) {
                        topics.get(0).getHots().addAll(dataset.getTopics().get(0).getHots());
                    }
                }

                // Unlike the other steps, indices are appended even when this dataset has none
                // yet.
                if (!CollectionUtil.isEmpty(dataset.getIndices())) {
                    indices.addAll(dataset.getIndices());
                }
                if (!CollectionUtil.isEmpty(dataset.getBoards()) && !CollectionUtil.isEmpty(boards)) {
                    // Adds the first incoming board's blocks to the first current board. Neither
                    // items list is checked for null, so a null list throws into the catch and the
                    // ETF step does not run.
                    boards.get(0).getItems().addAll(dataset.getBoards().get(0).getItems());
                }
                if (!CollectionUtil.isEmpty(dataset.getEtf()) && !CollectionUtil.isEmpty(etf)) {
                    // Merges only hot ETF entries of the first groups. An ETF parsed without a
                    // data array keeps a null hotETFList, which also ends the merge through the
                    // catch.
                    etf.get(0).getHotETFList().addAll(dataset.getEtf().get(0).getHotETFList());
                }
            } catch (Exception e) {
                // 合并失败时忽略
            }
        }
    }

    /**
     * 第一个话题是否还有下一页
     *
     * @return true 还有下一页; false 没有新的数据
     */
    public Boolean topicsDataHasMoreData() {
        // Returns a boxed Boolean that is never null. The chain short-circuits, so an empty list
        // or a null first topic yields false before hasMore is called.
        return !CollectionUtil.isEmpty(topics)
                && null != topics.get(0)
                && topics.get(0).hasMore();
    }

    /**
     * Gson-mapped topic or ranking list. items starts as an empty list while hots and keys stay
     * null until set or deserialized.
     */
    public static class Topic {

        public List<String> getKeys() {
            return keys;
        }

        public void setKeys(List<String> keys) {
            this.keys = keys;
        }

        public List<StockItem> getItems() {
            return items;
        }

        public void setItems(List<StockItem> items) {
            this.items = items;
        }

        public List<StockItem> getHots() {
            return hots;
        }

        public void setHots(List<StockItem> hots) {
            this.hots = hots;
        }

        /**
         * Optional second list of items. addDataSet merges it only when both the current and the
         * incoming topic have one.
         */
        List<StockItem> hots;
        String name;
        String id;
        /**
         * Compared against the TYPE_ constants by getName, isRITopic and addRITopic. Any other
         * value, null included, falls back to the server-supplied name.
         */
        public String type;
        public List<String> headers;

        public List<String> getHeaders() {
            return headers;
        }

        public void setHeaders(List<String> headers) {
            this.headers = headers;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<Label> getLabels() {
            return labels;
        }

        public void setLabels(List<Label> labels) {
            this.labels = labels;
        }

        /**
         * Ranking key names by position. setRIData copies positions 1 to 3 into each item and
         * never reads position 0.
         */
        public List<String> keys;

        /**
         * Initialized so a topic built by Gson without items, or by the default constructor, still
         * returns an empty list. The constructors that take items replace it with whatever is
         * passed, null included.
         */
        public List<StockItem> items = new ArrayList<>();

        List<Label> labels;

        /**
         * 当前page页码
         */
        int page;

        /**
         * 第几页
         */
        public int getPage() {
            // Read together with totalPage by hasMore, which treats this page number as
            // zero-based.
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        /**
         * 总页码
         */
        public int totalPage;

        /**
         * Total page count. hasMore compares the current page against totalPage minus one.
         */
        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * 总元素个数
         */
        int totalCount;

        /**
         * Stored and returned as given; no method here derives it from the item list.
         */
        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        /**
         * Holds the pre-market and post-market ranking titles. The getters of PrePostTitle supply
         * resource defaults when a title is null.
         */
        PrePostTitle title;
        public String sort;
        public String sortField;
        int delay;

        /**
         * Topic-level delay, separate from the dataset delay and from each Block delay.
         */
        public int getDelay() {
            return delay;
        }

        /**
         * 盘前排行和盘后排行的名字
         */
        public PrePostTitle getTitle() {
            return title;
        }

        public String getSortField() {
            return sortField;
        }

        public void setSortField(String sortField) {
            this.sortField = sortField;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        /**
         * Type strings that getName maps to localized list titles. Their values must match the
         * type strings in the JSON.
         */
        public static final String TYPE_TOPIC = "topic";
        public static final String TYPE_RANKING = "ranking";
        public static final String TYPE_ETF_TOPIC = "etfTopic";
        public static final String TYPE_OPTION_RANKING = "optionRanking";
        /**
         * Set by setRIData and detected by isRITopic. addRITopic keeps only one topic of this type
         * in the list.
         */
        public static final String TYPE_RI = "RIRanking";

        public Topic() {
        }

        /**
         * The lists are stored as given, not copied, so later changes by the caller show up in the
         * topic.
         */
        public Topic(String name, String id, List<String> headers, List<StockItem> items) {
            this.name = name;
            this.id = id;
            this.headers = headers;
            this.items = items;
        }

        /**
         * Use this constructor when paging matters: page and totalPage drive hasMore, which would
         * always be false with both left at zero.
         */
        public Topic(String name, String id, List<String> headers, List<StockItem> items, int page, int totalPage, int totalCount) {
            this.name = name;
            this.id = id;
            this.headers = headers;
            this.items = items;
            this.page = page;
            this.totalPage = totalPage;
            this.totalCount = totalCount;
        }

        public Topic(String name, String id, List<String> headers, List<StockItem> items, List<StockItem> hots) {
            this.name = name;
            this.id = id;
            this.headers = headers;
            this.items = items;
            this.hots = hots;
        }

        /**
         * 赋值topicType和topicId给每个元素
         */
        public List<StockItem> getItemsWithTopicTypeAndRankingKey(String type, String topicId) {
            // Writes type and topicId into every item in place and returns the same list object,
            // not a copy. Every element must be non-null. A null or empty list is returned
            // unchanged.
            if (!CollectionUtil.isEmpty(this.items)) {
                for (StockItem item : items) {
                    item.topicType = type;
                    item.topicId = topicId;
                }
            }
            return this.items;
        }

        public String getName(Region region) {
            // The TYPE_TOPIC, TYPE_RANKING, TYPE_OPTION_RANKING and TYPE_RI types show fixed
            // localized titles; any other type shows the name field.
            if (TYPE_TOPIC.equals(type)) {
                // 热门榜单
                return ResourceUtil.getString(R.string.common_hot_list);
            } else if (TYPE_RANKING.equals(type)) {
                // 活跃榜单
                return ResourceUtil.getString(R.string.common_active_list);
            } else if (TYPE_OPTION_RANKING.equals(type)) {
                return ResourceUtil.getString(R.string.common_options_3);
            } else if (TYPE_RI.equals(type)) {
                // 定投榜单
                return ResourceUtil.getString(R.string.mobile_comm_common_auto_invest_list);
            } else {
                return name;
            }

        }

        public void setTitle(PrePostTitle title) {
            this.title = title;
        }

        public boolean isAdr() {

            // Case-insensitive, so "PACKAGE_ADR" also matches. A null id returns false, because
            // the literal is the receiver.
            return "package_adr".equalsIgnoreCase(id);
        }

        /**
         * 是否还有下一页
         *
         * @return true 还有下一页; false 没有新的数据
         */
        public boolean hasMore() {
            // Pages count from zero. Example: with totalPage 3, pages 0 and 1 return true and page
            // 2 returns false. With totalPage 0, page 0 compares 0 < -1 and returns false.
            return page < totalPage - 1;
        }

        /**
         * 设置定投数据，定投榜单接口和普通话题公用数据
         */
        public void setRIData() {
            // Marks the topic as an RI topic, then rewrites each item so the shared item layout
            // can show it. When items is non-null, keys must also be non-null, and every item
            // needs a contractInfo.
            type = TYPE_RI;
            if (items != null) {
                for (StockItem item : items) {
                    item.isRi = true;
                    // Symbol and Chinese name come from the nested contract info, because these
                    // ranking items carry their identity there rather than in the top-level
                    // fields.
                    item.setSymbol(item.contractInfo.symbol);
                    item.setNameCN(item.contractInfo.name);
                    // Type 0 is the value of ITEM_TYPE_REAL.
                    item.type = 0;
                    item.topicType = TYPE_RI;
                    // All three keys are reset to empty strings first, so a short keys list leaves
                    // the later keys empty instead of keeping stale values.
                    item.rankingKey0 = "";
                    item.rankingKey = "";
                    item.rankingKey2 = "";
                    // Example: keys [k0, priceChg52W, riReturn3Yr] set rankingKey0 to priceChg52W,
                    // rankingKey to riReturn3Yr, and leave rankingKey2 empty.
                    if (keys.size() > 1) {
                        item.rankingKey0 = keys.get(1);
                    }
                    if (keys.size() > 2) {
                        item.rankingKey = keys.get(2);
                    }
                    if (keys.size() > 3) {
                        item.rankingKey2 = keys.get(3);
                    }
                }
            }
        }

        public boolean isRITopic() {
            // A null type returns false, because the constant is the receiver of equals.
            return TYPE_RI.equals(type);
        }

        /**
         * Gson round trip for a single topic. Together with toString it can rebuild a topic from a
         * stored string.
         */
        public static Topic fromJson(String json) {
            return GsonHelper.fromJson(json, Topic.class);
        }

        public static String toString(Topic topic) {
            return GsonHelper.toJson(topic);
        }
    }

    /**
     * Gson-mapped heat map section whose data list holds one entry per industry.
     */
    public static class HeatMap {
        String id;
        String name;
        List<HeatMapItem> data;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<HeatMapItem> getData() {
            return data;
        }

        public void setData(List<HeatMapItem> data) {
            this.data = data;
        }

        /**
         * Parses the given JSON into a single HeatMap object with Gson.
         */
        public static HeatMap fromJsonArray(String json) {
            return GsonHelper.fromJson(json, HeatMap.class);
        }

        /**
         * One heat map cell. marketValue and changeRate default to zero when absent.
         */
        public static class HeatMapItem {
            String industryId;
            String industry;
            String bkCode;
            double marketValue;
            double changeRate;

            public String getIndustryId() {
                return industryId;
            }

            public void setIndustryId(String industryId) {
                this.industryId = industryId;
            }

            public double getMarketValue() {
                return marketValue;
            }

            public void setMarketValue(double marketValue) {
                this.marketValue = marketValue;
            }

            public String getIndustry() {
                return industry;
            }

            public void setIndustry(String industry) {
                this.industry = industry;
            }

            public double getChangeRate() {
                return changeRate;
            }

            public void setChangeRate(double changeRate) {
                this.changeRate = changeRate;
            }

            public String getBkCode() {
                return bkCode;
            }

            public void setBkCode(String bkCode) {
                this.bkCode = bkCode;
            }
        }
    }

    /**
     * Both titles are plain fields. Only the getters supply defaults.
     */
    public static class PrePostTitle {
        private String preRankTitle;
        private String postRankTitle;

        public void setPostRankTitle(String postRankTitle) {
            this.postRankTitle = postRankTitle;
        }

        public void setPreRankTitle(String preRankTitle) {
            this.preRankTitle = preRankTitle;
        }

        public String getPostRankTitle() {
            // Falls back to the resource string only when the title is null. An empty string is
            // returned as is.
            return postRankTitle == null ? ResourceUtil.getString(R.string.common_post_1) : postRankTitle;
        }

        public String getPreRankTitle() {
            return preRankTitle == null ? ResourceUtil.getString(R.string.common_pre) : preRankTitle;
        }
    }


    /**
     * A titled list of blocks. fromJson accepts the blocks under either a data or an items key.
     */
    public static class Board {

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Block> getItems() {
            return items;
        }

        public void setItems(List<Block> items) {
            this.items = items;
        }

        /**
         * Stores the list as given. Board.fromJson always passes a new non-null list.
         */
        public Board(String id, String name, List<Block> items) {
            this.id = id;
            this.name = name;
            this.items = items;
        }

        String id;
        String name;
        public List<Block> items;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * 解析Board，order为true时把headers作为第一个Block插入
         *
         * @param json Board的JSON
         * @return 解析失败时返回null
         */
        public static Board fromJson(final String json, final boolean order) {
            // Parses a board from JSON text. When order is true and a headers array is present, a
            // Block holding only those headers is put at position 0 so the list starts with a
            // header row. Any parse error returns null, even if a board was already built.
            Board result = null;
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Delegates the id, name and block parsing. That call can return null, which the
                // null checks below account for.
                result = Board.fromJson(jsonObject);
                if (order) {
                    if (jsonObject.has("headers")) {
                        JSONArray tempHeaders = jsonObject.optJSONArray("headers");
                        Block blockHeaders = new Block();
                        List<String> headers = new ArrayList<>();
                        // Each header element must be a string, because getString throws for
                        // non-string values and the whole method then returns null.
                        for (int i = 0; i < tempHeaders.length(); i++) {
                            headers.add(tempHeaders.getString(i));
                        }
                        blockHeaders.setHeaders(headers);
                        if (result != null) {
                            if (result.items != null) {
                                // Inserted at index 0, so position 0 of items is the header block
                                // and real blocks start at position 1.
                                result.items.add(0, blockHeaders);
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
                return null;
            }
            return result;
        }

        /**
         * Reads id and name with optString, which gives an empty string for a missing key. Returns
         * null for a null object or for any error while reading the blocks.
         */
        public static Board fromJson(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    String id = jsonObject.optString("id");
                    String name = jsonObject.optString("name");
                    JSONArray jsonArray = null;
                    // The data key wins over items when both are present. With neither key, the
                    // board gets an empty block list.
                    if (jsonObject.has("data")) {
                        jsonArray = jsonObject.optJSONArray("data");
                    } else if (jsonObject.has("items")) {
                        jsonArray = jsonObject.optJSONArray("items");
                    }
                    List<Block> items = new ArrayList<>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element must itself be an array. getJSONArray throws otherwise,
                            // and the catch then discards the whole board.
                            JSONArray arr = jsonArray.getJSONArray(i);
                            if (arr != null) {
                                // The new Block only supplies the method; fromJson returns a
                                // separate Block built from the array.
                                items.add(new Block().fromJson(arr));
                            }
                        }
                    }
                    return new Board(id, name, items);
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }


    }


    /**
     * One entry of a board. The hand parser in fromJson fills id, name, changePercent and
     * hotStock, while headers is set only for the header block made by Board.fromJson.
     */
    public static class Block {
        int delay;
        String id;
        String name;
        String changePercent;
        HotStock hotStock;
        List<String> headers;

        int status;

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public int getDelay() {
            return delay;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getChangePercent() {
            return changePercent;
        }

        public void setChangePercent(String changePercent) {
            this.changePercent = changePercent;
        }

        public HotStock getHotStock() {
            return hotStock;
        }

        public void setHotStock(HotStock hotStock) {
            this.hotStock = hotStock;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<String> getHeaders() {
            return headers;
        }

        public void setHeaders(List<String> headers) {
            this.headers = headers;
        }

        /**
         * Appends a percent sign to the raw value, which is expected to arrive without one.
         */
        public String getChangePercentString() {
            return changePercent + "%";
        }

        /**
         * Ignores the receiver and returns a new Block. Array positions are 0 id, 1 name, 2 change
         * percent and 3 a hot stock object. An error stops parsing but keeps the fields already
         * read. Example: a three-element array sets id, name and changePercent and leaves hotStock
         * null.
         */
        public Block fromJson(JSONArray jsonArray) {
            Block block = new Block();
            if (jsonArray != null) {
                try {
                    block.id = jsonArray.getString(0);
                    block.name = jsonArray.getString(1);
                    block.changePercent = jsonArray.getString(2);
                    // getJSONObject throws when position 3 is missing or not an object. The catch
                    // then leaves hotStock null, so the null check below never sees a null object.
                    JSONObject jsonHotStock = jsonArray.getJSONObject(3);
                    if (jsonHotStock != null) {
                        block.hotStock = HotStock.fromJson(jsonHotStock);
                    }

                } catch (Exception ignored) {
                }
            }
            return block;
        }

        /**
         * Delegates to Contract.isBK on the block id and returns a boxed Boolean.
         */
        public Boolean isBK() {
            return Contract.isBK(id);
        }


        /**
         * 1.行业  2 概念  其他 0
         */
        public int isIndustryOrConcept() {
            // id must be non-null. Only six-character ids are classified, using the digit at index
            // 3. Example: id "ABC712" has digit 7, which is at least 5, so it returns 2. Id
            // "ABC312" returns 1. A five-character id returns 0.
            if (id.length() == 6) {
                String digit = id.substring(3, 4);
                int number = NumberUtil.parseInt(digit);
                if (number >= 5) {
                    // 第4位不小于5为概念
                    return 2;
                } else {
                    return 1;
                }
            }
            return 0;
        }
    }

    /**
     * Simple name and id pair. isTigerIndex checks the id against one fixed package id.
     */
    public static class Label {
        public String name;
        public String id;

        public Label(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * 是不是老虎指数列表
         */
        public boolean isTigerIndex() {

            // Case-insensitive, and false for a null id.
            return "package_tiger_indexes".equalsIgnoreCase(id);
        }
    }


    /**
     * Hot stock shown inside a block. Prices and changes are kept as strings exactly as parsed.
     */
    public static class HotStock {
        String name;
        String symbol;
        long serverTime;
        String lastPrice;
        String changeValue;
        String changePercent;
        String marketValue;

        int status;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getLastPrice() {
            return lastPrice;
        }

        public void setLastPrice(String lastPrice) {
            this.lastPrice = lastPrice;
        }

        public String getChangeValue() {
            return changeValue;
        }

        public void setChangeValue(String changeValue) {
            this.changeValue = changeValue;
        }

        public String getChangePercent() {
            return changePercent;
        }

        public void setChangePercent(String changePercent) {
            this.changePercent = changePercent;
        }

        public String getMarketValue() {
            return marketValue;
        }

        public void setMarketValue(String marketValue) {
            this.marketValue = marketValue;
        }

        public long getServerTime() {
            return serverTime;
        }

        public void setServerTime(long serverTime) {
            this.serverTime = serverTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * changeValue must be non-null. Every plus sign is removed, and the percent gets a %
         * suffix. Example: change "+1.25" and percent "3.40" give "1.25 3.40%".
         */
        public String getChangeString() {
            // 移除掉+号
            String value = changeValue.replace("+", "");
            return value + " " +
                    changePercent + "%";
        }

        public int getChangeColor() {
            // The color follows the sign of the parsed change value, through ColorConfigs.
            double change = NumberUtil.parseDouble(changeValue);
            return ColorConfigs.getColor(change);
        }

        /**
         * optString gives an empty string for missing keys, and optInt gives 0 for a missing
         * status. serverTime is not read here and stays 0. A null object returns a HotStock whose
         * strings are all null.
         */
        public static HotStock fromJson(JSONObject jsonHotStock) {
            HotStock hotStock = new HotStock();
            if (jsonHotStock != null) {
                hotStock.name = jsonHotStock.optString("name");
                hotStock.symbol = jsonHotStock.optString("symbol");
                hotStock.lastPrice = jsonHotStock.optString("lastPrice");
                hotStock.changeValue = jsonHotStock.optString("changeValue");
                hotStock.changePercent = jsonHotStock.optString("changePercent");
                hotStock.marketValue = jsonHotStock.optString("marketValue");
                hotStock.status = jsonHotStock.optInt("status");
            }
            return hotStock;
        }
    }

    /**
     * Gson-mapped section holding a list of IndexBean entries plus its own name and id.
     */
    public static class ImportantIndex {
        private List<IndexBean> data;
        private String name;
        private String id;

        public List<IndexBean> getData() {
            return data;
        }

        public void setData(List<IndexBean> data) {
            this.data = data;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public static ImportantIndex fromJson(String jsonResult) {
            return GsonHelper.fromJson(jsonResult, ImportantIndex.class);
        }

    }

    /**
     * Holds two separate index snapshots, data and tiger50. Either one may be absent.
     */
    public static class TigerIndex {
        private IndexBean data;
        private IndexBean tiger50;
        private String name;
        private String id;

        public IndexBean getData() {
            return data;
        }

        public void setData(IndexBean data) {
            this.data = data;
        }

        public IndexBean getTiger50() {
            return tiger50;
        }

        public void setTiger50(IndexBean tiger50) {
            this.tiger50 = tiger50;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public static TigerIndex fromJson(String jsonResult) {
            return GsonHelper.fromJson(jsonResult, TigerIndex.class);
        }

        /**
         * data和tiger50都为空时视为空
         */
        public boolean isEmpty() {
            // True only when both snapshots are null; one present snapshot makes the section
            // non-empty.
            return data == null && tiger50 == null;
        }

    }

    /**
     * Index snapshot with prices as doubles. Change values are derived from latestPrice and
     * preClose and not stored.
     */
    public static class IndexBean {

        /**
         * symbol : 000905.SS
         * latestPrice : 3901.1003
         * name : 中证500
         * preClose : 3867.5146
         */

        private String symbol;
        private double latestPrice;
        private double preClose;
        private String name;

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public double getLatestPrice() {
            return latestPrice;
        }

        public void setLatestPrice(double latestPrice) {
            this.latestPrice = latestPrice;
        }

        public double getPreClose() {
            return preClose;
        }

        public void setPreClose(double preClose) {
            this.preClose = preClose;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getChangeAndRationString() {
            // With the sample values in the field comment, the change is 3901.1003 minus
            // 3867.5146, which is 33.5857. It is formatted with a sign and followed by a space and
            // the percentage text from NumberUtil.
            double change = latestPrice - preClose;
            return NumberUtil.formatPriceWithSign(change) + " " + NumberUtil.doubleToPercentageString(latestPrice, preClose);
        }

        /**
         * Raw difference with no formatting, the same value that getChangeAndRationString starts
         * from.
         */
        public double getChange() {
            return latestPrice - preClose;
        }

        public IBContract toIBContract() {
            // The region is derived from the symbol, so a symbol with an unknown suffix decides
            // which region the contract gets.
            return new IBContract(symbol, name, Region.getRegionBySymbol(symbol));
        }
    }

    /**
     * Counts of advancing, declining and unchanged securities, filled by Gson.
     */
    public static class UpDownSummary {
        /**
         * flat : 404
         * up : 1357
         * down : 2335
         */

        private int flat;
        private int up;
        private int down;

        public int getFlat() {
            return flat;
        }

        public void setFlat(int flat) {
            this.flat = flat;
        }

        public int getUp() {
            return up;
        }

        public void setUp(int up) {
            this.up = up;
        }

        public int getDown() {
            return down;
        }

        public void setDown(int down) {
            this.down = down;
        }

        public String getUpString() {
            // Plain decimal text of the count, with no grouping or units.
            return Integer.toString(up);
        }

        public String getDownString() {
            return Integer.toString(down);
        }

        public static UpDownSummary fromJson(String jsonResult) {
            return GsonHelper.fromJson(jsonResult, UpDownSummary.class);
        }
    }

    /**
     * Item in topic, ranking and comparison lists. It adds percent, ratio, premium and RI fields
     * to MarketBaseItem, and its column methods read either an attached RankingItem or its own
     * fields, depending on the ranking keys.
     */
    public static class StockItem extends MarketBaseItem {

        /**
         * Gson reads either the percent or the changePercent key into this field and writes it
         * back as percent. When percent is empty, the change display falls back to ratio.
         */
        @SerializedName(alternate = {"changePercent"}, value = "percent")
        protected String percent;//涨幅

        /**
         * Paired item used for comparison rows; set and read through setAItem and getAItem.
         */
        StockItem aItem;
        StockItem hkAdrItem;//ADR对比
        String hot;
        String lastPrice;
        /**
         * Numeric change used by getChangeRatioString and getChangeColor only when percent is
         * empty.
         */
        double ratio;
        String premium;//溢价率 AH
        /**
         * Status code: 3 and 4 count as inactive in isInactive, and the value is passed to the
         * AStockContract helpers for percent text and color.
         */
        int status;

        /**
         * Builds an item of the given list type with a numeric ratio; percent stays null, so ratio
         * drives the change display.
         */
        public StockItem(int type, String nameCn, String symbol, Region region, double price, double ratio) {
            super(region, type);
            this.nameCn = nameCn;
            this.symbol = symbol;
            this.price = price;
            this.ratio = ratio;
        }

        /**
         * Stores the ETF premium ratio together with a percent string, which then takes precedence
         * over ratio.
         */
        public StockItem(int type, String nameCn, String symbol, Region region, double price, String percent, String premiumRatio) {
            super(region, type);
            this.nameCn = nameCn;
            this.symbol = symbol;
            this.price = price;
            this.percent = percent;
            this.premiumRatio = premiumRatio;
        }

        int contribution;//贡献额

        /**
         * Type 0, which is ITEM_TYPE_REAL, with change text taken from percent.
         */
        public StockItem(String nameCn, String symbol, Region region, double price, String percent) {
            super(region, 0);
            this.nameCn = nameCn;
            this.symbol = symbol;
            this.price = price;
            this.percent = percent;
        }

        double netFlow;

        public double getNetFlow() {
            return netFlow;
        }

        /**
         * Chains to the three-argument constructor, which sets region, type 0, name and symbol.
         */
        public StockItem(String nameCn, String symbol, Region region, double price, double ratio) {
            this(nameCn, symbol, region);
            this.price = price;
            this.ratio = ratio;
        }

        public StockItem(String nameCn, String symbol, Region region, double price, double ratio, String group, String category) {
            this(nameCn, symbol, region);
            this.price = price;
            this.ratio = ratio;
            this.group = group;
            this.category = category;
        }

        public StockItem(String nameCn, String symbol, Region region) {
            super(region, 0);
            this.nameCn = nameCn;
            this.symbol = symbol;
        }

        /**
         * Returns an immutable empty list; adding to it throws UnsupportedOperationException.
         */
        public List<String> getHeaders() {
            return Collections.emptyList();
        }


        /**
         * @return true:非正常|false:正常
         */
        public boolean isInactive() {
            // Inactive when the status is 3 or 4, or when the inherited suspension or delisting
            // checks report true.
            return status == 3 || status == 4 || isSuspension() || isDelisted();
        }

        public double getRatio() {
            return ratio;
        }

        public String getPercent() {
            return percent;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setContribution(int contribution) {
            this.contribution = contribution;
        }

        public void setHot(String hot) {
            this.hot = hot;
        }

        public boolean isHot() {
            // Exact, case-sensitive match on HOT; null is false.
            return "HOT".equals(hot);
        }

        String premiumRatio;//溢价率 ETF

        String group;//分组 ETF

        String category;//组名 ETF

        public String getPremiumRatioString() {
            // Adds a percent sign only when one is missing. Example: "12.5" becomes "12.5%",
            // "12.5%" stays the same, and null or "" is returned unchanged.
            if (!TextUtils.isEmpty(premiumRatio) && !premiumRatio.endsWith("%")) {
                return premiumRatio + "%";
            } else {
                return premiumRatio;
            }
        }

        public StockItem getAItem() {
            return aItem;
        }

        public void setAItem(StockItem aItem) {
            this.aItem = aItem;
        }

        /**
         * @return 返回形如 +0.73%
         */
        @Override
        public String getChangeRatioString() {
            // A non-empty percent string wins and is formatted together with the status. Otherwise
            // ratio is turned into a signed percentage, for example +0.73%.
            if (!TextUtils.isEmpty(percent)) {
                return AStockContract.getChangeRatio(percent, status);
            } else {
                return NumberUtil.doubleToSignedPercentageString(ratio);

            }
        }

        public int getRankingColumn0TextColor(Context context) {
            // Colors by the sign of the item's own period change or dividend value. An empty or
            // unknown key falls back to the theme's primary text color.
            if (!TextUtils.isEmpty(rankingKey0)) {
                switch (rankingKey0) {
                    case "priceChg3M"://3 m
                        return ColorConfigs.getColor(priceChg3M);
                    case "priceChg52W"://52 w
                        return ColorConfigs.getColor(priceChg52W);
                    case "divideRate":
                        return ColorConfigs.getColor(divideRate);
                }
            }
            return ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary);
        }

        /**
         * Own period values used when rankingKey0, rankingKey or rankingKey2 names them. They are
         * 0 when absent from JSON.
         */
        double priceChg6M, priceChg3M, priceChg52W;//6个月 3个月 52周
        double divideRate;//股息率

        /**
         * RI return figures. Of these, the column methods read only riReturn3Yr.
         */
        double riReturn5Yr, riReturn3Yr, riReturn2Yr, riReturn1Yr;//定投榜 5y 3y 2y 1y

        /**
         * Set by Topic.setRIData. It lets getRanking3rdColumnTextWithUnit take its switch even
         * when rankingKey is empty.
         */
        public boolean isRi = false;//是否为定投榜单数据

        /**
         * Must be present on RI items, because setRIData copies its symbol and name into the item.
         */
        RIContractInfo contractInfo;//定投榜

        public String getRanking2rdColumnText() {
            // rankingKey0 must be non-null, because a switch on a null string throws. It starts as
            // "" and setRIData resets it to "", so those paths reach the default branch and return
            // an empty string.
            switch (rankingKey0) {
                case "priceChg3M": // 3 m
                    return NumberUtil.doubleToSignPercentageString(priceChg3M, 2);
                case "priceChg52W": // 52 w
                    return NumberUtil.doubleToSignPercentageString(priceChg52W, 2);
                case "divideRate":
                    return NumberUtil.doubleToSignPercentageString(divideRate, 2);
                default:
                    return "";
            }
        }

        public Pair<String, String> getRanking3rdColumnTextWithUnit() {

            // Both alternatives need a ranking item. The isRi alternative only adds the case of an
            // empty rankingKey, which then goes to the default branch.
            if ((!TextUtils.isEmpty(rankingKey) && rankingItem != null) || (isRi && rankingItem != null)) {
                switch (rankingKey) {
                    case "amount":
                        // These cases return the number and the unit as two parts of a Pair, so
                        // the view can style them separately.
                        return NumberUtil.doubleBigToStringWithUnit(rankingItem.getAmount(), false, false);
                    case "volume":
                        return NumberUtil.doubleBigToStringWithUnit(rankingItem.getVolume(), false, false);
                    case "totalOpenInt":
                        // The boxed totals go through the pivot-based unit formatter instead of
                        // the big-number formatter used for amount and volume.
                        return NumberUtil.toStringWithUnitByPivot(rankingItem.getTotalOpenInt());
                    case "totalVolume":
                        return NumberUtil.toStringWithUnitByPivot(rankingItem.getTotalVolume());
                    default:
                        // Any other key reuses the single-string text, with an empty unit.
                        return new Pair<>(getRanking3rdColumnText(), "");
                }
            }
            // Placeholder text from the resource common_22, used when there is no ranking item.
            return new Pair<>(ResourceUtil.getString(R.string.common_22), "");
        }

        @Override
        public String getRanking3rdColumnText() {
            // Looks in two stages. The first stage needs a ranking item and reads it; the second
            // reads the item's own RI fields. A key that matches neither stage returns the
            // placeholder.
            if (!TextUtils.isEmpty(rankingKey) && rankingItem != null) {
                switch (rankingKey) {
                    case "changeRate":
                    // The overnight, pre-market and post-market keys fall through to the same
                    // changeRate value, just as getRankingValue does.
                    case "overnightChangeRate":
                    case "preHourTradingChangeRate":
                    case "postHourTradingChangeRate":
                        return NumberUtil.doubleToSignedPercentageString(rankingItem.getChangeRate());
                    case "amount":
                        return NumberUtil.doubleBigToStringWithUnit(rankingItem.getAmount(), false);
                    case "volume":
                        return NumberUtil.doubleBigToStringWithUnit(rankingItem.getVolume(), false);
                    case "totalOpenInt":
                        // The totals are boxed and may be null when absent, so null shows the
                        // placeholder instead of being unboxed.
                        return rankingItem.getTotalOpenInt() == null ? ResourceUtil.getString(R.string.common_22)
                                : NumberUtil.doubleBigToStringWithUnit(rankingItem.getTotalOpenInt().doubleValue(), false);
                    case "totalVolume":
                        return rankingItem.getTotalVolume() == null ? ResourceUtil.getString(R.string.common_22)
                                : NumberUtil.doubleBigToStringWithUnit(rankingItem.getTotalVolume().doubleValue(), false);
                    case "changeRate5Min":
                        return NumberUtil.doubleToSignedPercentageString(rankingItem.getChangeRate5Min());
                    case "impliedVol30Days":
                        return NumberUtil.doubleToPercentageString(rankingItem.getImpliedVol30Days());
                    case "turnoverRate":
                        return NumberUtil.doubleToPercentageString(rankingItem.getTurnoverRate());
                    case "amplitude":
                        return NumberUtil.doubleToPercentageString(rankingItem.getAmplitude());
                    case "callPutRatio":
                        return NumberUtil.formatNumber(rankingItem.getCallPutRatio(), 2);
                }
            }
            // Reached when there is no ranking item or when the first switch did not match.
            // Example: key riReturn3Yr with no ranking item formats riReturn3Yr as a signed
            // percentage with 2 decimals.
            if (!TextUtils.isEmpty(rankingKey)) {
                switch (rankingKey) {
                    case "riReturn3Yr":
                        return NumberUtil.doubleToSignPercentageString(riReturn3Yr, 2);
                    case "priceChg52W":
                        return NumberUtil.doubleToSignPercentageString(priceChg52W, 2);
                }
            }
            return ResourceUtil.getString(R.string.common_22);
        }

        @Override
        public int getRankingColumnTextColor(Context context) {
            // Extends the base colors with cprChangeRate and iv30DChangeRate, and adds the same
            // second stage for keys held on the item itself.
            if (!TextUtils.isEmpty(rankingKey) && rankingItem != null) {
                switch (rankingKey) {
                    case "changeRate":
                        return ColorConfigs.getColor(rankingItem.getChangeRate());
                    case "cprChangeRate":
                        return ColorConfigs.getColor(rankingItem.getCprChangeRate());
                    case "changeRate5Min":
                        return ColorConfigs.getColor(rankingItem.getChangeRate5Min());
                    case "iv30DChangeRate":
                        return ColorConfigs.getColor(rankingItem.getIv30DChangeRate());
                }
            }
            if (!TextUtils.isEmpty(rankingKey)) {
                switch (rankingKey) {
                    case "riReturn3Yr":
                        return ColorConfigs.getColor(riReturn3Yr);
                    case "priceChg52W":
                        return ColorConfigs.getColor(priceChg52W);
                }
            }
            return ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary);
        }


        /**
         * Color for the fourth column, chosen by rankingKey2. It uses the same two stages as the
         * other column methods, with the theme's primary text color as the fallback.
         */
        public int getRankingColumn2TextColor(Context context) {
            if ((!TextUtils.isEmpty(rankingKey2) && rankingItem != null)) {
                switch (rankingKey2) {
                    case "cprChangeRate":
                        return ColorConfigs.getColor(rankingItem.getCprChangeRate());
                    case "iv30DChangeRate":
                        return ColorConfigs.getColor(rankingItem.getIv30DChangeRate());
                }
            }

            if (!TextUtils.isEmpty(rankingKey2)) {
                switch (rankingKey2) {
                    case "riReturn3Yr":
                        return ColorConfigs.getColor(riReturn3Yr);
                }
            }
            return ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary);
        }

        /**
         * Ratio keys are shown as plain numbers with 2 decimals, while change keys get a signed
         * percentage.
         */
        public String getRanking4thColumnText() {
            if ((!TextUtils.isEmpty(rankingKey2) && rankingItem != null)) {
                switch (rankingKey2) {
                    case "changeRate":
                        return NumberUtil.doubleToSignedPercentageString(rankingItem.getChangeRate());

                    case "changeRate5Min":
                        return NumberUtil.doubleToSignedPercentageString(rankingItem.getChangeRate5Min());

                    case "iv30DChangeRate":
                        return NumberUtil.doubleToSignedPercentageString(rankingItem.getIv30DChangeRate());

                    case "callPutRatio":
                        return NumberUtil.formatNumber(rankingItem.getCallPutRatio(), 2);

                    case "cprChangeRate":
                        return NumberUtil.doubleToSignedPercentageString(rankingItem.getCprChangeRate());

                    case "percentile":
                        return NumberUtil.formatNumber(rankingItem.getPercentile(), 2);

                    case "callPutOIRatio":
                        return NumberUtil.formatNumber(rankingItem.getCallPutOIRatio(), 2);

                    case "ivHisVRatio":
                        return NumberUtil.formatNumber(rankingItem.getIvHisVRatio(), 2);
                }
            }

            if (!TextUtils.isEmpty(rankingKey2)) {
                switch (rankingKey2) {
                    case "riReturn3Yr":
                        return NumberUtil.doubleToSignPercentageString(riReturn3Yr, 2);
                }
            }
            return ResourceUtil.getString(R.string.common_22);
        }

        /**
         * 是否可以显示排序榜第四列数据
         */
        public boolean has4thColumnText() {
            // True only for the listed keys with a ranking item present. riReturn3Yr, which
            // getRanking4thColumnText can format without a ranking item, is not among them, so
            // this returns false for that key.
            if ((!TextUtils.isEmpty(rankingKey2) && rankingItem != null)) {
                switch (rankingKey2) {
                    case "changeRate":
                    case "changeRate5Min":
                    case "iv30DChangeRate":
                    case "callPutRatio":
                    case "cprChangeRate":
                    case "callPutOIRatio":
                    case "ivHisVRatio":
                    case "percentile":
                        return true;
                }
            }
            return false;
        }

        @Override
        public String getPortfolioPriceText() {
            // The string price from the JSON wins over the inherited price when it is non-empty,
            // and is parsed and then formatted by the parent.
            if (!TextUtils.isEmpty(lastPrice)) {
                return super.formatPrice(NumberUtil.parseDouble(lastPrice));
            } else {
                return super.getPortfolioPriceText();
            }
        }

        @Override
        public String getNameCN() {
            // Uses the inherited name field when it is non-empty, otherwise the parent's Chinese
            // name.
            if (!TextUtils.isEmpty(name)) {
                return name;
            } else {
                return super.getNameCN();
            }
        }


        @Override
        public int getChangeColor() {
            // Follows the same precedence as getChangeRatioString: the status color when percent
            // is present, otherwise the sign of ratio.
            if (!TextUtils.isEmpty(percent)) {
                return AStockContract.getChangeColor(status);
            } else {
                return ColorConfigs.getColor(ratio);
            }
        }

        @Override
        public double getLatestPrice() {
            // Parsed lastPrice takes precedence over the numeric price set by the constructors.
            if (!TextUtils.isEmpty(lastPrice)) {
                return NumberUtil.parseDouble(lastPrice);
            } else {
                return price;
            }
        }

        public String getContributionString() {
            // Plain integer text of the contribution amount.
            return Integer.toString(contribution);
        }

        public void setPremium(String premium) {
            this.premium = premium;
        }

        public StockItem getHkAdrItem() {
            return hkAdrItem;
        }

        public void setHkAdrItem(StockItem hkAdrItem) {
            this.hkAdrItem = hkAdrItem;
        }

        /**
         * Direction of the ADR premium or discount, stored as given.
         */
        int direction;//ADR顺差/逆差方向

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public String getPremiumString() {
            // Same rule as getPremiumRatioString, applied to the AH premium field.
            if (!TextUtils.isEmpty(premium) && !premium.endsWith("%")) {
                return premium + "%";
            } else {
                return premium;
            }
        }
    }

    /**
     * 定投榜合约信息
     */
    public static class RIContractInfo {
        /**
         * setRIData reads symbol and name; market and secType are only carried along.
         */
        public String symbol;
        public String market;
        public String name;
        public String secType;
    }

    /**
     * Connect flow section. data holds per-channel entries, and moneyFlowTotal is the figure
     * formatted by getFlowAmountSpannable.
     */
    public static class MarketWide {
        /**
         * Built once and reused, so each call to fromJsonArray does not create a new anonymous
         * TypeToken.
         */
        public static final Type TYPE_TOKEN_LIST = new TypeToken<ArrayList<MarketWide>>() {
        }.getType();

        String id;
        String name;
        long datetime;
        double moneyFlowTotal;
        List<MarketConnect> data;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getDatetime() {
            return datetime;
        }

        public void setDatetime(long datetime) {
            this.datetime = datetime;
        }

        public double getMoneyFlowTotal() {
            return moneyFlowTotal;
        }

        public void setMoneyFlowTotal(double moneyFlowTotal) {
            this.moneyFlowTotal = moneyFlowTotal;
        }

        public List<MarketConnect> getData() {
            return data;
        }

        public void setData(List<MarketConnect> data) {
            this.data = data;
        }

        public static List<MarketWide> fromJsonArray(JSONArray jsonArray) {
            // A null array returns a new empty list; otherwise the Gson result is returned as is.
            List<MarketWide> list = new ArrayList<>();
            if (jsonArray != null) {
                list = GsonHelper.fromJson(jsonArray.toString(), TYPE_TOKEN_LIST);
            }
            return list;
        }

        public String getDateString() {
            // datetime is passed unchanged to TimeUtil.toDate.
            return TimeUtil.toDate(datetime);
        }

        /**
         * 获取净流入，整体按涨跌着色，单位部分缩小显示
         */
        public Spannable getFlowAmountSpannable() {
            // The three-argument overload returns the formatted number and its unit as two
            // strings.
            Pair<String, String> pair = NumberUtil.doubleBigToStringWithUnit(moneyFlowTotal, false, false);
            String number = pair.first;
            String unit = pair.second;
            // With no unit the length stays 0, so the size span below covers an empty range.
            int unitLength = 0;
            if (!TextUtils.isEmpty(unit)) {
                unitLength = unit.length();
            }
            Spannable spannable = new SpannableString(number);
            if (!TextUtils.isEmpty(number)) {
                // The whole text is colored by the sign of moneyFlowTotal.
                spannable.setSpan(new ForegroundColorSpan(ColorConfigs.getColor(moneyFlowTotal)),
                        0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Shrinks the last unitLength characters of the first string to 65 percent.
                // Example: a six-character string with a one-character unit gets the span over
                // index 5 to 6.
                spannable.setSpan(new RelativeSizeSpan(0.65f),
                        number.length() - unitLength, number.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        }

        public String getFlowTitleString() {
            // Case-insensitive check on id: southbound_quota shows the flow-to-HK title, and any
            // other id, null included, shows the flow-to-A-share title.
            return ResourceUtil.getString("southbound_quota".equalsIgnoreCase(id)
                    ? R.string.common_net_flow_to_hk
                    : R.string.common_net_flow_to_ashare);
        }
    }

    /**
     * One channel of a connect flow. The string getters return an empty string when data is null.
     */
    public static class MarketConnect {
        String id;
        String name;
        ConnectData data;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ConnectData getData() {
            return data;
        }

        public void setData(ConnectData data) {
            this.data = data;
        }

        public String getNameWithRemain() {
            // Adds a localized suffix to the channel name.
            return name + ResourceUtil.getString(R.string.common_of_quota);
        }

        public String getNameWithNetInflow() {
            return name + ResourceUtil.getString(R.string.common_net_inf_1);
        }

        public String getBalanceString() {
            if (data != null) {
                // This overload returns a String, formatted with the two precision arguments
                // shown.
                return NumberUtil.doubleBigToStringWithUnit(data.getDailyBalance(), 2, 2);
            }
            return "";
        }

        public String getInflowString() {
            if (data != null) {
                return NumberUtil.doubleBigToStringWithUnit(data.getMoneyFlow(), 2, 2);
            }
            return "";
        }

        public double getInflow() {
            if (data != null) {
                return data.getMoneyFlow();
            }
            // A missing data object counts as zero inflow, so sorting or coloring by inflow still
            // works.
            return 0.0;
        }

        /**
         * 额度的百分比，如果大于1，按100%显示
         */
        public String getRemainderString() {
            if (data != null) {
                // Caps the ratio at 1.0 before formatting. Example: 0.35 passes through unchanged,
                // while 1.2 is shown as 1.0.
                return NumberUtil.doubleToPercentageString(Math.min(data.getRemainder(), 1.0));
            }
            return "";
        }

    }

    /**
     * Raw numbers for one connect channel, filled by Gson.
     */
    public static class ConnectData {
        long datetime;
        double moneyFlow;
        double dailyBalance;
        double remainder;

        public long getDatetime() {
            return datetime;
        }

        public void setDatetime(long datetime) {
            this.datetime = datetime;
        }

        public double getMoneyFlow() {
            return moneyFlow;
        }

        public void setMoneyFlow(double moneyFlow) {
            this.moneyFlow = moneyFlow;
        }

        public double getDailyBalance() {
            return dailyBalance;
        }

        public void setDailyBalance(double dailyBalance) {
            this.dailyBalance = dailyBalance;
        }

        public double getRemainder() {
            return remainder;
        }

        public void setRemainder(double remainder) {
            this.remainder = remainder;
        }
    }

    /**
     * ETF group with hand parsing in fromJson. hotETFList stays null when the JSON has no data
     * array.
     */
    public static class ETF {

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ETFBlock> getHotETFList() {
            return hotETFList;
        }

        public void setHotETFList(List<ETFBlock> hotETFList) {
            this.hotETFList = hotETFList;
        }

        String id;
        String name;
        List<ETFBlock> hotETFList;

        /**
         * A null object returns an ETF with null fields. id and name use optString, so missing
         * keys become empty strings.
         */
        public static ETF fromJson(JSONObject jsonResult) {
            ETF result = new ETF();
            if (jsonResult != null) {
                result.id = jsonResult.optString("id");
                result.name = jsonResult.optString("name");
                // Without a data array, hotETFList is not assigned. addDataSet then cannot append
                // to it, and its merge ends in the catch.
                JSONArray jsonArray = jsonResult.optJSONArray("data");
                if (jsonArray != null) {
                    List<ETFBlock> list = new ArrayList<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        // A non-array element gives null here, and ETFBlock.fromJson then returns
                        // a block with null fields. The list therefore keeps one entry per data
                        // element.
                        JSONArray subArray = jsonArray.optJSONArray(j);
                        list.add(ETFBlock.fromJson(subArray));
                    }
                    result.hotETFList = list;
                }
            }
            return result;
        }
    }

    /**
     * One hot ETF row. Array positions are 0 id, 1 name and 2 an ETF object.
     */
    public static class ETFBlock {
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public HotETF getHotETF() {
            return hotETF;
        }

        public void setHotETF(HotETF hotETF) {
            this.hotETF = hotETF;
        }

        String id;
        String name;
        HotETF hotETF;

        /**
         * A null array returns a block with all fields null.
         */
        public static ETFBlock fromJson(JSONArray jsonArray) {
            ETFBlock etfBlock = new ETFBlock();
            if (jsonArray != null) {
                etfBlock.id = jsonArray.optString(0);
                etfBlock.name = jsonArray.optString(1);
                JSONObject jsonHotETF = jsonArray.optJSONObject(2);
                // A missing or non-object element at position 2 is replaced by an empty object, so
                // hotETF is non-null whenever the array is, with empty strings in its fields.
                etfBlock.hotETF = HotETF.fromJson(jsonHotETF != null ? jsonHotETF : new JSONObject());
            }
            return etfBlock;
        }
    }

    /**
     * All values are kept as strings straight from the JSON, without numeric parsing.
     */
    public static class HotETF {
        String symbol;
        String status;
        String name;
        String lastPrice;//最新价格
        String changePercent;//涨跌幅
        String changeValue;//涨跌点数

        public String getChangePercent() {
            return changePercent;
        }

        public void setChangePercent(String changePercent) {
            this.changePercent = changePercent;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLastPrice() {
            return lastPrice;
        }

        public void setLastPrice(String lastPrice) {
            this.lastPrice = lastPrice;
        }

        public String getChangeValue() {
            return changeValue;
        }

        public void setChangeValue(String changeValue) {
            this.changeValue = changeValue;
        }

        public String getChangeRatioString() {
            // Appends a percent sign without checking whether one is already there.
            return changePercent + "%";
        }

        public String getChangeValueString() {
            return changeValue;
        }

        /**
         * jsonResult must be non-null. Missing keys become empty strings through optString.
         */
        public static HotETF fromJson(JSONObject jsonResult) {
            HotETF result = new HotETF();
            result.changePercent = jsonResult.optString("changePercent");
            result.symbol = jsonResult.optString("symbol");
            result.status = jsonResult.optString("status");
            result.name = jsonResult.optString("name");
            result.lastPrice = jsonResult.optString("lastPrice");
            result.changeValue = jsonResult.optString("changeValue");

            return result;
        }
    }

    /**
     * Index row built either from raw prices or from an A-share or HK contract.
     */
    public static class Index extends IBContract {

        /**
         * Gson list parse using an anonymous TypeToken for ArrayList of Index.
         */
        public static List<Index> listIndexFromString(String json) {
            return GsonHelper.fromJson(json, new TypeToken<ArrayList<Index>>() {
            }.getType());
        }

        /**
         * Region comes from the caller, and the price difference is left to IBContract.
         */
        public Index(String name, String symbol, Region region, double latestPrice, double preClose) {
            super(symbol, name, region, latestPrice, preClose);
        }

        /**
         * The region follows the first character of the symbol. Example: "012345" is set to SH and
         * "312345" to SZ. The symbol must be non-null.
         */
        public Index(AStockContract contract) {
            super(contract);
            // 以0开头的代码归为上交所，否则归为深交所
            if (contract.getSymbol().startsWith("0")) {
                setRegion(Region.SH);
            } else {
                setRegion(Region.SZ);
            }
        }

        /**
         * The region is not set here, unlike the A-share constructor, so whatever the parent
         * constructor chose is kept.
         */
        public Index(HKStockContract contract) {
            super(contract);
        }

        @Override
        public String getChangeString() {
            // Adds the change ratio after the parent's change text, separated by a space.
            return super.getChangeString() + " " + getChangeRatioString();
        }

        /**
         * Picks the change source in order: attached A-share contract, HK contract, futures
         * change, then latestPrice minus preClose. An exact zero change is not a rise, but an
         * invalid value counts as one.
         */
        private boolean isRise() {
            double change;
            if (aStockContract != null) {
                change = NumberUtil.parseDouble(aStockContract.getChangeValue());
            } else if (hkStockContract != null) {
                change = NumberUtil.parseDouble(hkStockContract.getChangeValue());
            } else if (isFuture()) {
                change = getChange();
            } else {
                change = latestPrice - preClose;
            }
            // 涨跌无效时按上涨处理
            return NumberUtil.invalid(change) || change > 0.0;
        }

        /**
         * The user preference for red meaning down swaps the two drawables. Rising uses green when
         * red means down, and red otherwise.
         */
        public int getBgResId() {
            boolean redDown = KernelPrefs.isRedDown();
            if (isRise()) {
                return redDown ? R.drawable.selector_item_round_rect_green : R.drawable.selector_item_round_rect_red;
            } else {
                return redDown ? R.drawable.selector_item_round_rect_red : R.drawable.selector_item_round_rect_green;
            }
        }
    }

    /**
     * Index and name pair inside DataVane, filled by Gson.
     */
    public static class LatestSummary {
        int index;
        String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

    }

    /**
     * Section with a name and the latest summary. toJson and fromJson give a Gson round trip.
     */
    public static class DataVane {
        String name;
        LatestSummary latestSummary;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public LatestSummary getLatestSummary() {
            return latestSummary;
        }

        public void setLatestSummary(LatestSummary latestSummary) {
            this.latestSummary = latestSummary;
        }

        /**
         * Serializes this instance with GsonHelper; fromJson reads the result back.
         */
        public String toJson() {
            return GsonHelper.toJson(this);
        }

        public static DataVane fromJson(String jsonResult) {
            return GsonHelper.fromJson(jsonResult, DataVane.class);
        }
    }

    /**
     * Gson-mapped category descriptor with id, name and security type strings.
     */
    public static class CategoryInfo {
        String categoryId;
        String name;
        String securityType;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSecurityType() {
            return securityType;
        }

        public void setSecurityType(String securityType) {
            this.securityType = securityType;
        }

        public static CategoryInfo fromJson(String jsonResult) {
            return GsonHelper.fromJson(jsonResult, CategoryInfo.class);
        }
    }

    /**
     * Declared as a non-static inner class, unlike its neighbors, so the Java language gives each
     * instance an implicit reference to an enclosing MarketDataset.
     */
    public class DigiccyItem {
        String name;
        String symbol;
        double lastPrice;
        String changeValue;
        String changePercent;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public double getLastPrice() {
            return lastPrice;
        }

        public void setLastPrice(double lastPrice) {
            this.lastPrice = lastPrice;
        }

        public String getChangeValue() {
            return changeValue;
        }

        public void setChangeValue(String changeValue) {
            this.changeValue = changeValue;
        }

        public String getChangePercent() {
            return changePercent;
        }

        public void setChangePercent(String changePercent) {
            this.changePercent = changePercent;
        }

        public String getChangePercentString() {
            // Adds a percent sign only when one is missing, and returns null or "" unchanged.
            if (!TextUtils.isEmpty(changePercent) && !changePercent.endsWith("%")) {
                return changePercent + "%";
            } else {
                return changePercent;
            }
        }

        public String getLastPriceString() {
            // Formats with the 5 and 5 precision arguments passed to NumberUtil.formatPrice.
            return NumberUtil.formatPrice(lastPrice, 5, 5);
        }

        public String getChangeValueString() {
            // The string change is parsed first, so the output format matches getLastPriceString.
            return NumberUtil.formatPrice(NumberUtil.parseDouble(changeValue), 5, 5);
        }

        public int getChangeColor() {
            // Color by the sign of the parsed change value.
            return ColorConfigs.getColor(NumberUtil.parseDouble(changeValue));
        }

        public IBContract toContract() {
            // Builds a contract whose region and security type are both the CC enum names.
            return new IBContract(symbol, name, Region.CC.name(), SecType.CC.name());
        }
    }

    /**
     * Category of digital currency items, filled by Gson.
     */
    public static class DigiccyCategory {
        String category;
        String categoryId;
        List<DigiccyItem> items;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public List<DigiccyItem> getItems() {
            return items;
        }

        public void setItems(List<DigiccyItem> items) {
            this.items = items;
        }

        /**
         * Gson list parse using an anonymous TypeToken for List of DigiccyCategory.
         */
        public static List<DigiccyCategory> fromJsonArray(String json) {
            return GsonHelper.fromJson(json, new TypeToken<List<DigiccyCategory>>() {
            }.getType());
        }
    }

    /**
     * Base of list items. It stores the item type, a price, an optional RankingItem and three
     * ranking key strings that choose which RankingItem value each column shows.
     */
    public static class MarketBaseItem extends IBContract {
        /**
         * One of the ITEM_TYPE_ constants of MarketDataset; StockItem constructors without a type
         * argument use 0.
         */
        int type;//item类型 参考ITEM_TYPE
        protected double price;
        protected RankingItem rankingItem;
        public String topicType;

        public String topicId;
        /**
         * All three keys start as empty strings, so the switches in subclasses see "" rather than
         * null unless a setter passes null.
         */
        protected String rankingKey0 = "";
        protected String rankingKey = "";  //rankingItem 对应中的key的名字 例如 changeRate 就是RankingItem中的getChangeRate()方法
        protected String rankingKey2 = "";


        /**
         * Only type and region are set here. Subclass constructors fill symbol, nameCn and price.
         */
        public MarketBaseItem(Region region, int type) {
            this.type = type;
            this.region = region;
        }

        @Override
        public String getFirstLineInfo() {
            // The preference swaps which of code and name shows on the first line;
            // getSecondLineInfo shows the other one.
            if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) {
                return getCode();
            } else {
                return getNameString();
            }
        }

        @Override
        public String getSecondLineInfo() {
            if (KernelPrefs.isPortfolioSwitchNameCodeEnable()) {
                return getNameString();
            } else {
                return getCode();
            }
        }

        public String getCode() {
            // Strips the symbol through IBContract.getPureSymbol before display.
            return IBContract.getPureSymbol(symbol);
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public RankingItem getRankingItem() {
            return rankingItem;
        }

        public void setRankingItem(RankingItem rankingItem) {
            this.rankingItem = rankingItem;
        }

        public String getRankingKey() {
            return rankingKey;
        }

        public void setRankingKey(String rankingKey) {
            this.rankingKey = rankingKey;
        }

        public String getRankingKey2() {
            return rankingKey2;
        }

        public String getRankingKey0() {
            return rankingKey0;
        }

        public void setRankingKey2(String rankingKey2) {
            this.rankingKey2 = rankingKey2;
        }

        /**
         * Numeric value behind the third column, used for comparing items. The overnight,
         * pre-market and post-market keys read changeRate. An unknown key, an empty key or a
         * missing ranking item returns 0.
         */
        public double getRankingValue() {
            if (!TextUtils.isEmpty(rankingKey) && rankingItem != null) {
                switch (rankingKey) {
                    case "changeRate":
                        return rankingItem.getChangeRate();

                    case "overnightChangeRate":
                        return rankingItem.getChangeRate();

                    case "preHourTradingChangeRate":
                        return rankingItem.getChangeRate();

                    case "postHourTradingChangeRate":
                        return rankingItem.getChangeRate();

                    case "changeRate5Min":
                        return rankingItem.getChangeRate5Min();

                    case "amount":
                        return rankingItem.getAmount();

                    case "volume":
                        return rankingItem.getVolume();

                    case "turnoverRate":
                        return rankingItem.getTurnoverRate();

                    case "amplitude":
                        return rankingItem.getAmplitude();
                }
            }
            return 0;
        }

        /**
         * Base formatting for the keys every item supports. StockItem overrides it and adds
         * option, open interest and RI keys.
         */
        public String getRanking3rdColumnText() {
            if (!TextUtils.isEmpty(rankingKey) && rankingItem != null) {
                switch (rankingKey) {
                    case "changeRate":
                        return NumberUtil.doubleToSignedPercentageString(rankingItem.getChangeRate());

                    case "changeRate5Min":
                        return NumberUtil.doubleToSignedPercentageString(rankingItem.getChangeRate5Min());

                    case "amount":
                        return NumberUtil.doubleBigToStringWithUnit(rankingItem.getAmount(), false);

                    case "volume":
                        return NumberUtil.doubleBigToStringWithUnit(rankingItem.getVolume(), false);
                    case "turnoverRate":
                        return NumberUtil.doubleToPercentageString(rankingItem.getTurnoverRate());
                    case "amplitude":
                        return NumberUtil.doubleToPercentageString(rankingItem.getAmplitude());
                }
            }
            return ResourceUtil.getString(R.string.common_22);
        }

        /**
         * Only the changeRate and changeRate5Min keys get a rise or fall color; everything else
         * uses the theme's primary text color.
         */
        public int getRankingColumnTextColor(Context context) {
            if (!TextUtils.isEmpty(rankingKey) && rankingItem != null) {
                switch (rankingKey) {
                    case "changeRate":
                        return ColorConfigs.getColor(rankingItem.getChangeRate());

                    case "changeRate5Min":
                        return ColorConfigs.getColor(rankingItem.getChangeRate5Min());
                }
            }
            return ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary);
        }

        /**
         * Returns NaN when there is no key or no ranking item. Callers must test with
         * Double.isNaN, because NaN never equals itself.
         */
        public double getRankingClose() {
            if (!TextUtils.isEmpty(rankingKey) && rankingItem != null) {
                return rankingItem.getClose();
            }
            return Double.NaN;
        }
    }

    /**
     * Gson-mapped ranking values. Primitive fields default to 0 when absent, while the boxed
     * totals and callPutOIRatio stay null.
     */
    public static class RankingItem {

        /**
         * Precomputed list type for Gson list parsing.
         */
        private static final Type TYPE_LIST =
                new TypeToken<List<RankingItem>>() {
                }.getType();

        String symbol;
        String market;
        String nameCN;

        /**
         * Raw numeric values selected by name through the ranking keys in MarketBaseItem and
         * StockItem.
         */
        double latestPrice;//最新价格
        double turnoverRate;//换手率
        double amount;//成交额
        double volume;//成交量
        double close;//收盘价
        double changeRate;//涨跌幅
        double changeRate5Min;//五分钟涨跌幅

        double impliedVol30Days;//30日隐含波动率
        double iv30DChangeRate;//30日隐含波动率变化比例
        double callPutRatio;
        double amplitude;//振幅


        double percentile;
        double ivHisVRatio;
        double cprChangeRate;
        /**
         * Boxed so that an absent value stays null instead of 0. getRanking3rdColumnText checks
         * the totals for null before unboxing them.
         */
        Double callPutOIRatio;
        Double totalVolume;
        Double totalOpenInt;

        public Double getCallPutOIRatio() {
            return callPutOIRatio;
        }

        public void setCallPutOIRatio(Double callPutOIRatio) {
            this.callPutOIRatio = callPutOIRatio;
        }

        public double getIvHisVRatio() {
            return ivHisVRatio;
        }

        public void setIvHisVRatio(double ivHisVRatio) {
            this.ivHisVRatio = ivHisVRatio;
        }

        public double getCprChangeRate() {
            return cprChangeRate;
        }

        public void setCprChangeRate(double cprChangeRate) {
            this.cprChangeRate = cprChangeRate;
        }

        public double getPercentile() {
            return percentile;
        }

        public void setPercentile(double percentile) {
            this.percentile = percentile;
        }

        public double getClose() {
            return close;
        }

        public void setClose(double close) {
            this.close = close;
        }

        public Double getTotalVolume() {
            return totalVolume;
        }

        public void setTotalVolume(Double totalVolume) {
            this.totalVolume = totalVolume;
        }

        public Double getTotalOpenInt() {
            return totalOpenInt;
        }

        public void setTotalOpenInt(Double totalOpenInt) {
            this.totalOpenInt = totalOpenInt;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getNameCN() {
            return nameCN;
        }

        public void setNameCN(String nameCN) {
            this.nameCN = nameCN;
        }

        public double getLatestPrice() {
            return latestPrice;
        }

        public void setLatestPrice(double latestPrice) {
            this.latestPrice = latestPrice;
        }

        public double getTurnoverRate() {
            return turnoverRate;
        }

        public void setTurnoverRate(double turnoverRate) {
            this.turnoverRate = turnoverRate;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getVolume() {
            return volume;
        }

        public void setVolume(double volume) {
            this.volume = volume;
        }

        public double getAmplitude() {
            return amplitude;
        }

        public void setAmplitude(double amplitude) {
            this.amplitude = amplitude;
        }

        public double getChangeRate5Min() {
            return changeRate5Min;
        }

        public void setChangeRate5Min(double changeRate5Min) {
            this.changeRate5Min = changeRate5Min;
        }

        public double getChangeRate() {
            return changeRate;
        }

        public void setChangeRate(double changeRate) {
            this.changeRate = changeRate;
        }

        public double getImpliedVol30Days() {
            return impliedVol30Days;
        }

        public void setImpliedVol30Days(double impliedVol30Days) {
            this.impliedVol30Days = impliedVol30Days;
        }

        public double getIv30DChangeRate() {
            return iv30DChangeRate;
        }

        public void setIv30DChangeRate(double iv30DChangeRate) {
            this.iv30DChangeRate = iv30DChangeRate;
        }

        public double getCallPutRatio() {
            return callPutRatio;
        }

        public void setCallPutRatio(double callPutRatio) {
            this.callPutRatio = callPutRatio;
        }
    }

}
