// Stand-in for uCrop (not served): shows the source picture and, on cropAndSaveImage, cuts the
// largest centred area of the asked aspect ratio (the whole picture when none is set) and saves it
// as JPEG to the destination.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the source picture in a plain ImageView. On cropAndSaveImage it decodes the picture, cuts
 * the largest centred area of the requested aspect ratio (or the whole picture when none is set),
 * and writes it as JPEG at quality 90. It then reports RESULT_OK, or 96 with the caught exception,
 * to the callback. Unlike uCrop, it offers no gestures for the user to choose the area.
 */
public class UCropFragment extends Fragment {
    private UCropFragmentCallback callback;

    static UCropFragment newInstance(Bundle args) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(UCropFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Uri source = requireArguments().getParcelable(UCrop.EXTRA_INPUT_URI);
        if (source != null) image.setImageURI(source);
        return image;
    }

    public void cropAndSaveImage() {
        if (callback != null) callback.loadingProgress(true);
        Bundle args = requireArguments();
        Uri source = args.getParcelable(UCrop.EXTRA_INPUT_URI);
        Uri destination = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        Intent data = new Intent();
        int resultCode;
        try (InputStream in = source.getScheme() == null
                ? new java.io.FileInputStream(source.getPath())
                : requireContext().getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IllegalArgumentException("not a picture: " + source);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float x = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
            float y = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
            if (x > 0 && y > 0) {
                if (width * y > height * x) {
                    width = Math.round(height * x / y);
                } else {
                    height = Math.round(width * y / x);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            try (OutputStream out = open(destination)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            data.putExtra(UCrop.EXTRA_OUTPUT_URI, destination);
            resultCode = Activity.RESULT_OK;
        } catch (Exception e) {
            data.putExtra(UCrop.EXTRA_ERROR, e);
            resultCode = 96;
        }
        if (callback != null) {
            callback.loadingProgress(false);
            callback.onCropFinish(new UCropResult(resultCode, data));
        }
    }

    private OutputStream open(Uri destination) throws Exception {
        if (destination.getScheme() == null || "file".equals(destination.getScheme())) {
            return new FileOutputStream(new File(destination.getPath()));
        }
        return requireContext().getContentResolver().openOutputStream(destination);
    }

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
