/*
 * Holds a stock's analysis payload as plain classes that GsonHelper fills from JSON: analyst
 * targets and rating counts, news sentiment and buzz, insider trades, price-trend points and
 * signal backtests. AnalysisData is the root. HotTradingStock, Insider, NewsSentiment and
 * AnalystOverview can also be parsed alone through their fromJson methods, and News, AnalystRating
 * and PriceTrendItem through their listFromJson methods. The enums carry @SerializedName aliases
 * so that several spellings of one label land on the same constant. Besides accessors, the classes
 * turn raw numbers and labels into display text and colours through ResourceUtil, and
 * isValid-style checks decide whether a section has enough data to show. Instances share no state
 * beyond the enum constants and the static TypeToken list types, though two date getters write
 * their reformatted value back into their own field.
 */
package com.quaroza.kernel.data.quote.fundamental;

import android.text.TextUtils;

import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.quaroza.kernel.data.quote.StockMarket;
import com.quaroza.tigerkernel.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Root container for one stock's analysis. The four fields are public and also have accessors, so
 * callers may read them either way. A field stays null when its section is absent from the parsed
 * JSON.
 */
public class AnalysisData {
    /**
     * Bound to JSON by field name, as every unannotated field in this file is, so renaming a field
     * changes which key fills it.
     */
    public NewsSentiment newsSentiment;
    public Insider insider;
    public AnalystOverview analystOverview;
    public List<PriceTrendItem> priceTrendItems;

    public AnalysisData() {
    }

    public AnalystOverview getAnalystOverview() {
        return analystOverview;
    }

    public void setAnalystOverview(AnalystOverview analystOverview) {
        this.analystOverview = analystOverview;
    }

    public NewsSentiment getNewsSentiment() {
        return newsSentiment;
    }

    public void setNewsSentiment(NewsSentiment newsSentiment) {
        this.newsSentiment = newsSentiment;
    }

    public List<PriceTrendItem> getPriceTrendItems() {
        return priceTrendItems;
    }

    public void setPriceTrendItems(List<PriceTrendItem> priceTrendItems) {
        this.priceTrendItems = priceTrendItems;
    }

    public Insider getInsider() {
        return insider;
    }

    public void setInsider(Insider insider) {
        this.insider = insider;
    }

    /**
     * Decides whether the analysis has anything worth showing. Only two inputs count: a non-zero
     * analyst price target, or a NewsBuzz whose own isValid holds. Math.abs lets a negative target
     * also pass, and a target of 0 or NaN fails. Insider data and price-trend points never affect
     * the result, so a payload that has only those sections reports false.
     */
    public boolean isValid() {
        if (analystOverview != null && Math.abs(analystOverview.getPriceTarget()) > 0) {
            return true;
        }
        if (newsSentiment != null && newsSentiment.getNewsBuzz() != null && newsSentiment.getNewsBuzz().isValid()) {
            return true;
        }
        return false;
    }

    /**
     * One news headline for a ticker, with its source site, timestamps, link and a sentiment
     * label. It is parsed in bulk through listFromJson.
     */
    public static class News {
        String ticker;
        String companyName;
        String siteName;
        String title;
        String stockType;
        String date;
        String addedOn;
        String urlString;
        Sentiment sentiment;

        /**
         * The sentiment starts as Sentiment.NULL, so a headline whose JSON has no sentiment key
         * still has a non-null label. An explicit JSON null, or a label matching none of the
         * enum's serialized names, can still leave the field null, which is why
         * getRecommendationString checks for null.
         */
        public News() {
            sentiment = Sentiment.NULL;
        }

        public String getUrlString() {
            return urlString;
        }

        public void setUrlString(String urlString) {
            this.urlString = urlString;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Sentiment getSentiment() {
            return sentiment;
        }

        public void setSentiment(Sentiment sentiment) {
            this.sentiment = sentiment;
        }

        public String getSiteName() {
            return siteName;
        }

        public void setSiteName(String siteName) {
            this.siteName = siteName;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTicker() {
            return ticker;
        }

        public void setTicker(String ticker) {
            this.ticker = ticker;
        }

        public String getAddedOn() {
            return addedOn;
        }

        public void setAddedOn(String addedOn) {
            this.addedOn = addedOn;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getStockType() {
            return stockType;
        }

        public void setStockType(String stockType) {
            this.stockType = stockType;
        }

        /**
         * Parses a JSON array of news objects into a list, using TYPE_LIST to give the parser the
         * element type that erasure would otherwise hide.
         */
        public static List<News> listFromJson(String json) {
            return GsonHelper.fromJson(json, TYPE_LIST);
        }

        /**
         * The anonymous TypeToken subclass captures the full generic type ArrayList<News> at
         * runtime. Passing a plain List.class would not tell the parser to build News elements.
         */
        private static final Type TYPE_LIST = new TypeToken<ArrayList<News>>() {
                }.getType();

        /**
         * Turns the stored timestamp into short month/day and time text. A value whose date and
         * time are separated by "T" is first rewritten with a space so that it fits the pattern
         * yyyy-MM-dd HH:mm:ss, then reformatted as MM/dd HH:mm. The method needs date to be set.
         */
        public String getShortDateString() {
            // The rewritten value is stored back into the date field, so after the first call
            // getDate returns the space-separated form. A second call finds no "T" and parses the
            // same text again.
            date = date.replace("T", " ");
            return TimeUtil.toString(TimeUtil.fromString(date, "yyyy-MM-dd HH:mm:ss"), "MM/dd HH:mm");
        }

        /**
         * Collapses the five-level sentiment into three display words. STRONG_POSITIVE and
         * POSITIVE both show POSITIVE's name, the two negative levels show NEGATIVE's name, and
         * NEUTRAL shows its own. NULL and a null field both fall back to NULL's name.
         */
        public String getRecommendationString() {
            String recommendString;
            if (sentiment == null) {
                return Sentiment.NULL.getName();
            }
            switch (sentiment) {
                case STRONG_POSITIVE:
                case POSITIVE:
                    recommendString = Sentiment.POSITIVE.getName();
                    break;
                case STRONG_NEGATIVE:
                case NEGATIVE:
                    recommendString = Sentiment.NEGATIVE.getName();
                    break;
                case NEUTRAL:
                    recommendString = Sentiment.NEUTRAL.getName();
                    break;
                default:
                    recommendString = Sentiment.NULL.getName();
            }
            return recommendString;
        }
    }

    /**
     * One point of a price trend series: a time value paired with a price.
     */
    public static class PriceTrendItem {
        long time;
        double price;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        private static final Type TYPE_LIST = new TypeToken<ArrayList<PriceTrendItem>>() {
                }.getType();

        /**
         * Unlike the other list parsers, this one takes an already-parsed JsonElement rather than
         * a String, so the caller can hand over a subtree of a larger response.
         */
        public static List<PriceTrendItem> listFromJson(JsonElement json) {
            return GsonHelper.fromJson(json, TYPE_LIST);
        }
    }

    /**
     * Result of a hot-trading screen: a list of signal strategies with backtest figures, and a
     * list of stocks, each tagged with the events that triggered it. Stocks are linked to signals
     * only through matching SignalType values, never by reference.
     */
    public static class HotTradingStock {
        List<Signal> signals;
        List<Stock> stocks;

        public HotTradingStock() {
        }

        public static HotTradingStock fromJson(String json) {
            return GsonHelper.fromJson(json, HotTradingStock.class);
        }

        public List<Signal> getSignals() {
            return signals;
        }

        public void setSignals(List<Signal> signals) {
            this.signals = signals;
        }

        public List<Stock> getStocks() {
            return stocks;
        }

        public void setStocks(List<Stock> stocks) {
            this.stocks = stocks;
        }

        /**
         * Both lists must pass the CollectionUtil.isEmpty check. Signals without stocks, or stocks
         * without signals, make the whole result invalid.
         */
        public boolean isValid() {
            return !CollectionUtil.isEmpty(signals) && !CollectionUtil.isEmpty(stocks);
        }

        /**
         * Drops signals that report zero matching stocks by mutating the signals list in place, so
         * every holder of that list sees the removal. The list must therefore support remove.
         */
        public void removeInvalidSignal() {
            if (!CollectionUtil.isEmpty(signals)) {
                // Removing through the iterator rather than through the list is what lets elements
                // be deleted while the loop walks the list. A list.remove call inside a for-each
                // would make the next iteration throw ConcurrentModificationException.
                Iterator<Signal> iterator = signals.iterator();
                while (iterator.hasNext()) {
                    Signal signal = iterator.next();
                    if (signal.getNumberOfStocks() == 0) {
                        iterator.remove();
                    }
                }
            }
        }

        /**
         * Builds a new list, in the original order, of the stocks that have at least one event of
         * the given type. The result is never null. It is empty when stocks is empty or when
         * nothing matches, and a stock with several matching events appears only once.
         */
        public List<Stock> getStocksBySignalType(SignalType type) {
            List<Stock> result = new ArrayList<>();
            if (!CollectionUtil.isEmpty(stocks)) {
                for (Stock stock : stocks) {
                    if (stock.hasSignalTypeEvent(type)) {
                        result.add(stock);
                    }
                }
            }
            return result;
        }

        /**
         * A stock in the hot-trading result, with its market, an overall strength score and the
         * events behind it.
         */
        public static class Stock {
            private StockMarket stockMarket;
            String ticker;
            String companyName;
            int strength;
            List<Event> events;

            public StockMarket getStockMarket() {
                return stockMarket;
            }

            public void setStockMarket(StockMarket stockMarket) {
                this.stockMarket = stockMarket;
            }

            public String getTicker() {
                return ticker;
            }

            public void setTicker(String ticker) {
                this.ticker = ticker;
            }

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public int getStrength() {
                return strength;
            }

            public void setStrength(int strength) {
                this.strength = strength;
            }

            public List<Event> getEvents() {
                return events;
            }

            public void setEvents(List<Event> events) {
                this.events = events;
            }

            /**
             * Maps strength onto a star rating by dividing by 20 with float division. For example,
             * 100 gives 5.0 and 70 gives 3.5, where integer division would have truncated 70 to 3.
             */
            public float getStrengthStar() {
                return strength / 20f;
            }

            /**
             * Returns on the first event whose type equals the argument, compared by identity,
             * which is safe for enum constants. A null argument matches only an event whose type
             * is null.
             */
            public boolean hasSignalTypeEvent(SignalType signalType) {
                if (!CollectionUtil.isEmpty(events)) {
                    for (Event event : events) {
                        if (event.getType() == signalType) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }

        /**
         * One triggering event for a stock: its signal type, rating, an English reason text, a
         * strength and the insider operations behind it.
         */
        public static class Event {
            SignalType type;
            String rating;
            String reason;
            int strength;
            List<Operation> operations;

            public SignalType getType() {
                return type;
            }

            public void setType(SignalType type) {
                this.type = type;
            }

            public String getRating() {
                return rating;
            }

            public void setRating(String rating) {
                this.rating = rating;
            }

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public int getStrength() {
                return strength;
            }

            public void setStrength(int strength) {
                this.strength = strength;
            }

            public List<Operation> getOperations() {
                return operations;
            }

            public void setOperations(List<Operation> operations) {
                this.operations = operations;
            }

            /**
             * Turns the English reason into localized text by recognising one of four sentence
             * shapes and passing the extracted fragment to a matching string resource. The checks
             * run in order and the first one that matches wins. An empty or null reason yields a
             * default resource string, and text that fits none of the shapes is returned
             * unchanged.
             */
            public String getReasonString() {
                // TextUtils.isEmpty is true for both null and "", so the contains calls below
                // never see a null reason.
                if (TextUtils.isEmpty(reason)) {
                    return ResourceUtil.getString(R.string.common_recommend_reason_);
                }
                // Any exception in the parsing below, most likely StringIndexOutOfBoundsException
                // when an expected marker is missing or appears before the start marker, is caught
                // and the raw reason is returned instead.
                try {
                    // This shape keeps everything before the first " of". For example, "5 owners
                    // bought shares of the firm" passes "5 owners bought shares" to the resource.
                    // If " of" is absent, indexOf returns -1, substring throws, and the catch
                    // returns the raw text.
                    if (reason.contains("owners bought shares")) {
                        String substring = reason.substring(0, reason.indexOf(" of"));
                        return ResourceUtil.getString(R.string.common_recommend_reasons_of_the_companys, substring);
                    } else if (reason.contains("There were")) {
                        // Extracts the text between "There were" and the first " Buy", then trims
                        // it. For example, "There were 4 Buy trades" yields " 4" and then "4". The
                        // marker match is case-sensitive, so " buy" in lowercase would not be
                        // found and the catch would apply.
                        String substring = reason.substring(reason.indexOf("There were") + "There were".length(), reason.indexOf(" Buy"));
                        if (!TextUtils.isEmpty(substring)) {
                            substring = substring.trim();
                        }
                        return ResourceUtil.getString(R.string.common_recommend_reasonthere_were_s_buy, substring);
                    } else if (reason.contains("Top")) {
                        // Takes what lies between "Top" and " insider", so "Top 3 insiders
                        // increased" yields "3" after trimming. The check uses contains, so "Top"
                        // anywhere in the sentence selects this branch, and a reason that reaches
                        // this point containing "Top" without " insider" falls through to the raw
                        // text.
                        String substring = reason.substring(reason.indexOf("Top") + "Top".length(), reason.indexOf(" insider"));
                        if (!TextUtils.isEmpty(substring)) {
                            substring = substring.trim();
                        }
                        return ResourceUtil.getString(R.string.common_recommend_reasontop_s_insider_increased, substring);
                    } else if (reason.contains("one of the company")) {
                        // Keeps the text before the first comma, so "CEO, one of the company
                        // officers" passes "CEO". Without a comma, indexOf returns -1 and the
                        // catch returns the raw reason.
                        String substring = reason.substring(0, reason.indexOf(","));
                        return ResourceUtil.getString(R.string.common_recommend_reasonx_one_of_the, substring);
                    } else {
                        return reason;
                    }
                } catch (Exception exp) {
                    return reason;
                }
            }
        }

        /**
         * One insider operation listed under an event: who acted and when.
         */
        public static class Operation {
            String insiderName;
            String date;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getInsiderName() {
                return insiderName;
            }

            public void setInsiderName(String insiderName) {
                this.insiderName = insiderName;
            }

            /**
             * Same "T"-to-space rewrite and write-back as News.getShortDateString, but the output
             * shows year, month and day (yyyy/MM/dd) with no time. The method needs date to be
             * set.
             */
            public String getShortDateString() {
                date = date.replace("T", " ");
                return TimeUtil.toString(TimeUtil.fromString(date, "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd");
            }
        }

        /**
         * Backtest summary for one signal strategy: annualized returns overall and relative to
         * sector and S&P 500, position and stock counts, per-benchmark average returns and
         * detailed yearly figures.
         */
        public static class Signal {
            SignalType why;
            double annualizedReturn;
            double annualizedReturnOverSector;
            double annualizedReturnOverSnP500;
            long numberOfBacktestPositions;
            int numberOfStocks;
            List<BenchmarkReturn> benchmarkReturn;
            Detail details;

            public double getAnnualizedReturn() {
                return annualizedReturn;
            }

            public void setAnnualizedReturn(double annualizedReturn) {
                this.annualizedReturn = annualizedReturn;
            }

            public double getAnnualizedReturnOverSector() {
                return annualizedReturnOverSector;
            }

            public void setAnnualizedReturnOverSector(double annualizedReturnOverSector) {
                this.annualizedReturnOverSector = annualizedReturnOverSector;
            }

            public double getAnnualizedReturnOverSnP500() {
                return annualizedReturnOverSnP500;
            }

            public void setAnnualizedReturnOverSnP500(double annualizedReturnOverSnP500) {
                this.annualizedReturnOverSnP500 = annualizedReturnOverSnP500;
            }

            public SignalType getWhy() {
                return why;
            }

            public void setWhy(SignalType why) {
                this.why = why;
            }

            public long getNumberOfBacktestPositions() {
                return numberOfBacktestPositions;
            }

            public void setNumberOfBacktestPositions(long numberOfBacktestPositions) {
                this.numberOfBacktestPositions = numberOfBacktestPositions;
            }

            public int getNumberOfStocks() {
                return numberOfStocks;
            }

            public void setNumberOfStocks(int numberOfStocks) {
                this.numberOfStocks = numberOfStocks;
            }

            public List<BenchmarkReturn> getBenchmarkReturn() {
                return benchmarkReturn;
            }

            public void setBenchmarkReturn(List<BenchmarkReturn> benchmarkReturn) {
                this.benchmarkReturn = benchmarkReturn;
            }

            public Detail getDetails() {
                return details;
            }

            public void setDetails(Detail details) {
                this.details = details;
            }

            /**
             * Formats the average return recorded for one benchmark as a signed percentage. The
             * stored value is treated as a percent number and divided by 100 first, so 12.5 is
             * passed as 0.125. It returns "" when the list is empty, the benchmark is null or no
             * entry matches. If several entries share a benchmark, the first one wins.
             */
            public String getAvgReturn(Benchmark benchmark) {
                if (!CollectionUtil.isEmpty(benchmarkReturn) && benchmark != null) {
                    // Inside this loop the name benchmarkReturn refers to the loop element. The
                    // list field is only evaluated once, in the loop header, before the element
                    // name takes over.
                    for (BenchmarkReturn benchmarkReturn : benchmarkReturn) {
                        if (benchmark == benchmarkReturn.getBenchmark()) {
                            return NumberUtil.doubleToSignedPercentageString(benchmarkReturn.getValue() / 100);
                        }
                    }
                }
                return "";
            }
        }

        /**
         * Detail figures for a signal: counts of positive transactions overall and relative to the
         * benchmarks, plus a per-year return list.
         */
        public static class Detail {
            long positiveTransactionNum;
            long positiveTransactionNumOverSector;
            long positiveTransactionNumOverSnP500;
            List<YearlyReturn> yearlyReturns;

            public long getPositiveTransactionNum() {
                return positiveTransactionNum;
            }

            public void setPositiveTransactionNum(long positiveTransactionNum) {
                this.positiveTransactionNum = positiveTransactionNum;
            }

            public long getPositiveTransactionNumOverSnP500() {
                return positiveTransactionNumOverSnP500;
            }

            public void setPositiveTransactionNumOverSnP500(long positiveTransactionNumOverSnP500) {
                this.positiveTransactionNumOverSnP500 = positiveTransactionNumOverSnP500;
            }

            public long getPositiveTransactionNumOverSector() {
                return positiveTransactionNumOverSector;
            }

            public void setPositiveTransactionNumOverSector(long positiveTransactionNumOverSector) {
                this.positiveTransactionNumOverSector = positiveTransactionNumOverSector;
            }

            public List<YearlyReturn> getYearlyReturns() {
                return yearlyReturns;
            }

            public void setYearlyReturns(List<YearlyReturn> yearlyReturns) {
                this.yearlyReturns = yearlyReturns;
            }

            /**
             * Returns at most the last eight yearly entries when CollectionUtil.moreThan reports
             * more than eight. Otherwise it returns the field itself, which may be shorter or
             * null.
             */
            public List<YearlyReturn> getLastEightYearReturns() {
                if (CollectionUtil.moreThan(yearlyReturns, 8)) {
                    // subList returns a view backed by yearlyReturns, not a copy. With 10 entries
                    // it covers indices 2 through 9, and changes to the backing list show through
                    // the view.
                    return yearlyReturns.subList(yearlyReturns.size() - 8, yearlyReturns.size());
                }
                return yearlyReturns;
            }
        }

        /**
         * One benchmark's average return inside a signal, read by Signal.getAvgReturn.
         */
        public static class BenchmarkReturn {
            /**
             * The JSON key is the Java keyword "return", which cannot be a field name, so the
             * annotation binds that key to value.
             */
            @SerializedName("return")
            double value;
            Benchmark benchmark;

            public Benchmark getBenchmark() {
                return benchmark;
            }

            public void setBenchmark(Benchmark benchmark) {
                this.benchmark = benchmark;
            }

            public double getValue() {
                return value;
            }

            public void setValue(double value) {
                this.value = value;
            }
        }

        /**
         * Returns for one calendar year: absolute, and excess over sector and over the S&P 500.
         */
        public static class YearlyReturn {
            int year;
            double returns;
            double returnsOverSector;
            double returnsOverSnP;

            public int getYear() {
                return year;
            }

            public void setYear(int year) {
                this.year = year;
            }

            public double getReturns() {
                return returns;
            }

            public void setReturns(double returns) {
                this.returns = returns;
            }

            public double getReturnsOverSector() {
                return returnsOverSector;
            }

            public void setReturnsOverSector(double returnsOverSector) {
                this.returnsOverSector = returnsOverSector;
            }

            public double getReturnsOverSnP() {
                return returnsOverSnP;
            }

            public void setReturnsOverSnP(double returnsOverSnP) {
                this.returnsOverSnP = returnsOverSnP;
            }
        }
    }

    /**
     * Insider-trading section: a confidence score, individual transactions, monthly buy and sell
     * aggregates, and a trend number. It can be parsed alone through fromJson.
     */
    public static class Insider {

        public Insider() {
        }

        /**
         * Parses a standalone insider JSON object. Fields whose keys are missing keep Java
         * defaults: null for the lists and the signal, 0 for trend.
         */
        public static Insider fromJson(String json) {
            return GsonHelper.fromJson(json, Insider.class);
        }

        ConfidenceSignal confidenceSignal;
        List<Transaction> transactions;
        List<YearlyTransaction> yearlyInsiderTransactions;
        double trend;

        public ConfidenceSignal getConfidenceSignal() {
            return confidenceSignal;
        }

        public void setConfidenceSignal(ConfidenceSignal confidenceSignal) {
            this.confidenceSignal = confidenceSignal;
        }

        public List<Transaction> getTransactions() {
            return transactions;
        }

        public void setTransactions(List<Transaction> transactions) {
            this.transactions = transactions;
        }

        public List<YearlyTransaction> getYearlyInsiderTransactions() {
            return yearlyInsiderTransactions;
        }

        public void setYearlyInsiderTransactions(List<YearlyTransaction> yearlyInsiderTransactions) {
            this.yearlyInsiderTransactions = yearlyInsiderTransactions;
        }

        public double getTrend() {
            return trend;
        }

        public void setTrend(double trend) {
            this.trend = trend;
        }

        /**
         * Decides whether the monthly aggregates can be charted. The list must be non-empty, at
         * least one month must have a non-zero buy or sell count, and the list must also pass
         * CollectionUtil.isEqual with 12. A year of all-zero months is rejected even when the
         * count check passes.
         */
        public boolean isYearlyTransactionsValid() {
            if(CollectionUtil.isEmpty(yearlyInsiderTransactions)){
                return false;
            }
            boolean valid = false;
            for(YearlyTransaction transaction : yearlyInsiderTransactions){
                if(transaction.getBuyCount() != 0 || transaction.getSellCount() != 0){
                    valid = true;
                    break;
                }
            }
            // The loop has already stopped at the first active month, so the count check runs only
            // after activity was found or the whole list was scanned.
            return valid && CollectionUtil.isEqual(yearlyInsiderTransactions,12);
        }

        /**
         * Insider confidence scores: a free-form score string and numeric sector and stock scores.
         */
        public static class ConfidenceSignal {
            String score;
            double sectorScore;
            double stockScore;

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public double getSectorScore() {
                return sectorScore;
            }

            public void setSectorScore(double sectorScore) {
                this.sectorScore = sectorScore;
            }

            public double getStockScore() {
                return stockScore;
            }

            public void setStockScore(double stockScore) {
                this.stockScore = stockScore;
            }

            /**
             * Valid when either numeric score is strictly positive. Both at 0, which is also their
             * value when the keys are missing, means there is nothing to show.
             */
            public boolean isValid() {
                return getSectorScore() > 0 || getStockScore() > 0;
            }

            /**
             * Gives the stock score as the position value, the same role NewsSentiment.getLocate
             * plays for news scores.
             */
            public double getLocate() {
                return getStockScore();
            }
        }

        /**
         * One insider trade: the action kind, the insider's name and position, a date string, a
         * star rating kept as text, and an amount.
         */
        public static class Transaction {
            TransactionAction transaction;
            String insiderName;
            String position;
            String date;
            String stars;
            double amount;

            public TransactionAction getTransaction() {
                return transaction;
            }

            public void setTransaction(TransactionAction transaction) {
                this.transaction = transaction;
            }

            public String getInsiderName() {
                return insiderName;
            }

            public void setInsiderName(String insiderName) {
                this.insiderName = insiderName;
            }

            public String getPosition() {
                return position;
            }

            public void setPosition(String position) {
                this.position = position;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getStars() {
                return stars;
            }

            public void setStars(String stars) {
                this.stars = stars;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            /**
             * Unlike the other getters here, this one prefixes the raw date with a localized label
             * and a space. The raw value can only be set, never read back unchanged, so code that
             * needs the bare date must not use this getter.
             */
            public String getDate() {
                return ResourceUtil.getString(R.string.common_trading_hours) + " " + date;
            }

            /**
             * Converts the textual stars field to a float through NumberUtil.parseFloat. What a
             * missing or non-numeric value produces depends on that helper.
             */
            public float getStartValue() {
                return NumberUtil.parseFloat(stars);
            }

            /**
             * Shortens names longer than 13 characters by turning the last space-separated word
             * into its initial plus a period. For example, "Aaaa Bbbbbb Cccccc" (18 characters)
             * becomes "Aaaa Bbbbbb C.". Names of 13 characters or fewer, and null or empty names,
             * come back unchanged.
             */
            public String getInsiderNameLimited() {
                if (!TextUtils.isEmpty(insiderName) && insiderName.length() > 13) {
                    // Splitting on a single space drops trailing empty strings, as String.split
                    // always does. A long name with no spaces is one token, so it collapses to its
                    // first character and a period.
                    String[] split = insiderName.split(" ");
                    if (split.length > 0 && !TextUtils.isEmpty(split[split.length - 1])) {
                        // The emptiness check covers a last token that is empty, for example when
                        // the whole name is spaces.
                        split[split.length - 1] = split[split.length - 1].charAt(0) + ".";
                    }
                    return TextUtils.join(" ", split);
                }
                return insiderName;
            }

            /**
             * Only the two buy actions get the buy colour. Both sell actions, and a null or
             * unknown action, get the sell colour.
             */
            public int getTransactionColor(){
                if(TransactionAction.INFORMATIVE_BUY == getTransaction()
                        || TransactionAction.UNINFORMATIVE_BUY == getTransaction()){
                    return ResourceUtil.getColor(R.color.pie_chart_strong_buy);
                }else{
                    return ResourceUtil.getColor(R.color.pie_chart_strong_sell);
                }
            }
        }

        /**
         * Monthly insider aggregates: plain and discretionary buy and sell counts, and the
         * matching amounts.
         */
        public static class YearlyTransaction {
            int month;
            int year;
            long buyCount;
            long sellCount;
            long discretionaryBuyCount;
            long discretionarySellCount;
            double buyAmount;
            double sellAmount;
            double discretionaryBuyAmount;
            double discretionarySellAmount;

            public int getMonth() {
                return month;
            }

            public void setMonth(int month) {
                this.month = month;
            }

            public int getYear() {
                return year;
            }

            public void setYear(int year) {
                this.year = year;
            }

            public long getBuyCount() {
                return buyCount;
            }

            public void setBuyCount(long buyCount) {
                this.buyCount = buyCount;
            }

            public long getSellCount() {
                return sellCount;
            }

            public void setSellCount(long sellCount) {
                this.sellCount = sellCount;
            }

            public long getDiscretionaryBuyCount() {
                return discretionaryBuyCount;
            }

            public void setDiscretionaryBuyCount(long discretionaryBuyCount) {
                this.discretionaryBuyCount = discretionaryBuyCount;
            }

            public long getDiscretionarySellCount() {
                return discretionarySellCount;
            }

            public void setDiscretionarySellCount(long discretionarySellCount) {
                this.discretionarySellCount = discretionarySellCount;
            }

            public double getBuyAmount() {
                return buyAmount;
            }

            public void setBuyAmount(double buyAmount) {
                this.buyAmount = buyAmount;
            }

            public double getSellAmount() {
                return sellAmount;
            }

            public void setSellAmount(double sellAmount) {
                this.sellAmount = sellAmount;
            }

            public double getDiscretionaryBuyAmount() {
                return discretionaryBuyAmount;
            }

            public void setDiscretionaryBuyAmount(double discretionaryBuyAmount) {
                this.discretionaryBuyAmount = discretionaryBuyAmount;
            }

            public double getDiscretionarySellAmount() {
                return discretionarySellAmount;
            }

            public void setDiscretionarySellAmount(double discretionarySellAmount) {
                this.discretionarySellAmount = discretionarySellAmount;
            }

            /**
             * Joins year and month with a slash and no zero padding, so month 3 ends in "/3", not
             * "/03".
             */
            public String getDate(){
                return year + "/" + month;
            }
        }
    }

    /**
     * Analyst consensus for a ticker: average, high and low price targets, the percentage upside
     * to the target, buy, sell and hold vote counts, and the consensus label. AnalysisData.isValid
     * depends on priceTarget being non-zero.
     */
    public static class AnalystOverview {
        String ticker;
        String companyName;
        double priceTarget;
        double highPriceTarget;
        double lowPriceTarget;
        double priceTargetUpside;
        int buy;
        int sell;
        int hold;
        /**
         * Defaults to Consensus.NULL when the JSON has no consensus key. An explicit null or an
         * unrecognised label can still leave it null, which is why the getters below check.
         */
        Consensus consensus = Consensus.NULL;

        public String getTicker() {
            return ticker;
        }

        public void setTicker(String ticker) {
            this.ticker = ticker;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public double getPriceTarget() {
            return priceTarget;
        }

        public void setPriceTarget(double priceTarget) {
            this.priceTarget = priceTarget;
        }

        public double getHighPriceTarget() {
            return highPriceTarget;
        }

        public void setHighPriceTarget(double highPriceTarget) {
            this.highPriceTarget = highPriceTarget;
        }

        public double getLowPriceTarget() {
            return lowPriceTarget;
        }

        public void setLowPriceTarget(double lowPriceTarget) {
            this.lowPriceTarget = lowPriceTarget;
        }

        public double getPriceTargetUpside() {
            return priceTargetUpside;
        }

        public void setPriceTargetUpside(double priceTargetUpside) {
            this.priceTargetUpside = priceTargetUpside;
        }

        public int getBuy() {
            return buy;
        }

        public void setBuy(int buy) {
            this.buy = buy;
        }

        public int getSell() {
            return sell;
        }

        public void setSell(int sell) {
            this.sell = sell;
        }

        public int getHold() {
            return hold;
        }

        public void setHold(int hold) {
            this.hold = hold;
        }

        public Consensus getConsensus() {
            return consensus;
        }

        public void setConsensus(Consensus consensus) {
            this.consensus = consensus;
        }

        public static AnalystOverview fromJson(String json) {
            return GsonHelper.fromJson(json, AnalystOverview.class);
        }

        public static String toJson(AnalystOverview analystOverview) {
            return GsonHelper.toJson(analystOverview);
        }

        /**
         * Delegates price formatting, including decimals, entirely to NumberUtil.formatPrice.
         */
        public String getPriceTargetString() {
            return NumberUtil.formatPrice(priceTarget);
        }

        /**
         * Picks the upside wording for a strictly positive value, and the decline wording for zero
         * and negatives. The absolute value is appended to "%" by plain double-to-String
         * concatenation, so 12.5 gives "12.5%", -3 gives "3.0%" in the decline text, and 0 gives
         * "0.0%" as a decline.
         */
        public String getPriceTargetUpsideString() {
            if (priceTargetUpside > 0) {
                return ResourceUtil.getString(R.string.common_s_upside, Math.abs(priceTargetUpside) + "%");
            } else {
                return ResourceUtil.getString(R.string.common_s_space_for_decline, Math.abs(priceTargetUpside) + "%");
            }
        }

        /**
         * Returns "" for a null consensus, and the resource name of NULL when the value is
         * Consensus.NULL.
         */
        public String getConsensusString() {
            return consensus != null ? consensus.getName() : "";
        }

        /**
         * Same mapping as Consensus.getColor: both buy levels get the buy colour, both sell levels
         * the sell colour, and HOLD, NULL or a null value the hold colour.
         */
        public int getConsensusColor() {
            if (consensus != null) {
                switch (consensus) {
                    case STRONG_BUY:
                        return ResourceUtil.getColor(R.color.pie_chart_strong_buy);
                    case BUY:
                        return ResourceUtil.getColor(R.color.pie_chart_strong_buy);
                    case SELL:
                        return ResourceUtil.getColor(R.color.pie_chart_strong_sell);
                    case STRONG_SELL:
                        return ResourceUtil.getColor(R.color.pie_chart_strong_sell);
                    case HOLD:
                        return ResourceUtil.getColor(R.color.pie_chart_hold);
                }
            }
            return ResourceUtil.getColor(R.color.pie_chart_hold);
        }

        public String getBuyString() {
            return Consensus.BUY.getName() + " " + buy;
        }

        public String getHoldString() {
            return Consensus.HOLD.getName() + " " + hold;
        }

        public String getSellString() {
            return Consensus.SELL.getName() + " " + sell;
        }

        /**
         * Each percent is its count times 100 over the total, truncated by the int cast, with the
         * divisor floored at 1 so that zero votes give 0 instead of NaN. For example, buy 7, sell
         * 2, hold 3 gives 58, 16 and 25, which add up to 99, so the three percents need not sum to
         * 100.
         */
        public int getBuyPercent() {
            return (int) (buy * 100f / Math.max(buy + sell + hold, 1));
        }

        public int getSellPercent() {
            return (int) (sell * 100f / Math.max(buy + sell + hold, 1));
        }

        public int getHoldPercent() {
            return (int) (hold * 100f / Math.max(buy + sell + hold, 1));
        }
    }

    /**
     * One analyst's rating on a ticker: the analyst and firm, the recommendation with its date,
     * the analyst's rank and track record, the price target and a star count. It is parsed in bulk
     * through listFromJson.
     */
    public static class AnalystRating {
        String ticker;
        String analystName;
        String firmName;
        Consensus recommendation;
        String recommendationDate;
        String expertUID;
        String url;
        String experPictureUrl;
        int analystRank;
        int numberOfRankedExperts;
        double successRate;
        double excessReturn;
        double priceTarget;
        int totalRecommendations;
        int goodRecommendations;
        float numOfStars;

        public String getAnalystName() {
            return analystName;
        }

        public void setAnalystName(String analystName) {
            this.analystName = analystName;
        }

        public String getFirmName() {
            return firmName;
        }

        public void setFirmName(String firmName) {
            this.firmName = firmName;
        }

        public Consensus getRecommendation() {
            return recommendation;
        }

        public void setRecommendation(Consensus recommendation) {
            this.recommendation = recommendation;
        }

        public String getRecommendationDate() {
            return recommendationDate;
        }

        public void setRecommendationDate(String recommendationDate) {
            this.recommendationDate = recommendationDate;
        }

        public String getExpertUID() {
            return expertUID;
        }

        public void setExpertUID(String expertUID) {
            this.expertUID = expertUID;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getExperPictureUrl() {
            return experPictureUrl;
        }

        public void setExperPictureUrl(String experPictureUrl) {
            this.experPictureUrl = experPictureUrl;
        }

        public int getAnalystRank() {
            return analystRank;
        }

        public void setAnalystRank(int analystRank) {
            this.analystRank = analystRank;
        }

        public int getNumberOfRankedExperts() {
            return numberOfRankedExperts;
        }

        public void setNumberOfRankedExperts(int numberOfRankedExperts) {
            this.numberOfRankedExperts = numberOfRankedExperts;
        }

        public double getSuccessRate() {
            return successRate;
        }

        public void setSuccessRate(double successRate) {
            this.successRate = successRate;
        }

        public double getExcessReturn() {
            return excessReturn;
        }

        public void setExcessReturn(double excessReturn) {
            this.excessReturn = excessReturn;
        }

        public int getTotalRecommendations() {
            return totalRecommendations;
        }

        public void setTotalRecommendations(int totalRecommendations) {
            this.totalRecommendations = totalRecommendations;
        }

        public int getGoodRecommendations() {
            return goodRecommendations;
        }

        public void setGoodRecommendations(int goodRecommendations) {
            this.goodRecommendations = goodRecommendations;
        }

        public float getNumOfStars() {
            return numOfStars;
        }

        public void setNumOfStars(float numOfStars) {
            this.numOfStars = numOfStars;
        }

        public double getPriceTarget() {
            return priceTarget;
        }

        public void setPriceTarget(double priceTarget) {
            this.priceTarget = priceTarget;
        }

        public String getTicker() {
            return ticker;
        }

        public void setTicker(String ticker) {
            this.ticker = ticker;
        }

        public static List<AnalystRating> listFromJson(String json) {
            return GsonHelper.fromJson(json, TYPE_LIST);
        }

        private static final Type TYPE_LIST = new TypeToken<ArrayList<AnalystRating>>() {
                }.getType();

        /**
         * Collapses the five consensus levels to three display words, the same way
         * News.getRecommendationString handles sentiment. A null recommendation and Consensus.NULL
         * both show NULL's name.
         */
        public String getRecommendationString() {
            String recommendString;
            if (recommendation == null) {
                return Consensus.NULL.getName();
            }
            switch (recommendation) {
                case STRONG_BUY:
                case BUY:
                    recommendString = Consensus.BUY.getName();
                    break;
                case STRONG_SELL:
                case SELL:
                    recommendString = Consensus.SELL.getName();
                    break;
                case HOLD:
                    recommendString = Consensus.HOLD.getName();
                    break;
                default:
                    recommendString = Consensus.NULL.getName();
            }
            return recommendString;
        }
    }

    /**
     * News section: stock and sector sentiment splits, numeric news scores, word-cloud terms and
     * weekly news volume. AnalysisData.isValid reads newsBuzz from it.
     */
    public static class NewsSentiment {
        StockAndSectorSentiment newsSentiment;
        NewsScore newsScore;
        List<String> wordCloud;
        NewsBuzz newsBuzz;

        public StockAndSectorSentiment getNewsSentiment() {
            return newsSentiment;
        }

        public void setNewsSentiment(StockAndSectorSentiment newsSentiment) {
            this.newsSentiment = newsSentiment;
        }

        public NewsScore getNewsScore() {
            return newsScore;
        }

        public void setNewsScore(NewsScore newsScore) {
            this.newsScore = newsScore;
        }

        public List<String> getWordCloud() {
            return wordCloud;
        }

        public void setWordCloud(List<String> wordCloud) {
            this.wordCloud = wordCloud;
        }

        public NewsBuzz getNewsBuzz() {
            return newsBuzz;
        }

        public void setNewsBuzz(NewsBuzz newsBuzz) {
            this.newsBuzz = newsBuzz;
        }

        public static NewsSentiment fromJson(String json) {
            return GsonHelper.fromJson(json, NewsSentiment.class);
        }

        /**
         * Valid only when a score object exists and both scores are at least 0. Missing keys leave
         * the -1 defaults from the NewsScore constructor, so they fail this check, while a real
         * score of 0 passes.
         */
        public boolean isNewsScoreValid() {
            return getNewsScore() != null
                    && getNewsScore().getSectorScore() >= 0
                    && getNewsScore().getStockScoreValue() >= 0;
        }

        /**
         * Returns the numeric stock score, or 0 when there is no score object. A score object
         * whose stock key was missing returns -1.
         */
        public double getLocate() {
            return newsScore != null ? newsScore.getStockScoreValue() : 0;
        }

        /**
         * Weekly news volume: the average number of articles per week and this week's count.
         */
        public static class NewsBuzz {
            double weeklyAverage;
            int thisWeek;

            public double getWeeklyAverage() {
                return weeklyAverage;
            }

            public void setWeeklyAverage(double weeklyAverage) {
                this.weeklyAverage = weeklyAverage;
            }

            public int getThisWeek() {
                return thisWeek;
            }

            public void setThisWeek(int thisWeek) {
                this.thisWeek = thisWeek;
            }

            /**
             * Rounds the weekly average up before formatting, so 4.2 is shown as 5. Math.ceil
             * returns a double, so the resource format receives 5.0 as a double, not an int.
             */
            public String getAvgNewsNumString(String ticker) {
                return ResourceUtil.getString(R.string.common_s_weekly_average_s, ticker, Math.ceil(weeklyAverage));
            }

            public String getThisWeekNewsNumString() {
                return ResourceUtil.getString(R.string.common_number_of_news_in_the_1, thisWeek);
            }

            /**
             * Valid when either figure is strictly positive. This check alone decides the news
             * half of AnalysisData.isValid.
             */
            public boolean isValid() {
                return weeklyAverage > 0 || thisWeek > 0;
            }
        }

        /**
         * Numeric stock and sector news scores plus the stock's sentiment label.
         */
        public static class NewsScore {
            double stockScoreValue;
            double sectorScore;
            Sentiment stockScore;

            /**
             * The no-argument constructor sets -1 as a "no value" marker for both scores, and NULL
             * for the label, so keys missing from the JSON can be told apart from a real score of
             * 0, which is what isNewsScoreValid relies on.
             */
            public NewsScore() {
                this.stockScoreValue = -1f;
                this.sectorScore = -1f;
                this.stockScore = Sentiment.NULL;
            }

            public double getStockScoreValue() {
                return stockScoreValue;
            }

            public void setStockScoreValue(double stockScoreValue) {
                this.stockScoreValue = stockScoreValue;
            }

            public double getSectorScore() {
                return sectorScore;
            }

            public void setSectorScore(double sectorScore) {
                this.sectorScore = sectorScore;
            }

            public Sentiment getStockScore() {
                return stockScore;
            }

            public void setStockScore(Sentiment stockScore) {
                this.stockScore = stockScore;
            }
        }

        /**
         * Positive, neutral and negative counts for the stock and for its sector, with helpers
         * that turn them into a positive share and display text.
         */
        public static class StockAndSectorSentiment {
            SentimentScore stockSentiment;
            SentimentScore sectorSentiment;

            public StockAndSectorSentiment() {
            }

            public SentimentScore getStockSentiment() {
                return stockSentiment;
            }

            public void setStockSentiment(SentimentScore stockSentiment) {
                this.stockSentiment = stockSentiment;
            }

            public SentimentScore getSectorSentiment() {
                return sectorSentiment;
            }

            public void setSectorSentiment(SentimentScore sectorSentiment) {
                this.sectorSentiment = sectorSentiment;
            }

            /**
             * Builds "ticker, positive share, negative share" text. When at least one count is
             * non-zero, the positive share from getStockSentimentValue and its complement are
             * formatted by NumberUtil. When both counts are exactly 0, the fixed "0.00%" literals
             * are used for both.
             */
            public String getStockSentimentString(String ticker) {
                // A null stockSentiment takes this first branch too. getStockSentimentValue then
                // returns 0, so the positive part is formatted from 0 and the negative part from
                // 1.
                if(stockSentiment == null || stockSentiment.getNegative() != 0 || stockSentiment.getPositive() != 0) {
                    return ticker + " " +
                            NumberUtil.doubleToPercentageString(getStockSentimentValue()) +
                            Sentiment.POSITIVE.getName() + " " +
                            NumberUtil.doubleToPercentageString(1 - getStockSentimentValue()) +
                            Sentiment.NEGATIVE.getName();
                }else{
                    // The hard-coded "0.00%" text is only reached with a non-null score whose
                    // positive and negative counts are both 0.
                    return ticker + " 0.00%" +
                            Sentiment.POSITIVE.getName() + " 0.00%" +
                            Sentiment.NEGATIVE.getName();
                }
            }

            /**
             * Same two-branch layout as getStockSentimentString, applied to the sector counts and
             * prefixed with a localized sector-average label instead of a ticker.
             */
            public String getSectorSentimentString() {
                if(sectorSentiment == null || sectorSentiment.getNegative() != 0 || sectorSentiment.getPositive() != 0){
                    return ResourceUtil.getString(R.string.common_sector_average_1) + " " +
                            NumberUtil.doubleToPercentageString(getSectorSentimentValue()) +
                            Sentiment.POSITIVE.getName() + " " +
                            NumberUtil.doubleToPercentageString(1 - getSectorSentimentValue()) +
                            Sentiment.NEGATIVE.getName();
                }else{
                    return ResourceUtil.getString(R.string.common_sector_average_1) + " 0.00%" +
                            Sentiment.POSITIVE.getName() + " 0.00%" +
                            Sentiment.NEGATIVE.getName();
                }
            }

            /**
             * Positive share of the positive-plus-negative total, with neutral left out. Positive
             * 30 and negative 10 give 0.75. The sum check prevents division by zero and returns 0
             * for a null or empty score.
             */
            public double getStockSentimentValue() {
                if(stockSentiment != null && stockSentiment.getNegative()+ stockSentiment.getPositive() > 0){
                    // Both counts are doubles, so this is floating-point division with no
                    // truncation.
                    return stockSentiment.getPositive() / (stockSentiment.getNegative() + stockSentiment.getPositive());
                }else{
                    return 0;
                }
            }

            public double getSectorSentimentValue() {
                if(sectorSentiment != null && sectorSentiment.getNegative()+ sectorSentiment.getPositive() > 0){
                    return sectorSentiment.getPositive() / (sectorSentiment.getNegative() + sectorSentiment.getPositive());
                }else{
                    return 0;
                }
            }

            /**
             * Stricter than the string methods' branch test: this requires a non-null score and a
             * strictly positive count, so a null score, zero counts or negative counts all fail.
             */
            public boolean isStockSentimentValid(){
                return stockSentiment != null && (stockSentiment.getPositive() > 0 || stockSentiment.getNegative() > 0);
            }

            public boolean isSectorSentimentValid(){
                return sectorSentiment != null && (sectorSentiment.getPositive() > 0 || sectorSentiment.getNegative() > 0);
            }
        }

        /**
         * Raw sentiment counts for one subject. neutral is stored but is not used by the share
         * calculations above.
         */
        public static class SentimentScore {
            double positive;
            double neutral;
            double negative;

            public double getPositive() {
                return positive;
            }

            public void setPositive(double positive) {
                this.positive = positive;
            }

            public double getNeutral() {
                return neutral;
            }

            public void setNeutral(double neutral) {
                this.neutral = neutral;
            }

            public double getNegative() {
                return negative;
            }

            public void setNegative(double negative) {
                this.negative = negative;
            }
        }
    }

    /**
     * Five-level news sentiment plus a NULL placeholder. Each constant holds the string resource
     * used as its display name.
     */
    public enum Sentiment {
        @SerializedName(value = "positive", alternate = {"Positive"})
        POSITIVE(R.string.common_buy_6),
        /**
         * The alternates list the casing and spacing variants the data source may send. A label
         * matching none of these names, and no alternate of another constant, deserializes to null
         * rather than NULL.
         */
        @SerializedName(value = "strong positive", alternate = {"Strong Positive", "Strong positive", "StrongPositive", "strongPositive","Strongpositive","strongpositive"})
        STRONG_POSITIVE(R.string.common_strong_buy),
        @SerializedName(value = "negative", alternate = {"Negative"})
        NEGATIVE(R.string.common_sell_5),
        @SerializedName(value = "strong negative", alternate = {"Strong Negative", "Strong negative", "StrongNegative", "Strongnegative", "strongnegative","strongNegative"})
        STRONG_NEGATIVE(R.string.common_strong_sell),
        /**
         * NEUTRAL also accepts "hold" and "Hold", so rating-style labels map onto the neutral
         * sentiment.
         */
        @SerializedName(value = "neutral", alternate = {"Neutral", "hold", "Hold"})
        NEUTRAL(R.string.common_neutral),
        NULL(R.string.empty);
        private int resId;

        Sentiment(int resId) {
            this.resId = resId;
        }

        /**
         * The display name is looked up from resources on each call, so it follows the current
         * locale.
         */
        public String getName() {
            return ResourceUtil.getString(resId);
        }

        /**
         * Both positive levels share the buy colour and both negative levels the sell colour.
         * NEUTRAL and NULL use the hold colour.
         */
        public int getColor() {
            switch (this) {
                case STRONG_POSITIVE:
                case POSITIVE:
                    return ResourceUtil.getColor(R.color.pie_chart_strong_buy);
                case NEUTRAL:
                    return ResourceUtil.getColor(R.color.pie_chart_hold);
                case NEGATIVE:
                case STRONG_NEGATIVE:
                    return ResourceUtil.getColor(R.color.pie_chart_strong_sell);
                default:
                    return ResourceUtil.getColor(R.color.pie_chart_hold);
            }
        }

        /**
         * Matches against the Java constant names, ignoring case, not against the JSON labels. So
         * "strong_positive" finds STRONG_POSITIVE, but "strong positive" does not, because of the
         * space, and falls back to NULL, as does null input.
         */
        public static Sentiment fromString(String name) {
            Sentiment[] sentiments = values();
            for (Sentiment item : sentiments) {
                if (item.name().equalsIgnoreCase(name)) {
                    return item;
                }
            }
            return NULL;
        }
    }

    /**
     * Analyst recommendation levels plus a NULL placeholder, each with a resource id for its
     * display name.
     */
    public enum Consensus {
        @SerializedName(value = "Buy", alternate = {"buy"})
        BUY(R.string.common_buy_6),
        @SerializedName(value = "StrongBuy", alternate = {"Strong Buy", "strong buy", "StrongBuy", "strongbuy", "Strongbuy","strongBuy"})
        STRONG_BUY(R.string.common_strong_buy),
        @SerializedName(value = "Sell", alternate = {"sell"})
        SELL(R.string.common_sell_5),
        @SerializedName(value = "StrongSell", alternate = {"Strong Sell", "strong sell", "StrongSell", "strongsell", "Strongsell","strongSell"})
        STRONG_SELL(R.string.common_strong_sell),
        /**
         * HOLD also accepts "Neutral" and "neutral", mirroring NEUTRAL accepting "hold" in
         * Sentiment.
         */
        @SerializedName(value = "Hold", alternate = {"Neutral", "neutral", "hold"})
        HOLD(R.string.common_hold),
        /**
         * NULL's display name comes from a different resource than Sentiment.NULL's, so the two
         * placeholders may show different text.
         */
        NULL(R.string.common_22);
        private int resId;

        Consensus(int resId) {
            this.resId = resId;
        }

        public String getName() {
            return ResourceUtil.getString(resId);
        }

        /**
         * Same colour grouping as Sentiment.getColor and AnalystOverview.getConsensusColor: buy
         * levels, hold, sell levels, and hold again as the default for NULL.
         */
        public int getColor() {
            switch (this) {
                case BUY:
                case STRONG_BUY:
                    return ResourceUtil.getColor(R.color.pie_chart_strong_buy);
                case HOLD:
                    return ResourceUtil.getColor(R.color.pie_chart_hold);
                case SELL:
                case STRONG_SELL:
                    return ResourceUtil.getColor(R.color.pie_chart_strong_sell);
                default:
                    return ResourceUtil.getColor(R.color.pie_chart_hold);
            }
        }
    }

    /**
     * Reference point for a signal's average return: none, same sector, or the S&P 500.
     */
    public enum Benchmark {
        @SerializedName(value = "Naive", alternate = {"naive"})
        NAIVE(R.string.common_none_1),
        @SerializedName(value = "Sector", alternate = {"sector"})
        SECTOR(R.string.common_same_industry),
        @SerializedName(value = "SnP500", alternate = {"snp500"})
        SNP500(R.string.common_sp_);
        private int resId;

        Benchmark(int resId) {
            this.resId = resId;
        }

        public String getName() {
            return ResourceUtil.getString(resId);
        }

        /**
         * Compares the input with each constant's localized display name, not its JSON label or
         * constant name. A value taken from the raw data only matches if it equals the resource
         * text, and anything else, including null, returns NAIVE.
         */
        public static Benchmark fromString(String name) {
            Benchmark[] benchmarks = values();
            for (Benchmark item : benchmarks) {
                if (item.getName().equalsIgnoreCase(name)) {
                    return item;
                }
            }
            return NAIVE;
        }
    }

    /**
     * Signal strategy kinds, used to link HotTradingStock signals to stock events.
     */
    public enum SignalType {
        @SerializedName(value = "TransactionSignal", alternate = {"transactionsignal"})
        TRANSACTION_SIGNAL(R.string.common_transaction_strategy),
        @SerializedName(value = "CLevelSignal", alternate = {"clevelsignal"})
        CLEVEL_SIGNAL(R.string.common_clevel_strategy),
        @SerializedName(value = "MajorEventSignal", alternate = {"majoreventsignal"})
        MAJOR_EVENT_SIGNAL(R.string.common_major_event_strategy),
        @SerializedName(value = "TopRankedSignal", alternate = {"toprankedsignal"})
        TOP_RANKED_SIGNAL(R.string.common_top_ranked_strategy),;
        private int resId;

        SignalType(int resId) {
            this.resId = resId;
        }

        public String getName() {
            return ResourceUtil.getString(resId);
        }

        /**
         * Like Benchmark.fromString, this matches localized display names, ignoring case. An
         * unmatched name, or null, returns MAJOR_EVENT_SIGNAL.
         */
        public static SignalType fromString(String name) {
            SignalType[] signals = values();
            for (SignalType item : signals) {
                if (item.getName().equalsIgnoreCase(name)) {
                    return item;
                }
            }
            return MAJOR_EVENT_SIGNAL;
        }
    }

    /**
     * Kinds of insider trade. Only the two buy constants are treated as buys by
     * Transaction.getTransactionColor.
     */
    public enum TransactionAction {
        @SerializedName(value = "Uninformative Sell", alternate = {"uninformative sell"})
        UNINFORMATIVE_SELL(R.string.common_uninfo_sell),
        @SerializedName(value = "Uninformative Buy", alternate = {"uninformative buy"})
        UNINFORMATIVE_BUY(R.string.common_uninfo_buy),
        /**
         * The JSON label "Discretionary" binds to the INFORMATIVE_* constants, so the constant
         * names differ from the wire labels they read.
         */
        @SerializedName(value = "Discretionary Sell", alternate = {"discretionary sell"})
        INFORMATIVE_SELL(R.string.common_info_sell),
        @SerializedName(value = "Discretionary Buy", alternate = {"discretionary buy"})
        INFORMATIVE_BUY(R.string.common_info_buy);
        private int nameResId;

        TransactionAction(int nameResId) {
            this.nameResId = nameResId;
        }

        public String getName() {
            return ResourceUtil.getString(nameResId);
        }
    }
}
