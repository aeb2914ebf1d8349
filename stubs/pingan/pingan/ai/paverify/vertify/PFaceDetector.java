// Stand-in for the Ping An face liveness SDK (not served here; its detector is a native model).
// Without the native model no face is ever found: every call reports no face (ret -1).
package pingan.ai.paverify.vertify;

import android.graphics.Bitmap;

public final class PFaceDetector {
    public static final int RET_NO_MODEL = -1;

    public static NativeFaceInfoResult nativeWN0RmFjZUJveEJ5(Bitmap image) {
        return new NativeFaceInfoResult();
    }

    public static NativeFaceInfoResult nativeV0ZWN0RmFjZUJveA(byte[] frame, int orientation, int width, int height) {
        return new NativeFaceInfoResult();
    }

    public static NativeFaceInfoResult nativeRGV0ZWZUxhbmRtYXJr(NativeFaceInfo[] faces) {
        return new NativeFaceInfoResult();
    }

    public static NativeFaceInfoResult nativeZWT2Nj(NativeFaceInfo[] faces) {
        return new NativeFaceInfoResult();
    }

    public static NativeFaceInfoResult native0ZW0Qmx1cg(NativeFaceInfo[] faces) {
        return new NativeFaceInfoResult();
    }

    public static NativeFaceInfoResult nativeZWN0RZXJhbA(NativeFaceInfo[] faces) {
        return new NativeFaceInfoResult();
    }

    public static class NativeFaceInfoResult {
        public int ret = RET_NO_MODEL;
        public NativeFaceInfo[] faceInfos = new NativeFaceInfo[0];
    }

    public static class NativeFaceInfo {
        public NativeBox box = new NativeBox();
        public float[] landmarks;
        public float boxScoreLmk;
        public NativeOcc occ = new NativeOcc();
        public float blur;
        public float illumination;
    }

    public static class NativeBox {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public static class NativeOcc {
        public float mouth;
        public float eyeLeft;
        public float eyeRight;
        public float nose;
        public float chin;
        public float cheekLeft;
        public float cheekRight;
    }
}
