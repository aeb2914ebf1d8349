/*
 * Holds a red-dot flag and an unread count and merges such values: copy overwrites both fields,
 * add ORs the flags and sums the counts, and a null argument leaves either unchanged; equality and
 * hash cover both fields.
 */
package com.quaroza.stock.data;

public class DotData {

    private boolean red;
    private int unreadNum;

    public DotData(boolean red) {
        this.red = red;
        this.unreadNum = 0;
    }

    /**
     * A positive count turns the dot on, while zero or a negative count leaves it off but still
     * stores the count.
     */
    public DotData(int num) {
        this.red = num > 0;
        this.unreadNum = num;
    }

    public boolean getRed() {
        return this.red;
    }

    public int getUnreadNum() {
        return this.unreadNum;
    }

    public void reset() {
        this.red = false;
        this.unreadNum = 0;
    }

    public void copy(DotData data) {
        if (data != null) {
            this.red = data.red;
            this.unreadNum = data.unreadNum;
        }
    }

    public void add(DotData data) {
        if (data != null) {
            // Example: (red false, 3) after add of (red true, 0) becomes (red true, 3).
            this.red |= data.red;
            this.unreadNum += data.unreadNum;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        DotData dotData = (DotData) o;

        if (red != dotData.red)
            return false;
        return unreadNum == dotData.unreadNum;
    }

    @Override
    public int hashCode() {
        int result = (red ? 1 : 0);
        result = 31 * result + unreadNum;
        return result;
    }
}
