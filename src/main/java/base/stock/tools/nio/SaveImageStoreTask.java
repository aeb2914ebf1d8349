package base.stock.tools.nio;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

import base.stock.tools.data.ImageUtil;
import base.stock.tools.io.FileUtil;

/**
 * Saves the first bitmap as a JPEG in the public Pictures folder; the result is the file (which
 * does not exist when saving failed).
 */
public class SaveImageStoreTask extends AsyncTask<Bitmap, Void, File> {

    @Override
    protected File doInBackground(Bitmap... params) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, FileUtil.createTempFileNamePrefix() + ".jpg");
        if (params != null && params.length > 0 && params[0] != null) {
            dir.mkdirs();
            ImageUtil.saveBitmap(params[0], Bitmap.CompressFormat.JPEG, file);
        }
        return file;
    }
}
