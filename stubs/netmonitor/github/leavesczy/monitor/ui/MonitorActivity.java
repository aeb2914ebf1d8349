// Stand-in for the network monitor debug page (not served): no requests are recorded here, and
// the page says so.
package github.leavesczy.monitor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MonitorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Network monitor: no requests recorded");
        setContentView(text);
    }
}
