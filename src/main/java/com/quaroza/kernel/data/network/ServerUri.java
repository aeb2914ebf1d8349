/*
 * Holds the set of server addresses the app reads from JSON and picks among them each time a
 * getter is called. Gson, configured in SERVER_URI_GSON with custom adapters for LicenseUri and
 * RegionUri, fills the package-private fields. Getters then resolve an endpoint in a fixed order:
 * a runtime preferred value, then the first entry of a semicolon-separated list field (for quotes,
 * possibly the second), then the single plain field. getServerGroups pairs the i-th entries of the
 * oauth, api, omnibus and option lists into ServerGroup objects, and preferGroup copies one of
 * them into the preferred fields that later getter calls return. LicenseUri resolves a URL per
 * license key with commonUrl as fallback, and Push turns protocol, host and port into a connection
 * string.
 */
package com.quaroza.kernel.data.network;

import android.net.Uri;
import android.text.TextUtils;

import base.stock.tools.GsonHelper;
import base.stock.tools.L;
import base.stock.tools.Volatiles;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.quaroza.kernel.KernelPrefs;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.network.MqttRequestModel;
import com.quaroza.kernel.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson maps JSON keys straight onto these field names, since no naming annotations are present, so
 * renaming a field changes which key it reads.
 */
public class ServerUri {

    /**
     * Built once and shared by every fromJson and toJson call. serializeSpecialFloatingPointValues
     * lets NaN and infinite numbers be written instead of making serialization throw. The two
     * adapters decide how LicenseUri and RegionUri values are read and written.
     */
    private static final Gson SERVER_URI_GSON = new GsonBuilder()
            .serializeSpecialFloatingPointValues()
            .registerTypeAdapter(LicenseUri.class, new LicenseUriTypeAdapter())
            .registerTypeAdapter(RegionUri.class, new RegionUriTypeAdapter())
            .create();

    /**
     * Maps license keys to URLs, with commonUrl as the answer for no license, an unknown license
     * or the tradeUp mode.
     */
    public static class LicenseUri {
        public String commonUrl;
        /**
         * put only admits non-empty pairs, but getMapLicenseUrl hands out this same map, so
         * entries written through it are not checked.
         */
        private final Map<String, String> mapLicenseUrl = new HashMap<>();
        public void setCommonUrl(String commonUrl) {
            this.commonUrl = commonUrl;
        }


        public Map<String, String> getMapLicenseUrl() {
            return mapLicenseUrl;
        }

        public void put(String license, String url) {
            // A pair with an empty key or an empty value is dropped without notice. Putting a
            // license again replaces its earlier URL.
            if (!TextUtils.isEmpty(license) && !TextUtils.isEmpty(url)) {
                mapLicenseUrl.put(license, url);
            }
        }

        public String getUrl(String license) {
            // When isTradeUp() reports true, the map is bypassed and commonUrl is returned for
            // every license, even if commonUrl is empty.
            if (KernelService.getAndroidService().isTradeUp()) {
                L.codeWithLogcat("LicenseUri.getUrl isTradeUp, license=" + license + ", commonUrl=" + commonUrl);
                return commonUrl;
            }
            // A null or empty license goes straight to commonUrl. Otherwise the map is consulted:
            // if license "A" maps to "u1", the result is "u1", while an unmapped "B" gives null
            // and falls through to commonUrl below.
            String url = !TextUtils.isEmpty(license) ? mapLicenseUrl.get(license) : commonUrl;
            if (TextUtils.isEmpty(url)) {
                url = commonUrl;
            }
            // If both sources are empty, the null or empty value is still returned after being
            // logged, so callers must handle it.
            if (TextUtils.isEmpty(url)) {
                L.codeWithLogcat("LicenseUri.getUrl NULL! license=" + license
                        + ", commonUrl=" + commonUrl
                        + ", mapSize=" + mapLicenseUrl.size());
            }
            return url;
        }

        public String getCommonUrl() {
            return commonUrl;
        }
    }

    //region Forward Member
    boolean omnibusTradePush = true;//开关控制默认为长链
    /**
     * Chosen once per instance from the lowest bit of the clock in milliseconds: an even time
     * picks hq entry 0 and an odd time entry 1. getQuote uses it only when hqlist has at least two
     * entries.
     */
    private boolean isQuoteUrl1 = (System.currentTimeMillis() & 1) == 1;//是否分配到hqlist[1]上，为了分散流量

    String logan;
    String webAms;
    String bff;
    String brokerOauth;
    String brokerTrade;
    RegionUri esopApi;
    RegionUri esopWebApi;
    String oauth;
    String status;
    String hqPermission;
    String quote;
    String greyQuote;
    String stock;
    String api;
    /**
     * getOmnibus falls back to these per-license trade endpoints when omnibuslist yields no entry,
     * and uses them directly whenever a license is passed.
     */
    LicenseUri trade;
    String community;
    String communityBroadcast;
    String virtualTrade;
    String virtualAccount;
    String push2;
    String alert;
    String news2;
    String eps;
    String option;
    String stockOption;
    String communityVideoUpload; // 社区视频上传
    String        itiger;
    /**
     * Read from JSON as a list of DnsInfo holders. This class only stores it and returns it.
     */
    List<DnsInfo> dns;

    Push push;
    Push mqttRequest;
    Push cryptoPush;
    String report;
    RegionUri portal;
    RegionUri portalActivity;
    RegionUri webIpo;
    RegionUri portalServer;

    LicenseUri ticket;
    String location;
    String watchlist;
    String depth;
    String optionDepth;
    //期货合约信息
    String futureContract;
    String futureQuote;
    String membership;
    String campaign;
    String bffApiHub;//BFF ApiHub Url
    RegionUri communityList;
    LicenseUri customer;
    LicenseUri account;
    String communityService;
    String live;
    RegionUri webCommunityList;
    RegionUri newsList;
    String upgrade;
    String cashPlus;
    String scoreMall;
    String webCommunity;
    String webCommunity2;
    String pdfReader;
    String biStream;
    String tipRanks; // TipRanks
    String gm; // 策略开发
    String sensors;
    String college;
    String abTest; //ABTest 流量分发
    String spacePay;
    String sspWeb;
    String backendActivity;
    String marketing;
    LicenseUri fa; // Financial Advisor
    LicenseUri gcs;
    String crypto;
    String wechatChannel;
    LicenseUri fund;
    /**
     * 特殊服务的地址
     */
    String apilist;
    /**
     * These list fields hold semicolon-separated addresses that the get...List methods split again
     * on every call. Their first entries outrank single fields such as oauth and api in the
     * resolving getters.
     */
    String oauthlist;
    String hqlist;
    String omnibuslist;
    String optionlist;
    String econdata;
    String analytics;
    String tokenApp;
    String stockGame;
    String stockTheme;
    String securities;
    RegionUri tigerCommunityList;//社区地址列表(多地域)
    RegionUri liveList;
    /**
     * 推送
     */
    RegionUri communityPushList;

    String customerInfobase;


    //随时变更
    String preferredQuote;
    String preferredOauth;
    String preferredApi;
    String preferredOmnibus;
    String preferredVirtual;
    String preferredOption;

    //endregion

    public String getLogan() {
        return logan;
    }

    public String getWebAms() {
        return webAms;
    }

    public String getBff() {
        return bff;
    }

    public String getBrokerOauth() {
        return brokerOauth;
    }

    public String getBrokerTrade() {
        return brokerTrade;
    }

    public RegionUri getEsopApi() {
        return esopApi;
    }

    public RegionUri getEsopWebApi() {
        return esopWebApi;
    }

    public String getStatus() {
        return status;
    }

    public String getHqPermission() {
        return hqPermission;
    }

    public String getGreyQuote() {
        return greyQuote;
    }

    public String getStock() {
        return stock;
    }

    public LicenseUri getTrade() {
        return trade;
    }

    public String getCommunity() {
        return community;
    }

    public String getCommunityBroadcast() {
        return communityBroadcast;
    }

    public String getPush2() {
        return push2;
    }

    public String getAlert() {
        return alert;
    }

    public String getEps() {
        return eps;
    }

    public String getNews2() {
        return news2;
    }

    public String getStockOption() {
        return stockOption;
    }

    public String getCommunityVideoUpload() {
        return communityVideoUpload;
    }

    public Push getMqttRequest() {
        return mqttRequest;
    }

    public RegionUri getPortal() {
        return portal;
    }

    public RegionUri getPortalActivity() {
        return portalActivity;
    }

    public RegionUri getWebIpo() {
        return webIpo;
    }

    public RegionUri getPortalServer() {
        return portalServer;
    }

    public LicenseUri getTicket() {
        return ticket;
    }

    public String getDepth() {
        return depth;
    }

    public String getOptionDepth() {
        return optionDepth;
    }

    public String getFutureContract() {
        return futureContract;
    }

    public String getFutureQuote() {
        return futureQuote;
    }

    public String getMembership() {
        return membership;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getOauthlist() {
        return oauthlist;
    }

    public String getApilist() {
        return apilist;
    }

    public String getOmnibuslist() {
        return omnibuslist;
    }

    public String getOptionlist() {
        return optionlist;
    }

    public String getHqlist() {
        return hqlist;
    }

    public String getTokenApp() {
        return tokenApp;
    }

    public String getEcondata() {
        return econdata;
    }

    public String getAnalytics() {
        return analytics;
    }

    public String getWebCommunity() {
        return webCommunity;
    }

    public String getWebCommunity2() {
        return webCommunity2;
    }

    public RegionUri getWebCommunityList() {
        return webCommunityList;
    }

    public RegionUri getCommunityList() {
        return communityList;
    }

    public RegionUri getTigerCommunityList() {
        return tigerCommunityList;
    }

    public RegionUri getNewsList() {
        return newsList;
    }

    public RegionUri getLiveList() {
        return liveList;
    }

    public RegionUri getCommunityPushList() {
        return communityPushList;
    }

    public String getStockGame() {
        return stockGame;
    }

    public String getStockTheme() {
        return stockTheme;
    }

    public LicenseUri getCustomer() {
        return customer;
    }

    public LicenseUri getAccount() {
        return account;
    }

    public String getCommunityService() {
        return communityService;
    }

    public String getLive() {
        return live;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public String getCashPlus() {
        return cashPlus;
    }

    public String getScoreMall() {
        return scoreMall;
    }

    public String getPdfReader() {
        return pdfReader;
    }

    public String getTipRanks() {
        return tipRanks;
    }

    public String getGm() {
        return gm;
    }

    public String getSensors() {
        return sensors;
    }

    public String getAbTest() {
        return abTest;
    }

    public String getCollege() {
        return college;
    }

    public void setSecurities(String securities) {
        this.securities = securities;
    }

    public String getSecurities() {
        return securities;
    }

    public String getSpacePay() {
        return spacePay;
    }

    public String getSspWeb() {
        return sspWeb;
    }

    public String getBackendActivity() {
        return backendActivity;
    }

    public String getMarketing() {
        return marketing;
    }

    public LicenseUri getGcs() {
        return gcs;
    }

    public String getCrypto() {
        return crypto;
    }

    public String getWechatChannel() {
        return wechatChannel;
    }

    public LicenseUri getFund() {
        return fund;
    }

    public LicenseUri getFa() {
        return fa;
    }

    public List<DnsInfo> getDns() {
        return dns;
    }

    public String getCustomerInfobase() {
        return customerInfobase;
    }


    public boolean isOmnibusTradePush() {
        return omnibusTradePush;
    }

    public String getPreferredOauth() {
        return preferredOauth;
    }

    public String getPreferredApi() {
        return preferredApi;
    }

    public String getPreferredOmnibus() {
        return preferredOmnibus;
    }

    public String getPreferredVirtual() {
        return preferredVirtual;
    }

    public String getPreferredOption() {
        return preferredOption;
    }

    public String getPreferredQuote() {
        return preferredQuote;
    }

    public boolean isQuoteUrl1() {
        return isQuoteUrl1;
    }

    /**
     * Keeps the host of each non-empty link that UrlUtils.parseLinks finds in text, then stores
     * the hosts with KernelPrefs.setSafeUrl before returning them. An exception during parsing is
     * swallowed, so the hosts gathered up to that point, possibly none, are still stored and
     * returned.
     */
    public static List<String> getSafeHostList(String text) {
    	List<String> hostList = new  ArrayList<String>();
      	try {
              List<String> links = UrlUtils.parseLinks(text);
              if (!CollectionUtil.isEmpty(links)) {
            	  for (String link : links) {
                      if (!TextUtils.isEmpty(link)) {
                          Uri uri = Uri.parse(link);
                          if (uri != null) {
                        	  hostList.add(uri.getHost());
                          }
                      }
            	  }
               }
          } catch (Exception e) {
          }
      	// Runs after the try block whether or not it failed, so the stored list is the same one
      	// returned.
      	KernelPrefs.setSafeUrl(hostList);
         return hostList;
    }

    //region JSON
    public static ServerUri fromJson(JsonElement json) {
        // Returns null instead of throwing when the JSON does not fit, after logging the
        // exception, so callers must check for null.
        try {
            return SERVER_URI_GSON.fromJson(json, ServerUri.class);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    /**
     * Any exception during serialization is logged and null is returned instead of a string.
     */
    public static String toJson(ServerUri src) {
        try {
            return SERVER_URI_GSON.toJson(src);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    /**
     * String input, with the same log-and-return-null rule as the JsonElement overload.
     */
    public static ServerUri fromJson(String json) {
        try {
            return SERVER_URI_GSON.fromJson(json, ServerUri.class);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }
    //endregion

    //region Push
    public static class Push {
        /**
         * May be empty. Only getMqttRequestUrl supplies a default protocol; getUrl and getPush
         * concatenate whatever is stored.
         */
        String protocol;
        String host;
        int port;
        /**
         * Starts true, so an entry whose JSON omits enable counts as enabled.
         */
        boolean enable = true;

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getUrl() {
            return protocol + "://" + host + ":" + port;
        }

        public static Push fromJson(String json) {
            // Uses GsonHelper's own configuration, not SERVER_URI_GSON.
            return GsonHelper.fromJson(json, Push.class);
        }
    }

    public String getPush() {
        // Same format as Push.getUrl, but returns an empty string when no push entry was loaded.
        return push != null ? push.getProtocol() + "://" + push.getHost() + ":" + push.getPort() : "";
    }

    public String getMqttRequestUrl() {
        if (mqttRequest != null) {
            // Each call also copies this entry's enable flag into the shared MqttRequestModel, so
            // reading the URL is what keeps that flag current. With no entry, the model is left
            // unchanged.
            MqttRequestModel.INSTANCE.setEnable(mqttRequest.enable);
            return TextUtils.isEmpty(mqttRequest.getProtocol()) ? ("tcp://" + mqttRequest.getHost() + ":" + mqttRequest.getPort())
                    : mqttRequest.getProtocol() + "://" + mqttRequest.getHost() + ":" + mqttRequest.getPort();
        } else {
            return "";
        }
    }

    public String getCryptoPush() {
        // Unlike getMqttRequestUrl, no default protocol is applied here.
        return cryptoPush != null ? cryptoPush.getUrl() : "";
    }

    //endregion

    //region Field Getters

    public String getOauth() {
        // Resolution order is a non-empty preferredOauth, then the first entry of oauthlist, then
        // the plain oauth field, which may itself be null.
        if (!TextUtils.isEmpty(preferredOauth)) {
            return preferredOauth;
        }
        final List<String> oauthList = getOauthList();
        return !CollectionUtil.isEmpty(oauthList) && oauthList.size() >= 1 ? oauthList.get(0) : oauth;
    }

    public String getApi() {
        // Same three-step order as getOauth, using preferredApi, apilist and api.
        if (!TextUtils.isEmpty(preferredApi)) {
            return preferredApi;
        }
        final List<String> apiList = getApiList();
        return !CollectionUtil.isEmpty(apiList) && apiList.size() >= 1 ? apiList.get(0) : api;
    }

    /**
     * A null license tries preferredOmnibus, then omnibuslist[0], then the trade LicenseUri's
     * common URL. Any non-null license, even an empty one, skips the preferred and list values and
     * asks trade for that license. The result is "" when trade is absent.
     */
    public String getOmnibus(String license) {
        if (null == license) {
            if (!TextUtils.isEmpty(preferredOmnibus)) {
                L.codeWithLogcat("getOmnibus license=null hit preferredOmnibus=" + preferredOmnibus);
                return preferredOmnibus;
            } else {
                final List<String> omnibusList = getOmnibusList();
                String url = "";
                if (!CollectionUtil.isEmpty(omnibusList) && omnibusList.size() >= 1) {
                    L.codeWithLogcat("getOmnibus license=null hit omnibusList[0]=" + omnibusList.get(0) + ", omnibuslist=" + omnibuslist);
                    return omnibusList.get(0);
                } else {
                    if (null != trade) {
                        // With a null license, LicenseUri.getUrl returns commonUrl, both in its
                        // tradeUp shortcut and in the normal path.
                        url = trade.getUrl(null);
                    }
                    L.codeWithLogcat("getOmnibus license=null fallback trade, trade=" + (null != trade)
                            + ", trade.commonUrl=" + (null != trade ? trade.commonUrl : null)
                            + ", url=" + url);
                    return url;
                }
            }
        } else {
            String url = "";
            if (null != trade) {
                // Here getUrl tries the license map first, so a license with no map entry still
                // ends at commonUrl, and an empty license goes to commonUrl directly.
                url = trade.getUrl(license);
            }
            L.codeWithLogcat("getOmnibus license=" + license
                    + ", trade=" + (null != trade)
                    + ", trade.commonUrl=" + (null != trade ? trade.commonUrl : null)
                    + ", mapHit=" + (null != trade ? trade.getMapLicenseUrl().get(license) : null)
                    + ", url=" + url);
            return url;
        }
    }

    public String getVirtualAccount() {
        return virtualAccount;
    }

    public String getVirtualTrade() {
        // No list step here: preferredVirtual, which preferGroup pins to the value current at that
        // moment, then virtualTrade.
        if (!TextUtils.isEmpty(preferredVirtual)) {
            return preferredVirtual;
        }
        return virtualTrade;
    }

    public String getBiStream() {
        return biStream;
    }

    public String getOption() {
        // Same order as getOauth, using preferredOption, optionlist and option.
        if (!TextUtils.isEmpty(preferredOption)) {
            return preferredOption;
        }
        final List<String> optionList = getOptionList();
        return !CollectionUtil.isEmpty(optionList) && optionList.size() >= 1 ? optionList.get(0) : option;
    }

    public String getItiger() {
        return itiger;
    }

    public String getReport() {
        return report;
    }

    public String getLocation() {
        return location;
    }

    public String getWatchlist() {
        return watchlist;
    }

    public void setWatchlist(String watchlist) {
        this.watchlist = watchlist;
    }

    public String getQuote() {
        // With hqlist "a;b;c", the result is "b" when isQuoteUrl1 is true and "a" when it is
        // false. A one-entry list always gives its entry, and an empty hqlist falls back to quote.
        if (!TextUtils.isEmpty(preferredQuote)) {
            return preferredQuote;
        }
        List<String> hqList = getHqList();
        return (!CollectionUtil.isEmpty(hqList) && hqList.size() >= 1) ? (isQuoteUrl1 && hqList.size() >= 2 ? hqList.get(1) : hqList.get(0)) : quote;
    }

    public void shiftQuote() {
        // Moves to the entry after the current quote, wrapping around. With "a;b;c" and current
        // "b", index 1 gives (1+1)%3=2, so "c". From "c" it wraps to "a". A current quote not in
        // the list has index -1 and so moves to entry 0.
        String quote = getQuote();
        List<String> hqList = getHqList();
        // Writing preferredQuote makes the choice stick, since getQuote returns a non-empty
        // preferred value first. With an empty hqlist, a non-empty current quote is pinned the
        // same way.
        this.preferredQuote = (!CollectionUtil.isEmpty(hqList) && hqList.size() >= 1) ? hqList.get((hqList.indexOf(quote) + 1) % hqList.size()) : quote;
    }

    public List<ServerGroup> getServerGroups() {
        final List<String> oauthList = getOauthList();
        final List<String> apiList = getApiList();
        final List<String> omnibusList = getOmnibusList();
        final List<String> optionList = getOptionList();
        // If any of the four lists is missing, there are no groups, and the result is null rather
        // than an empty list.
        if (CollectionUtil.isEmpty(oauthList) || CollectionUtil.isEmpty(apiList)
                || CollectionUtil.isEmpty(omnibusList) || CollectionUtil.isEmpty(optionList)) {
            return null;
        }
        // Entries are paired by index, so the count is the size of the shortest list. Sizes 3, 2,
        // 3 and 4 give two groups, and the extra entries of longer lists are never grouped.
        int maxServerId = Math.min(Math.min(Math.min(oauthList.size(), apiList.size()), omnibusList.size()), optionList.size());
        ServerGroup serverGroup;
        List<ServerGroup> groups = new ArrayList<>();

        for (int i = 0; i < maxServerId; ++i) {
            serverGroup = new ServerGroup(oauthList.get(i), apiList.get(i), omnibusList.get(i), optionList.get(i));
            groups.add(serverGroup);
        }

        return groups;
    }

    //endregion

    //region Setters
    public void setWebAms(String webAms) {
        this.webAms = webAms;
    }

    public void setBff(String bff) {
        this.bff = bff;
    }

    public void setEsopApi(RegionUri esopApi) {
        this.esopApi = esopApi;
    }

    public void setEsopWebApi(RegionUri esopWebApi) {
        this.esopWebApi = esopWebApi;
    }

    public void setOauth(String oauth) {
        this.oauth = oauth;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setHqPermission(String hqPermission) {
        this.hqPermission = hqPermission;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setGreyQuote(String greyQuote) {
        this.greyQuote = greyQuote;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setTrade(LicenseUri trade) {
        this.trade = trade;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public void setCommunityBroadcast(String communityBroadcast) {
        this.communityBroadcast = communityBroadcast;
    }

    public void setVirtualTrade(String virtualTrade) {
        this.virtualTrade = virtualTrade;
    }

    public void setPush2(String push2) {
        this.push2 = push2;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setNews2(String news2) {
        this.news2 = news2;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setStockOption(String stockOption) {
        this.stockOption = stockOption;
    }

    public void setCommunityVideoUpload(String url){
        this.communityVideoUpload = url;
    }

    public void setItiger(String itiger) {
        this.itiger = itiger;
    }

    public void setPush(Push push) {
        this.push = push;
    }

    public void setMqttRequest(Push mqttRequest) {
        this.mqttRequest = mqttRequest;
    }

    public void setCryptoPush(Push cryptoPush) {
        this.cryptoPush = cryptoPush;
    }

    public void setPortal(RegionUri portal) {
        this.portal = portal;
    }

    public void setPortalActivity(RegionUri portalActivity) {
        this.portalActivity = portalActivity;
    }

    public void setWebIpo(RegionUri webIpo) {
        this.webIpo = webIpo;
    }

    public void setPortalServer(RegionUri portalServer) {
        this.portalServer = portalServer;
    }

    public void setTicket(LicenseUri ticket) {
        this.ticket = ticket;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public void setOptionDepth(String optionDepth) {
        this.optionDepth = optionDepth;
    }

    public void setFutureContract(String futureContract) {
        this.futureContract = futureContract;
    }

    public void setFutureQuote(String futureQuote) {
        this.futureQuote = futureQuote;
    }

    public void setMembership(String membership) {
        this.membership = membership;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setOmnibuslist(String omnibuslist) {
        this.omnibuslist = omnibuslist;
    }

    public void setOptionlist(String optionlist) {
        this.optionlist = optionlist;
    }

    public void setHqlist(String hqlist) {
        this.hqlist = hqlist;
    }

    public void setTokenApp(String tokenApp) {
        this.tokenApp = tokenApp;
    }

    public void setEcondata(String econdata) {
        this.econdata = econdata;
    }

    public void setAnalytics(String analytics) {
        this.analytics = analytics;
    }

    public void setWebCommunity(String webCommunity) {
        this.webCommunity = webCommunity;
    }

    public void setWebCommunity2(String webCommunity2) {
        this.webCommunity2 = webCommunity2;
    }

    public void setWebCommunityList(RegionUri webCommunityList) {
        this.webCommunityList = webCommunityList;
    }

    public void setCommunityList(RegionUri communityList) {
        this.communityList = communityList;
    }

    public void setTigerCommunityList(RegionUri tigerCommunityList) {
        this.tigerCommunityList = tigerCommunityList;
    }

    public void setNewsList(RegionUri newsList) {
        this.newsList = newsList;
    }

    public void setLiveList(RegionUri liveList) {
        this.liveList = liveList;
    }

    public void setCommunityPushList(RegionUri communityPushList) {
        this.communityPushList = communityPushList;
    }

    public void setStockGame(String stockGame) {
        this.stockGame = stockGame;
    }

    public void setStockTheme(String stockTheme) {
        this.stockTheme = stockTheme;
    }

    public void setCustomer(LicenseUri customer) {
        this.customer = customer;
    }

    public void setAccount(LicenseUri account) {
        this.account = account;
    }

    public void setCommunityService(String communityService) {
        this.communityService = communityService;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public void setCashPlus(String cashPlus) {
        this.cashPlus = cashPlus;
    }

    public void setScoreMall(String scoreMall) {
        this.scoreMall = scoreMall;
    }

    public void setPdfReader(String pdfReader) {
        this.pdfReader = pdfReader;
    }

    public void setBiStream(String biStream) {
        this.biStream = biStream;
    }

    public void setTipRanks(String tipRanks) {
        this.tipRanks = tipRanks;
    }

    public void setGm(String gm) {
        this.gm = gm;
    }

    public void setSensors(String sensors) {
        this.sensors = sensors;
    }

    public void setAbTest(String abTest) {
        this.abTest = abTest;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public void setSpacePay(String spacePay) {
        this.spacePay = spacePay;
    }

    public void setSspWeb(String sspWeb) {
        this.sspWeb = sspWeb;
    }

    public void setBackendActivity(String backendActivity) {
        this.backendActivity = backendActivity;
    }

    public void setMarketing(String marketing) {
        this.marketing = marketing;
    }

    public void setGcs(LicenseUri gcs) {
        this.gcs = gcs;
    }

    public void setCrypto(String crypto) {
        this.crypto = crypto;
    }

    public void setWechatChannel(String wechatChannel) {
        this.wechatChannel = wechatChannel;
    }

    public void setFund(LicenseUri fund) {
        this.fund = fund;
    }

    public void setFa(LicenseUri fa) {
        this.fa = fa;
    }

    public void setDns(List<DnsInfo> dns) {
        this.dns = dns;
    }

    public String getBffApiHub() {
        return bffApiHub;
    }

    public void setBffApiHub(String bffApiHub) {
        this.bffApiHub = bffApiHub;
    }


    /**
     * 是否是多地址
     */
    public boolean isMultipleServers() {
        // True when oauthlist, apilist and optionlist each have at least one entry. omnibuslist is
        // not checked, so getServerGroups can still return null when this returns true.
        final List<String> oauthList = getOauthList();
        final List<String> apiList = getApiList();
        final List<String> optionList = getOptionList();
        return !(CollectionUtil.isEmpty(oauthList) || CollectionUtil.isEmpty(apiList) || CollectionUtil.isEmpty(optionList));
    }

    /**
     * Each call splits the raw field again, so the list reflects the latest setter value. The
     * result is null when the field is empty.
     */
    public List<String> getOauthList() {
        return splitSemicolonSeparatedStrings(oauthlist);
    }

    public List<String> getApiList() {
        return splitSemicolonSeparatedStrings(apilist);
    }

    public List<String> getOmnibusList() {
        return splitSemicolonSeparatedStrings(omnibuslist);
    }

    public List<String> getOptionList() {
        return splitSemicolonSeparatedStrings(optionlist);
    }

    /**
     * Feeds getQuote and shiftQuote.
     */
    public List<String> getHqList() {
        return splitSemicolonSeparatedStrings(hqlist);
    }

    private static List<String> splitSemicolonSeparatedStrings(String s) {
        // String.split keeps empty inner pieces and drops trailing ones, so "a;;b;" gives ["a",
        // "", "b"]. Arrays.asList returns a fixed-size list, so callers cannot add or remove
        // entries. Empty input yields null, not an empty list.
        if (!TextUtils.isEmpty(s)) {
            return Arrays.asList(s.split(";"));
        }
        return null;
    }
    //endregion

    //region Group
    public void preferGroup(ServerGroup group) {
        // A null group changes nothing. Otherwise the group's four addresses become the preferred
        // values that getOauth, getApi, getOmnibus(null) and getOption return from then on. An
        // empty address in the group leaves that getter on its list and field fallback.
        // preferredVirtual is set to what getVirtualTrade yields now, freezing the current virtual
        // address too.
        if (null != group) {
            preferredOauth = group.getOauth();
            preferredApi = group.getApi();
            preferredOmnibus = group.getOmnibus();
            preferredVirtual = getVirtualTrade();
            preferredOption = group.getOption();
        }
    }

    /**
     * One index-aligned slot of the four list fields, built by getServerGroups and consumed by
     * preferGroup. The copy constructor copies the four string references.
     */
    public static class ServerGroup {
        String oauth;
        String api;
        String omnibus;
        String option;

        public ServerGroup(String oauth, String api, String omnibus , String option) {
            this.oauth = oauth;
            this.api = api;
            this.omnibus = omnibus;
            this.option = option;
        }

        public String getOauth() {
            return oauth;
        }

        public void setOauth(String oauth) {
            this.oauth = oauth;
        }

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public String getOmnibus() {
            return omnibus;
        }

        public void setOmnibus(String omnibus) {
            this.omnibus = omnibus;
        }

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public ServerGroup(ServerGroup g) {
            this(g.getOauth(), g.getApi(),g.getOmnibus(), g.getOption());
        }
    }


    /**
     * 是否可用
     * 仅在线版
     */
    public boolean isGood() {
        // Outside the online build, every instance counts as usable. In the online build, getApi
        // must resolve to a non-empty address through the preferred, list or plain api value.
        if (!Volatiles.isOnlineVersion()) {
            return true;
        }
        return !TextUtils.isEmpty(getApi());
    }

    /**
     * Holds a location string and its URL list, read from the JSON entries of dns and stored
     * without checks.
     */
    public static class DnsInfo {

        String location;
        List<String> urlList;

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public List<String> getUrlList() {
            return urlList;
        }

        public void setUrlList(List<String> urlList) {
            this.urlList = urlList;
        }
    }

    //endregion
}
