/*
 * Adds nothing to BaseStockActivity except a static helper that stores a contract string and the
 * isFut flag as Intent extras.
 */
package com.quaroza.stock.pnl;

import android.content.Intent;

import com.quaroza.stock.ui.BaseStockActivity;

public class BasePnlDetailActivity extends BaseStockActivity {

    public static void addExtras(Intent intent, String contract, boolean isFut){
        intent.putExtra("contract", contract);
        intent.putExtra("is_fut", isFut);
    }
}
