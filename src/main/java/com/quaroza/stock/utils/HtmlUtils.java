/*
 * Small HTML and URL helpers that parse markup to Spanned text with an empty fallback, trim query
 * strings, collect image sources with Jsoup, and cut a URL down to its scheme and host.
 */
package com.quaroza.stock.utils;

import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import base.stock.data.config.UriConfigs;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlUtils {
    /**
     * Callers always get a non-null Spanned: null or empty input, and any exception from
     * Html.fromHtml, both yield an empty SpannableString.
     */
    public static Spanned fromHtml(String str) {
        if (TextUtils.isEmpty(str)) {
            return new SpannableString("");
        }
        Spanned spannedQueue = null;
        try {
            spannedQueue = Html.fromHtml(str);
        } catch (Exception e) {
            return new SpannableString("");
        }
        return spannedQueue;
    }

    /**
     * Drops everything from the first '?', so 'a.jpg?w=100' becomes 'a.jpg'; null or empty input
     * is returned as is.
     */
    public static String clearScaleParameter(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            final int parameterIndex = url.indexOf("?");
            return url.substring(0, parameterIndex);
        }
        return url;
    }

    public static ArrayList<String> extractImage(String html){
        ArrayList<String> res = new ArrayList<>();
        if(!TextUtils.isEmpty(html)) {
            Document doc = Jsoup.parse(html);
            Elements elements = doc.select("img");
            for(Element e : elements) {
                String url = e.attr("src");
                if(!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    // Query parameters are stripped only when the host matches a listed domain or
                    // the second host fragment; sources without a host, such as relative paths,
                    // are kept whole.
                    if(TextUtils.isEmpty(host) || (!isHostContainsLaohu8Domain(host) && !host.contains("tigerbbs.com"))) {
                       res.add(url);
                    } else {
                        res.add(clearScaleParameter(url));
                    }
                }
            }
        }
        return res;
    }

    private static boolean isHostContainsLaohu8Domain(String host) {
         for(String domain : UriConfigs.LAOHU8_DOMAINS) {
             // Uses a substring match, so any host containing a listed domain, subdomains
             // included, counts.
             if(host.contains(domain)) {
                 return true;
             }
         }
         return false;
    }

    public static String getHostUrl(String url) {
        int index = url.indexOf("/", 8);
        if(index != -1) {
            return url.substring(0, index);
        }
        return url;
    }
}
