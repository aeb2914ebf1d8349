/*
 * Reads an install channel for this package from an app-store content provider, querying with the
 * package name as the selection argument and reading only the first row. Which column is used
 * depends on how many columns the provider returns, and any failure yields null.
 */
package base.stock.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiChannelUtils {

    private static final String TAG = "HuaweiChannelUtils";

    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
    private static final int INDEX_REFERRER = 0;
    private static final int INDEX_ENTER_AG_TIME = 1;
    private static final int INDEX_START_DOWNLOAD_TIME = 2;
    private static final int INDEX_TRACKID = 4;

    public static String getChannel(Context context) {
        Cursor cursor = null;
        String channel = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(PROVIDER_URI), null, null,
                    new String[]{context.getPackageName()}, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // More than four columns means column 4 holds JSON whose "channel" member is used;
                // with three or four columns, column 0 is returned as is.
                if (cursor.getColumnCount() > INDEX_TRACKID) {
                    String entry = cursor.getString(INDEX_TRACKID);
                    try {
                        channel = (new JSONObject(entry)).getString("channel");
                    } catch (JSONException ex) {
                        L.exception(ex);
                    }
                } else if (cursor != null && cursor.getColumnCount() > INDEX_START_DOWNLOAD_TIME) {
                    channel = cursor.getString(INDEX_REFERRER);
                } else {
                    L.e(TAG, "appgallery not support");
                }
            }
        } catch (Exception ex) {
            L.exception(ex);
        } finally {
            // Closed on every path, including after a caught exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        L.d(TAG, "#getChannel = " + channel);
        return channel;
    }
}
