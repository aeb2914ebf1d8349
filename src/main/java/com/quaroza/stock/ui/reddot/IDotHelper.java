/*
 * Reads and writes red-dot state by node id, either as a flag or as an unread count.
 */
package com.quaroza.stock.ui.reddot;

public interface IDotHelper {
    boolean getDataByID(int selfId);

    boolean mineTabHasRedExceptMsgCenter();


    int getNumByID(int selfId);


    void setDataByID(int selfId, boolean red);


    void setNumByID(int selfId, int num);

}
