/*
 * Abstract Entry subclass that adds the volume, time, yield and scale data shared by time-based
 * chart points, leaving rise and change state to subclasses. time is fixed at construction, while
 * volume, the yield mapping value and scaleTime can change later.
 */
package com.quaroza.kernel.data.chart;

public abstract class IndexEntry extends Entry {

    protected double volume;
    protected double ytm;
    protected double ytmMapingValue;
    /**
     * Multiplier applied by TimeEntry.getPrice; 1.0 leaves prices unchanged.
     */
    public double scaleTime = 1.0;
    public final long time;

    public IndexEntry(double val, int xIndex, double volume, long time) {
        super(val, xIndex);
        this.volume = volume;
        this.time = time;
    }

    public IndexEntry(double val, int xIndex, double volume, long time, double ytm) {
        super(val, xIndex);
        this.volume = volume;
        this.time = time;
        this.ytm = ytm;
    }

    /**
     * Leaves volume and ytm at 0.
     */
    public IndexEntry(float val, int xIndex, long time) {
        super(val, xIndex);
        this.time = time;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public abstract boolean isRise();

    public abstract int getChangeState(CandleEntry entry);

    public double getScaleTime() {
        return scaleTime;
    }

    public void setScaleTime(double scaleTime) {
        this.scaleTime = scaleTime;
    }

    public double getVolume() {
        return volume;
    }

    public double getYTM() {
        return this.ytm;
    }

    public long getTime() {
        return this.time;
    }

    public void setYtmMapingValue(double ytmMapingValue) {
        this.ytmMapingValue = ytmMapingValue;
    }

    public double getYtmMapingValue() {
        return ytmMapingValue;
    }
}
