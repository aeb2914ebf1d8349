/*
 * Time series point whose x is its int index and whose y is its price, with a timestamp carried
 * alongside and read through getTimestamp.
 */
package com.quaroza.chart.data;

import com.quaroza.chart.interfaces.IEntry;

public class TimeEntry implements IEntry {

    private double price;
    private long volume;
    private long timestamp;
    private int index;

    public TimeEntry(double price, long timestamp,int index) {
        this.price = price;
        this.timestamp = timestamp;
        this.volume = (long) (Math.random()*1000);
        this.index = index;
    }

    public double getPrice() {
        return price;
    }

    /**
     * getX returns this index widened to float, so points are placed by their position rather than
     * by timestamp.
     */
    public int getIndex(){
        return index;
    }

    public long getVolume() {
        return volume;
    }

    @Override
    public double getY() {
        return price;
    }

    @Override
    public float getX() {
        return index;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
