package base.stock.chart.utils;

/**
 * Tracks whether an indicator line is broken at its left end because the loaded history is too
 * short. A broken line lets the chart ask for more history; once asked, the same entry count does
 * not ask again, so a stock without older data is not asked over and over.
 */
public class LineBrokenHelper {

    private boolean lineBroken;
    private int brokenEntryCount;
    private int loadedEntryCount = -1;

    /**
     * An indicator of a data set with entryCount entries has no value at its left end.
     */
    public void lineBroken(int entryCount) {
        if (entryCount != loadedEntryCount) {
            lineBroken = true;
            brokenEntryCount = entryCount;
        }
    }

    public boolean isLineBroken() {
        return lineBroken;
    }

    /**
     * History has been asked for the current break.
     */
    public void onLoadHistoryData() {
        if (lineBroken) {
            loadedEntryCount = brokenEntryCount;
        }
        lineBroken = false;
    }

    public void reset() {
        lineBroken = false;
        brokenEntryCount = 0;
        loadedEntryCount = -1;
    }
}
