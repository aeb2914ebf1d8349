/*
 * Holds a start and end time in milliseconds. addOneDay moves both forward by 86,400,000 ms, so
 * the span keeps its length.
 */
package com.quaroza.kernel.data;

public class StartEndTime {
    public StartEndTime(long startTime, long endTime){
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void addOneDay(){
        this.startTime = this.startTime + (24 * 60 * 60* 1000);
        this.endTime = this.endTime + (24 * 60 * 60* 1000);
    }

    public long startTime;
    public long endTime;
}
