package base.stock.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes pictures and text files into the shared media store (Pictures, Downloads).
 */
public class MediaStoreUpdateUtils {

    /** A new pending-free entry in collection; null when the store refuses it. */
    public static Uri createMediaFile(ContentResolver resolver, String fileName, String description, String mimeType,
                                      String relativePath, Uri collection) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        if (description != null && !description.isEmpty()) {
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, description);
        }
        return resolver.insert(collection, values);
    }

    /** Saves bitmap as a JPEG in Pictures; the new entry's uri as text, or null. */
    public static String insertImage(ContentResolver resolver, Bitmap bitmap, String title, String description) {
        Uri uri = createMediaFile(resolver, title + ".jpg", description, "image/jpeg", Environment.DIRECTORY_PICTURES,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                resolver.delete(uri, null, null);
                return null;
            }
            return uri.toString();
        } catch (IOException e) {
            resolver.delete(uri, null, null);
            return null;
        }
    }

    /** Saves text as a file in Downloads/folder; the new entry's uri, or null. */
    public static Uri insertText(ContentResolver resolver, String text, String fileName, String folder) {
        Uri uri = createMediaFile(resolver, fileName, null, "text/plain",
                Environment.DIRECTORY_DOWNLOADS + "/" + folder, MediaStore.Downloads.EXTERNAL_CONTENT_URI);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out != null) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return uri;
        } catch (IOException e) {
            resolver.delete(uri, null, null);
            return null;
        }
    }
}
