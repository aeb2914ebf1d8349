/*
 * Supplies the simple moving average template and IndexType.MA to CheckableIndex through its two
 * overridden hooks.
 */
package com.garvidex.type;

import com.garvidex.IndexType;

/**
 * 简单移动平均线
 *
 */
public class MA extends CheckableIndex implements Calculator.Calculable {


    @Override
    String getBaseCode() {
        return "MA$NUM:MA(CLOSE,NNUM);";
    }

    @Override
    IndexType getIndexType() {
        return IndexType.MA;
    }
}
