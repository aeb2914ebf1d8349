/*
 * Builds an IBContract for a WIChain entry and trims the symbol right after the parent constructor
 * runs. The halted variant sets halted before trimming.
 */
package com.quaroza.kernel.data;

import base.stock.data.contract.Contract;

public class WIChain extends IBContract {
    public WIChain(String symbol, String initName, String currency, String exchange){
        super(symbol, initName, currency, exchange);
        parseWIChainKey();
    }

    public WIChain(String symbol, String initName, String currency, String exchange, int halted){
        super(symbol, initName, currency, exchange);
        setHalted(halted);
        parseWIChainKey();
    }

    private Contract parseWIChainKey(){
        // Only a symbol with exactly one space is trimmed: ABC 123 becomes ABC, while A B C stays
        // as it is.
        String[] strs = this.getSymbol().split(" ");
        if (strs.length == 2){
            this.setSymbol(strs[0]);
        }
        return this;
    }
}
