package com.quaroza.stockdetail.ui.activity;

/**
 * The stock detail wrapper opened on fold devices: the manifest gives it launchMode singleTask, so
 * a second detail page reuses this task and arrives through onNewIntent.
 */
public class StockDetailPortraitWrapperActivitySingleTask extends StockDetailPortraitWrapperActivity {
}
