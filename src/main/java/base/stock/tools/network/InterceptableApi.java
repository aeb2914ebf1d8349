/*
 * Matches request URLs against an API path template in which %d and %s stand for any text;
 * subclasses supply record, isTriggered and clear around a match. MATCH_ALL matches every URL and
 * never triggers.
 */
package base.stock.tools.network;

import java.util.regex.Pattern;

public abstract class InterceptableApi {
    public abstract void record();

    public abstract boolean isTriggered();

    public abstract void clear();

    private String api;
    private String regex;

    public static final InterceptableApi MATCH_ALL = new InterceptableApi("") {
        @Override
        public boolean isMatch(String url) {
            return true;
        }

        @Override
        public void record() {

        }

        @Override
        public boolean isTriggered() {
            return false;
        }

        @Override
        public void clear() {

        }
    };

    public InterceptableApi(String api) {
        this.api = api;
        this.regex = generateRegexFromApi(api);
    }

    // Turns %d / %s placeholders into wildcards and allows any suffix
    private String generateRegexFromApi(String api) {
        // The -1 limit keeps empty trailing parts, so "/quote/%s" splits into "/quote/" and "",
        // giving "\Q/quote/\E.*\Q\E.*".
        String[] parts = api.split("%d|%s", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(".*");
            }
            sb.append(Pattern.quote(parts[i]));
        }
        return sb.append(".*").toString();
    }

    /**
     * Pattern.matches needs the whole URL to match, so it must begin with the template's literal
     * prefix.
     */
    public boolean isMatch(String url) {
        return Pattern.matches(regex, url);
    }

    public String getApi() {
        return api;
    }

    public String getRegex() {
        return regex;
    }
}
