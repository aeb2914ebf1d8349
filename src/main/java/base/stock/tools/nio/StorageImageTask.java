/*
 * Saves the first given bitmap as a JPEG in a new public temp file in the background. It returns
 * that file, or null when no bitmap was given or ImageUtil.saveBitmap returned an empty path.
 */
package base.stock.tools.nio;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import base.stock.tools.data.ImageUtil;
import base.stock.tools.io.FileUtil;

import java.io.File;

public class StorageImageTask extends AsyncTask<Bitmap, Void, File> {

    @Override
    protected File doInBackground(Bitmap... params) {
        if (params != null && params.length > 0) {
            final Bitmap bitmap = params[0];
            final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            // The format name, "JPEG", is passed to createPublicTempFile.
            final File file = FileUtil.createPublicTempFile(compressFormat.name());
            final String path = ImageUtil.saveBitmap(bitmap, compressFormat, file);
            return TextUtils.isEmpty(path) ? null : file;
        }
        return null;
    }

}
