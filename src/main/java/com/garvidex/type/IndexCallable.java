/*
 * Callback contract that accepts a double value for an integer position.
 */
package com.garvidex.type;

public interface IndexCallable {
    void setValue(int position, double value);
}
