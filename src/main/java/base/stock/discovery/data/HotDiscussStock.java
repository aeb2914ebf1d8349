/*
 * Plain data holder for one hot-discussion stock entry, with public fields, matching getters and
 * setters, and no logic. The int field times reads 0 when it was never set, while the string
 * fields stay null.
 */
package base.stock.discovery.data;

public class HotDiscussStock {
    public String source;
    public String ref;
    public String id;
    public String thumbnail;
    public int times;
    public String summary;

    public String getSource() {
        return source;
    }

    public String getRef() {
        return ref;
    }

    public String getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getTimes() {
        return times;
    }

    public String getSummary() {
        return summary;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
