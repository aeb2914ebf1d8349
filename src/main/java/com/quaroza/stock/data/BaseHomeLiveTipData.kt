/*
 * Holds one shared flag, interceptShowTip, which starts false.
 */
package com.quaroza.stock.data

class BaseHomeLiveTipData {

    companion object{
        var interceptShowTip = false;
    }
}
