// Stand-in for uCrop (not served): the builder that hands a source and destination to the crop
// fragment, with the options the app sets.
package com.yalantis.ucrop;

import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";

    private final Bundle options = new Bundle();

    private UCrop(Uri source, Uri destination) {
        options.putParcelable(EXTRA_INPUT_URI, source);
        options.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        this.options.putAll(options.bundle);
        return this;
    }

    public UCropFragment getFragment() {
        return UCropFragment.newInstance(new Bundle(options));
    }

    public static class Options {
        final Bundle bundle = new Bundle();

        public void withAspectRatio(float x, float y) {
            bundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
            bundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        }

        /** Free style leaves the whole image as the crop. */
        public void setFreeStyleCropEnabled(boolean enabled) {
            if (enabled) {
                bundle.remove(EXTRA_ASPECT_RATIO_X);
                bundle.remove(EXTRA_ASPECT_RATIO_Y);
            }
        }

        /** Gestures are not offered by this stand-in. */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
        }

        /** This stand-in has no bottom controls. */
        public void setHideBottomControls(boolean hide) {
        }
    }
}
