/*
 * Binding property id table for this module, with only _all as 0.
 */
package com.example.f_retail;

public class BR {
    public static final int _all = 0;
}
