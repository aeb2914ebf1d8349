/*
 * Shows a plain text page: the title and body come from the "title" and "content" intent extras,
 * and the body is placed in one TextView under a back-enabled action bar.
 */
package base.stock.trade.ui.entrust;

import android.os.Bundle;
import android.widget.TextView;

import base.stock.trade.ui.R;

import com.quaroza.stock.ui.BaseStockActivity;

public class InfoDetailPreviewActivity extends BaseStockActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackEnabled(true);
        setTitle(getIntent().getStringExtra("title"));
        setContentView(R.layout.activity_info_detail_preview);
        TextView infoDetailPreviewTV = (TextView) findViewById(R.id.info_detail_preview);
        infoDetailPreviewTV.setText(getIntent().getStringExtra("content"));
    }
}
