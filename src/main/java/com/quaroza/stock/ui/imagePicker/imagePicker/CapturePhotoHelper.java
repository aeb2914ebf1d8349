package com.quaroza.stock.ui.imagePicker.imagePicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Takes a photo with the system camera for the picker. The shot is written to a new row of the
 * MediaStore images table; the activity gets the result under {@link #REQUEST_CODE_CAPTURE}
 * (1111) and reads the location from {@link #getPhotoUri()}.
 */
public class CapturePhotoHelper {
    public static final int REQUEST_CODE_CAPTURE = 1111;

    private final Activity activity;
    private Uri photoUri;

    public CapturePhotoHelper(Activity activity) {
        this.activity = activity;
    }

    /** Opens the camera; does nothing when no camera app is present or no row can be created. */
    public void capture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri;
        try {
            uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            uri = null;
        }
        if (uri == null) {
            return;
        }
        photoUri = uri;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            photoUri = null;
        }
    }

    /** Where the last capture was written, or null before any capture started. */
    public Uri getPhotoUri() {
        return photoUri;
    }
}
