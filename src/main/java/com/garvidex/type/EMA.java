/*
 * Supplies the EMA formula template and IndexType.EMA to CheckableIndex through its two overridden
 * hooks.
 */
package com.garvidex.type;

import com.garvidex.IndexType;

/**
 * 指数移动平均线
 *
 */
public class EMA extends CheckableIndex implements Calculator.Calculable {


    @Override
    String getBaseCode() {
        return "EMA$NUM:EMA(CLOSE,NNUM);";
    }

    @Override
    IndexType getIndexType() {
        return IndexType.EMA;
    }
}
