/*
 * Launches camera capture, gallery pick and content-chooser intents from a Fragment or an
 * Activity, and downsamples image files into bitmaps. Each public entry point funnels into a
 * worker that swaps in the fragment's host activity when a fragment is given, checks that some app
 * resolves the intent (else shows a toast and stops), and dispatches through one helper so the
 * result reaches the fragment if there is one, else the activity.
 */
package base.stock.tools.hardware;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import base.stock.Contexts;
import base.stock.R;
import base.stock.tools.io.FileUtil;
import base.stock.tools.permissions.PermissionsAuth;
import base.stock.tools.view.Toasts;

import java.io.File;

public class CameraUtil extends Contexts {

    public static final int USER_ICON_MAX_WIDTH = 900;
    public static final int USER_ICON_MAX_HEIGHT = 600;

    private static final int AVATAR_ASPECT_X = 3;
    private static final int AVATAR_ASPECT_Y = 2;

    public static Uri captureImage(Fragment fragment, int requestCode) {
        return captureImage(fragment, null, requestCode, false);
    }

    public static Uri captureImage(Activity activity, int requestCode) {
        return captureImage(null, activity, requestCode, false);
    }

    /**
     * Records video through the photo worker with the video flag set, so the returned Uri points
     * at an mp4 temp file.
     */
    public static Uri captureVideo(Fragment fragment, int requestCode) {
        return captureImage(fragment, null, requestCode, true);
    }

    /**
     * Reads only the dimensions first, then decodes once with a subsampling factor taken from the
     * larger rounded ratio; note height comes before width. Example: a 4000x3000 file with
     * maxHeight 600 and maxWidth 900 gives round(3000/600)=5 and round(4000/900)=4, so the factor
     * is 5. Images within both limits keep factor 1. A failed decode returns null.
     */
    public static Bitmap compressImage(String imagePath, int maxHeight, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = false;
        BitmapFactory.decodeFile(imagePath, options);

        int sampleSize = 1;
        if (options.outHeight > maxHeight || options.outWidth > maxWidth) {
            int k1 = Math.round((float) options.outHeight / maxHeight);
            int k2 = Math.round((float) options.outWidth / maxWidth);
            sampleSize = k1 > k2 ? k1 : k2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap != null) {
            // Copying yields an immutable ARGB_8888 bitmap whatever format the decoder produced.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        return bitmap;
    }

    /**
     * Returns null without launching anything when the device reports no camera or no app resolves
     * the intent. Otherwise it returns the output Uri at once, before the camera opens, so the
     * caller must keep it to find the file in its result callback. The temp file is created only
     * after both checks pass.
     */
    public static Uri captureImage(Fragment fragment, Activity activity, int requestCode, boolean video) {
        if (fragment != null) {
            activity = fragment.getActivity();
        }
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Toasts.show(R.string.common_your_device_does_not_have);
            return null;
        }
        Intent takePictureIntent;
        String ext;
        if (video) {
            takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Quality 0 asks for the low-quality video setting.
            takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            takePictureIntent.putExtra("mime_type", "video/mp4");
            ext = "mp4";
        } else {
            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra("mime_type", "image/jpeg");
            ext = "jpeg";
        }
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) == null) {
            Toasts.show(R.string.common_camera_application_not_found);
            return null;
        }
        File file = FileUtil.createPublicTempFile(ext);
        Uri uri = FileUtil.getUriForFile(context, file);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The read and write grants let the camera app write into the content Uri built for the
        // temp file.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Activity finalActivity = activity;
        Intent finalTakePictureIntent = takePictureIntent;
        // The launch waits for the permission helper's callback; activity and intent are copied
        // into final locals so the lambda can capture them.
        PermissionsAuth.requestCamera(activity, (g, p) ->
                startActivityForResult(fragment, finalActivity, requestCode, finalTakePictureIntent));
        return uri;
    }

    public static void chooseImage(Fragment fragment, int requestCode) {
        chooseImage(fragment, null, requestCode, false);
    }

    public static void chooseImage(Activity activity, int requestCode) {
        chooseImage(null, activity, requestCode, false);
    }

    public static void chooseVideo(Activity activity, int requestCode) {
        chooseImage(null, activity, requestCode, true);
    }

    public static void pickImage(Activity activity, int requestCode) {
        pickImage(null, activity, requestCode);
    }

    public static void pickImage(Fragment fragment, int requestCode) {
        pickImage(fragment, null, requestCode);
    }

    /**
     * The selected content arrives only through the result callback for requestCode; nothing is
     * returned here.
     */
    public static void chooseImage(Fragment fragment, Activity activity, int requestCode, boolean video) {
        if (fragment != null) {
            activity = fragment.getActivity();
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (video) {
            intent.setType("video/*");
        } else {
            intent.setType("image/*");
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toasts.show(R.string.common_image_gallery_application_not_foun);
            return;
        }
        startActivityForResult(fragment, activity, requestCode, intent);
    }

    private static void pickImage(Fragment fragment, Activity activity, int requestCode) {
        if (fragment != null) {
            activity = fragment.getActivity();
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Data and type are set together because setting only the type on an Intent clears its
        // data Uri.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toasts.show(R.string.common_image_gallery_application_not_foun);
            return;
        }
        startActivityForResult(fragment, activity, requestCode, intent);
    }

    /**
     * A non-null fragment takes precedence so its own result callback receives the result.
     */
    private static void startActivityForResult(Fragment fragment, Activity activity, int requestCode, Intent intent) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

}
