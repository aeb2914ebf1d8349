package com.pingan.idverify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Pair;

import com.pingan.common.ocr.qc.utils.DirUtils;
import com.pingan.idverify.bean.IdCardType;
import com.pingan.idverify.bean.QualityInspectionOptionParams;
import com.pingan.idverify.bean.QualityInspectionResult;
import com.pingan.idverify.bean.Thresholds;
import com.pingan.vision.hkid.libyuv_utils.YuvUtil;

import java.io.File;
import java.security.Key;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;


/**
 * @brief  ID card quality inspection interface
 * @note Warning: Non-thread safe
 */
public abstract class IdCardVerifier {
    /**
     * Created by getQualityInspection on first use and kept for the process; supplies the light
     * and blur scores used by verifyFrame, isBlurFree and the flash path of runInspection.
     */
    private static QualityInspection qualityInspection = null;
    /**
     * Created once by getHueDetector and never released; serves brightness, blur, light spot, gray
     * copy and image digest calls.
     */
    private static IdCardHueDetector hueDetector = null;
    /**
     * Loaded by getCardEdge and released by detectEdges after each successful run, so the next
     * detection reloads both models from the pa_model directory.
     */
    private static CardEdge cardEdge = null;
    /**
     * Loaded by getWindow and released by checkWindow after every run, so each window check
     * reloads its model.
     */
    private static volatile Window window = null;

    /**
     * Stored in screen pixels by computeCropPoints or computeBufferedPoints and scaled to bitmap
     * pixels inside checkEdgePosition, so one of those must run first in each inspection.
     */
    private static int detectInBuffer;   // 身份证与检测框之间的间隙（像素）
    private static int detectOutBuffer;  // 允许身份证超出检测框范围（像素）
    /**
     * Count of consecutive window passes, shared by all calls of checkWindow; any failed run sets
     * it back to 0.
     */
    private static int passStreak = 0;

    /**
     * Set by the first verifyFrame so YuvUtil.init runs only once, with the first frame's width
     * and height.
     */
    private static boolean yuvInitialized = false;

    /**
     * @brief       Initialization function
     * @param context	   Context handle

     * @param thresholds       Threshold parameters
     * @param appId            appId  authority
     * @param sign             sign   authority
     */
    public static int initSdk(Context context, Thresholds thresholds, String appId, String sign) {
        // A null context returns 3000 and, because saveVerifyResult skips a null context, leaves
        // any earlier stored result unchanged.
        if (context == null) {
            saveVerifyResult(null, 3000);
            LogSwitch.debug("BusinessFlow_initSdk", "Parameter context is null");
            return 3000;
        }
        // A null appId or sign stores 3000, which makes isAuthorized return false until a later
        // successful init.
        if (appId == null) {
            saveVerifyResult(context, 3000);
            LogSwitch.debug("BusinessFlow_initSdk", "Parameter appKey is null");
            return 3000;
        }
        if (sign == null) {
            saveVerifyResult(context, 3000);
            LogSwitch.debug("BusinessFlow_initSdk", "Parameter appSecret is null");
            return 3000;
        }

        // With null thresholds nothing is written, so the values already held by SdkPreferences
        // stay in force for later inspections.
        SdkPreferences pref = new SdkPreferences(context);
        if (thresholds != null) {
            pref.setCutOutBuffer(thresholds.getCutOutBuffer());
            pref.setDetectOutBuffer(thresholds.getDetectOutBuffer());
            pref.setDetectInBuffer(thresholds.getDetectInBuffer());
            pref.setBrightnessMinThreshold(thresholds.getBrightnessMinThreshold());
            pref.setBrightnessMaxThreshold(thresholds.getBrightnessMaxThreshold());
            pref.setBlurrinessThreshold(thresholds.getBlurrinessThreshold());
            pref.setCompressThreshold(thresholds.getCompressThreshold());
            pref.setWindowThreshold(thresholds.getWindowThreshold());
            pref.setAngleThreshold(thresholds.getAngleThreshold());
        }
        LogSwitch.debug("BusinessFlow_initSdk", "阈值（" + "裁剪：" + pref.getCutOutBuffer() +
                " 边框外：" + pref.getDetectOutBuffer() + " 边框内：" + pref.getDetectInBuffer()
                + " 明亮度：" + pref.getBrightnessMinThreshold() + " ~ " + pref.getBrightnessMaxThreshold()
                + " 模糊度：" + pref.getBlurrinessThreshold() + " 透明窗：" + pref.getWindowThreshold()
                + " 角度：" + pref.getAngleThreshold() + "）");

        // preLoadModel always returns true. A failed copy is logged there and the model directory
        // is removed so a later init copies again, and authentication still runs.
        if (!preLoadModel(context)) {
            LogSwitch.debug("BusinessFlow_initSdk", "从asset中加载模型失败");
        }
        // The code from authenticate is stored; 0 also stores the package checksum that
        // isAuthorized compares on every inspection.
        final int code = authenticate(context,appId,sign);
        saveVerifyResult(context,code);
        return code;
    }


    /**
     * @param context 上下文
     * @param appId   客户端ID
     * @param sign    签名
     * @return 返回0表示SDK授权成功，反之则失败
     * @brief SDK权限认证功能
     */
    private static int authenticate(Context context, String appId, String sign) {
        // 加载公钥
        Key pubKey;
        // The public key is read from the public_offline.pem asset, Base64-decoded and loaded; any
        // exception on the way returns 3001.
        try {
            pubKey = SignatureVerifier.loadPublicKey(
                    Base64Helper.decode(AssetReader.read(context, "public_offline.pem")));
        } catch (Exception e) {
            LogSwitch.error("HkId_OfflineAuth", "获取公钥出现异常\n" + StackTraceFormatter.format(e));
            return 3001;
        }

        // 验证签名
        boolean verifyResult;
        // Verifies the appId bytes against sign using the key re-encoded as Base64; an exception
        // returns 3002 and a false result returns 3003.
        try {
            verifyResult = SignatureVerifier.verify(appId.getBytes(), Base64Helper.encode(pubKey.getEncoded()), sign);
        } catch (Exception e) {
            LogSwitch.error("HkId_OfflineAuth", "验签出现异常\n" + StackTraceFormatter.format(e));
            return 3002;
        }

        if (!verifyResult) {
            LogSwitch.error("HkId_OfflineAuth", "验签不通过");
            return 3003;
        }

        // 解密AppId，以便给当前客户端授权
        AppIdCipher decrypt = new AppIdCipher();

        // The decrypted appId must equal the app's package name exactly; a null or empty
        // decryption result also ends in 3004.
        decrypt.setKey("APP_ID_CIPHER_KEY");
        String checkAppId = decrypt.decrypt(appId);
        String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(checkAppId) && checkAppId.equals(packageName)) {
            LogSwitch.info("HkId_OfflineAuth", "授权通过");
            return 0;
        } else {
            LogSwitch.error("HkId_OfflineAuth", "验证 APP ID 不通过");
            return 3004;
        }
    }


    /**
     * @brief 判断授权是否成功
     */
    private static boolean isAuthorized(Context context) {
        // True only when the stored code is 0 and the stored checksum equals the MD5 of the
        // current package name; before any successful init the checksum is null and this returns
        // false.
        SdkPreferences pref = new SdkPreferences(context);
        int pref_verify_result = pref.getVerifyResult();
        String pref_verify_package_checksum = pref.getPackageChecksum();
        String current_package_checksum = KeyGenerator.md5(context.getPackageName());
        return pref_verify_result == 0 &&
                pref_verify_package_checksum != null &&
                pref_verify_package_checksum.equals(current_package_checksum);
    }


    /**
     * @brief Get the shared hue detector instance
     * @param context：Context handle
     * @return Hue detector instance
     */
    private static IdCardHueDetector getHueDetector(Context context) {
        // Double-checked creation under the IdCardHueDetector class lock, the same lock used by
        // getWindow and getCardEdge.
        if (hueDetector == null) {
            synchronized (IdCardHueDetector.class) {
                if (hueDetector == null) {
                    hueDetector = new IdCardHueDetector();
                }
            }
        }
        return hueDetector;
    }

    /**
     * Creates and initializes the window engine on first use after each release; checkWindow
     * releases it again after every run.
     */
    private static Window getWindow(Context context) {
        if (window == null) {
            synchronized (IdCardHueDetector.class) {
                if (window == null) {
                    window = new Window();
                    File modelDirFile = new File(context.getFilesDir().getAbsolutePath() + "/pa_model");
                    String windowName = "windows_0930.ncnn.bin";
                    String modelBinFile = new File(modelDirFile, windowName).getAbsolutePath();
                    // Strips only the last extension, so ".../pa_model/windows_0930.ncnn.bin"
                    // becomes ".../pa_model/windows_0930.ncnn", the shared base of the .bin and
                    // .param pair copied by copyAllModels.
                    modelBinFile = modelBinFile.substring(0, modelBinFile.lastIndexOf("."));
                    window.nInit(modelBinFile);
                }
            }
        }
        return window;
    }

    /**
     * @brief       ID card authentication function. This function can detect border corner points and various unqualified results of ID cards
     * @param context	   Context handle
     * @param bitmap           Acquired image
     * @param previewSize      Preview size
     * @param rectPoints       Capture box coordinates
     * @return ID card authentication result
     */
    public static IdCardType verifyIdCard(Context context, Bitmap bitmap, Point previewSize,
                                          Point[] rectPoints) {
        int status;
        QualityInspectionOptionParams option_params = new QualityInspectionOptionParams();
        // Gray copy detection is switched off for this entry point; light spot and window checks
        // follow the defaults of QualityInspectionOptionParams.
        option_params.setNeedCheckGray(false);
        // Face 0 asks for no particular side, so runInspection skips the side match and the window
        // check.
        Pair<Integer, QualityInspectionResult> inspection =
                runInspection(context, 0, bitmap, previewSize, rectPoints, option_params);
        QualityInspectionResult res = inspection.second;
        // When unauthorized, runInspection returns side 0, so 1001 is taken from the result
        // instead; otherwise status is the detected side (0, 1 or 2), not the quality code held in
        // res.
        if (res.getResult() == 1001) {
            status = 1001;
        } else {
            status = inspection.first;
        }
        // Only vertices are returned, so the corrected bitmap is recycled here and the caller
        // receives no image.
        BitmapHelper.recycle(res.getCorrectBitmap());
        return new IdCardType(status, res.getVerticesOfBitmap(), res.getVerticesOfView());
    }

    /**
     * Light score of the whole bitmap from the shared QualityInspection; verifyFrame compares it
     * with 100 to 220 by default.
     */
    public static float getLightValue(Bitmap bitmap) {
        return getQualityInspection().nlightGetLightValue(bitmap);
    }


    /**
     * @return Card edge detection algorithm
     * @brief: Get card edge detection algorithm instance
     * @param: context：Context handle
     */
    private static CardEdge getCardEdge(Context context) {
        // Double-checked creation that loads the detection model and the classification model
        // together from the pa_model directory.
        if (cardEdge == null) {
            synchronized (IdCardHueDetector.class) {
                if (cardEdge == null) {
                    cardEdge = new CardEdge();
                    File modelDirFile = new File(context.getFilesDir().getAbsolutePath() + "/pa_model");
                    String detectBinFile = new File(modelDirFile, "shufflenet_basic.bin")
                            .getAbsolutePath();
                    // Removes ".bin" so the native side receives the model base name, as for
                    // classBinFile below.
                    detectBinFile = detectBinFile.substring(0, detectBinFile.lastIndexOf("."));

                    String classBinFile = new File(modelDirFile, "card_shufflenet.bin")
                            .getAbsolutePath();
                    classBinFile = classBinFile.substring(0, classBinFile.lastIndexOf("."));

                    cardEdge.nInit(detectBinFile, classBinFile);
                }
            }
        }
        return cardEdge;
    }


    /**
     * @brief Release card edge detection algorithm
     * @param none
     * @return none
     */
    private static void releaseCardEdge() {
        // Nulling the field after nRelease makes the next getCardEdge load the models again
        // instead of reusing a released engine.
        if (cardEdge != null) {
            cardEdge.nRelease();
            cardEdge = null;
        }
    }


    /**
     * @brief    Calculate the overall brightness value of the image
     * @param    context：Context handle
     * @param    idBmp：ID card image
     * @return   Image brightness value
     */
    private static int calcBrightness(Context context, Bitmap idBmp) {
        // Brightness of the whole image as an integer from the native hue detector, compared with
        // the stored min and max by checkBrightness.
        return getHueDetector(context).nCalcBrightness(idBmp);
    }


    /**
     * @brief    Blur detection
     * @param    context: Context handle
     * @param    idBmp: ID card image
     * @param    blurVal: Blur attribute value
     * @param    side: ID card orientation
     * @return   Blur level: 0 not blur | 1 blur
     */
    private static int calcBlurriness(Context context, Bitmap idBmp, float blurVal, int side) {
        int blurness;
        // Side 1 selects the 03 variant; every other value, including 0 and 2, selects the 18
        // variant, and blurVal is passed through as the threshold.
        if (side == 1) {
            blurness = getHueDetector(context).nCalcBlurriness03(idBmp, blurVal);
        } else {
            blurness = getHueDetector(context).nCalcBlurriness18(idBmp, blurVal);
        }
        return blurness;
    }

    /**
     * floats holds the detected corners as x,y pairs in the order top-left, top-right,
     * bottom-right, bottom-left, and rectPoints holds the capture box corners in the same order,
     * both relative to the cropped bitmap; pair holds the bitmap-to-preview scale factors for x
     * and y.
     */
    private static int checkEdgePosition(int side, Bitmap idBmp, Pair pair, float[] floats,
                                         Point[] rectPoints, boolean needControlAngle, boolean isCheckBmp, float angle) {
        // 边缘检测坐标（相对于裁剪图）
        LogSwitch.info("BusinessFlow", "边缘检测坐标（相对于裁剪图）： "
                + "(" + floats[0] + ", " + floats[1] + ") "
                + "(" + floats[2] + ", " + floats[3] + ") "
                + "(" + floats[4] + ", " + floats[5] + ") "
                + "(" + floats[6] + ", " + floats[7] + ")");
        LogSwitch.info("BusinessFlow", "拍照框坐标（相对于裁剪图）：" +
                " (" + rectPoints[0].x + ", " + rectPoints[0].y + ")" +
                " (" + rectPoints[1].x + ", " + rectPoints[1].y + ")" +
                " (" + rectPoints[2].x + ", " + rectPoints[2].y + ")" +
                " (" + rectPoints[3].x + ", " + rectPoints[3].y + ")");
        // When isCheckBmp is false both position tests are skipped and only the angle test can
        // fail.
        if (isCheckBmp) {
            // Converts the outer margin from screen to bitmap pixels per axis; with
            // detectOutBuffer 20 and scales 1.5 and 2.0 the allowed overhang is 30 px in x and 40
            // px in y.
            int detectOutBufferScale = (int) ((float) detectOutBuffer * (float) pair.first);    // 允许边缘检测超出边框的范围（相对于图片）
            int detectOutBufferScale2 = (int) ((float) detectOutBuffer * (float) pair.second);
            LogSwitch.info("BusinessFlow", "允许超出边框的范围（屏幕像素点）：" + detectOutBuffer + " " + detectOutBuffer);
            LogSwitch.info("BusinessFlow", "允许超出边框的范围（图片像素点）：" + detectOutBufferScale + " " + detectOutBufferScale2);
            // Each corner is tested only on its outward sides: top-left may not lie left of or
            // above the box by more than the margin, top-right right or above, bottom-right right
            // or below, bottom-left left or below; any breach returns 2002.
            if (floats[0] < (rectPoints[0].x - detectOutBufferScale)||
                    floats[1] < (rectPoints[0].y - detectOutBufferScale2) ||
                    floats[2] > (rectPoints[1].x + detectOutBufferScale)||
                    floats[3] < (rectPoints[1].y - detectOutBufferScale2) ||
                    floats[4] > (rectPoints[2].x + detectOutBufferScale) ||
                    floats[5] > (rectPoints[2].y + detectOutBufferScale2) ||
                    floats[6] < (rectPoints[3].x - detectOutBufferScale) ||
                    floats[7] > (rectPoints[3].y + detectOutBufferScale2)) {
                LogSwitch.debug("BusinessFlow", "X 边缘检测不过（身份证超出边框）");
                return 2002;
            }

            // 边缘检测与拍照边框有一定的缝隙
            int detectInBufferScale = (int) ((float) detectInBuffer * (float) pair.first);
            int detectInBufferScale2 = (int) ((float) detectInBuffer * (float) pair.second);
            LogSwitch.info("BusinessFlow", "允许和边框的间隙范围（屏幕像素点）：" + detectInBuffer + " " + detectInBuffer);
            LogSwitch.info("BusinessFlow", "允许和边框的间隙范围（图片像素点）：" + detectInBufferScale + " " + detectInBufferScale2);

            // Each corner is now tested on its inward sides, so a card drawn too far inside the
            // box returns 2003.
            if (floats[0] > (rectPoints[0].x + detectInBufferScale) ||
                    floats[1] > (rectPoints[0].y + detectInBufferScale2) ||
                    floats[2] < (rectPoints[1].x - detectInBufferScale)||
                    floats[3] > (rectPoints[1].y + detectInBufferScale2) ||
                    floats[4] < (rectPoints[2].x - detectInBufferScale) ||
                    floats[5] < (rectPoints[2].y - detectInBufferScale2) ||
                    floats[6] > (rectPoints[3].x + detectInBufferScale) ||
                    floats[7] < (rectPoints[3].y - detectInBufferScale2)) {
                LogSwitch.debug("BusinessFlow", "X 边缘检测不过（身份证离边框太远）");
                return 2003;
            }
        }


        // Compares the corner angle at the bottom-right of the capture box with the one at the
        // bottom-right of the detected card, both computed by GeometryUtils.angle with the
        // bottom-right point first, then top-right, then bottom-left.
        if (needControlAngle) {
            // 检测身份证方向是否正对边框（身份证边框右下夹角和证件边框右下夹角是否一致）
            float expectAngle;
            float actualAngle;
            expectAngle = GeometryUtils.angle(rectPoints[2], rectPoints[1], rectPoints[3]);

            // Detected corners are truncated to int here, so fractions of a pixel do not enter the
            // angle.
            Point point1 = new Point((int) floats[4], (int) floats[5]);
            Point point2 = new Point((int) floats[2], (int) floats[3]);
            Point point3 = new Point((int) floats[6], (int) floats[7]);
            actualAngle = GeometryUtils.angle(point1, point2, point3);

            LogSwitch.debug("BusinessFlow", "expectAngle:" + expectAngle + " actualAngle:"
                    + actualAngle);
            // The allowed difference is the angle argument, which runInspection takes from the
            // stored angle threshold; a larger difference returns 2004.
            if (Math.abs(expectAngle - actualAngle) > angle) {
                LogSwitch.debug("BusinessFlow", "X 边缘检测不过（右下夹角误差超过 2 度）");
                return 2004;
            }
        }
        LogSwitch.debug("BusinessFlow", "√ 边缘检测通过");
        return 0;
    }


    /**
     * @return Image brightness detection result: 0 normal | -1 too dark | 1 too bright
     * @brief    Brightness detection
     * @param    context：Context handle
     * @param    bitmap：ID card image
     * @param    minBrightThreshold: Brightness minimum threshold
     * @param    maxBrightThreshold：Brightness maximum threshold
     */
    private static int checkBrightness(Context context, Bitmap bitmap, int minBrightThreshold,
                                       int maxBrightThreshold) {
        // Both bounds are inclusive: with min 80 and max 200, 79 gives -1, 200 gives 0 and 201
        // gives 1.
        int brightness = calcBrightness(context, bitmap);

        LogSwitch.debug("BusinessFlow", "明亮度：" + brightness +
                " 阈值：" + minBrightThreshold + "～" + maxBrightThreshold);

        if (brightness < minBrightThreshold) {
            LogSwitch.debug("BusinessFlow", "X 明亮度检测不过（太暗）");
            return -1;
        } else if (brightness > maxBrightThreshold) {
            LogSwitch.debug("BusinessFlow", "X 明亮度检测不过（太亮）");
            return 1;
        } else {
            LogSwitch.debug("BusinessFlow", "√ 明亮度检测通过");
            return 0;
        }
    }


    /**
     * @brief    Light spot detection
     * @param    context：Context handle
     * @param    bitmap：ID card image
     * @param    side：ID card orientation
     * @return   true: no light spot | false: light spot found
     */
    private static boolean checkLightSpot(Context context, Bitmap bitmap, int side) {
        // Side 1 uses the 03 detector and side 2 the 18 detector; any other value runs no
        // detection and counts as a pass, and runInspection passes its face argument here, so face
        // 0 never runs this check.
        if (side == 1) {
            if (getHueDetector(context).nCheckBrightSpot03(bitmap)) {
                LogSwitch.debug("BusinessFlow", "X 光斑检测不过");
                return false;
            }
        } else if (side == 2) {
            if (getHueDetector(context).nCheckBrightSpot18(bitmap)) {
                LogSwitch.debug("BusinessFlow", "X 光斑检测不过");
                return false;
            }
        }
        LogSwitch.debug("BusinessFlow", "√ 光斑检测通过");
        return true;
    }


    /**
     * Returns true when the image is not a gray copy and false when it is.
     */
    private static boolean checkGrayCopy(Context context, Bitmap bitmap, float[] rectPoints, int side) {
        List<Vertices> rectPointList = new ArrayList<>();
        // Passing null rectPoints, as runInspection does, gives an empty list whenever the wrapper
        // yields null.
        Vertices vertices = Vertices.wrapper(rectPoints);
        if (vertices != null) {
            rectPointList.add(vertices);
        }
        boolean grayCopy;
        // Side 2 uses the 18 detector and every other value the default one.
        if (2 == side) {
            grayCopy = getHueDetector(context).nIsGrayCopy18(bitmap, rectPointList);
        } else {
            grayCopy = getHueDetector(context).nIsGrayCopy(bitmap, rectPointList);
        }
        if (grayCopy) {
            LogSwitch.debug("BusinessFlow", "X 黑白复印件检测不过");
            return false;
        } else {
            LogSwitch.debug("BusinessFlow", "√ 黑白复印件检测通过");
            return true;
        }
    }


    /**
     * @param context 上下文
     * @param bitmap  要详测的图
     * @param side    详测正反面
     * @return 返回true表示清晰，反之则不清晰
     * @brief 详测模糊度
     */
    private static boolean checkBlur(Context context, Bitmap bitmap, float blurThreshold, int side) {
        // Any non-zero blur level counts as blurred, so only 0 passes.
        int blurness = calcBlurriness(context, bitmap, blurThreshold, side);
        LogSwitch.debug("BusinessFlow", "模糊度[0不模糊，1模糊]：" + blurness);
        if (blurness != 0) {
            LogSwitch.debug("BusinessFlow", "X 清晰度检测不过");
            return false;
        } else {
            LogSwitch.debug("BusinessFlow", "√ 清晰度检测通过");
            return true;
        }
    }

    private static boolean checkWindow(Context ctx, Bitmap bitmap, float score) {
        // A native result of 1 means the window was found; any other value counts as a failure.
        int result = getWindow(ctx).nRun(bitmap, score);
        boolean window = (result == 1);
        LogSwitch.debug("BusinessFlow", (window ? "√" : "X") + " 透明窗口" + (window ? "通过" : "不通过"));
        // Released after every run, so getWindow reloads the model on the next check.
        releaseWindow();
        if (result == 1) {
            // With the threshold at 1 a single pass is enough, and any failure resets the streak;
            // raising the threshold to 3 would need three passing calls in a row.
            passStreak++;
        } else {
            passStreak = 0;
        }
        int threshold = 1;
        // 连续通过次数达到阈值才算检测通过
        return passStreak >= threshold;
    }

    private static void releaseWindow() {
        if (window != null) {
            window.nRelease();
            window = null;
        }
    }

    /**
     * Copies only when the pa_model directory is missing; an existing directory is taken as
     * complete without checking each file, and the method returns true in every case.
     */
    private static boolean preLoadModel(Context context) {
        LogSwitch.verbose("preLoadModel start");
        long start = System.currentTimeMillis();
        String pa_model = "/pa_model";
        String path = context.getFilesDir().getAbsolutePath() + pa_model;
        File bmaocrf = new File(path);
        if (!bmaocrf.exists()) {
            // The mkdirs result is only logged; a failed mkdirs surfaces as a failed copy below.
            boolean modelDirSuc = bmaocrf.mkdirs();
            LogSwitch.verbose("preLoadModel " + " modelDirSuc="
                    + modelDirSuc);
            try {
                // 拷贝模型文件到模型目录
                if (!copyAllModels(context, path)) {
                    DirUtils.deleteDir(bmaocrf);
                }
            } catch (Exception e) {
                LogSwitch.warn("preLoadModel "
                        + "copyAllModel exception : " + e.getMessage());
                DirUtils.deleteDir(bmaocrf);
            }
        }

        long end = System.currentTimeMillis();
        LogSwitch.verbose("preLoadModel end use time : " + (end - start));
        return true;
    }

    /**
     * Copies six model files, each with a fixed expected checksum string; the && chain stops at
     * the first false, so later files are not copied and the whole copy reports false.
     */
    private static boolean copyAllModels(Context context, String path) {
        return StoragePaths.copyAsset(context, path, "card_shufflenet.bin",
                "0da8b105f96b2b214bb0af3920bd5c72")
                && StoragePaths.copyAsset(context, path, "card_shufflenet.param",
                "3f81ab455e70281cefc9ada474138762")
                && StoragePaths.copyAsset(context, path, "shufflenet_basic.bin",
                "19ab21c68dd9dd398bb550b1578adceb")
                && StoragePaths.copyAsset(context, path, "shufflenet_basic.param",
                "ed9948d12cd63d694303f4250fc6d699")
                && StoragePaths.copyAsset(context, path, "windows_0930.ncnn.bin",
                "83adf2b6d48cb85e61f4a365db2586d2")
                && StoragePaths.copyAsset(context, path, "windows_0930.ncnn.param",
                "6537c0d975be3e9cabd8277ccaaaf0c7");
    }

    /**
     * @param sourceDir - 源模型文件夹
     * @param context   上下文
     * @return 拷贝结果
     * @brief 拷贝本地模型文件夹到应用模型目录
     */
    public static boolean copyModelDir(String sourceDir, Context context) {
        // Fills pa_model from a local directory instead of the assets; once the directory exists,
        // preLoadModel no longer copies from the assets.
        File assetsDir = new File(context.getFilesDir().getAbsolutePath() + "/pa_model");
        if (!assetsDir.exists()) {
            assetsDir.mkdirs();
        }
        StoragePaths.init(context);
        return StoragePaths.copyDirectory(new File(sourceDir), assetsDir);
    }

    /**
     * Nothing is stored for a null context; on failure the code is stored but the old checksum
     * stays, which isAuthorized still rejects because the code is not 0.
     */
    private static void saveVerifyResult(Context context, int result) {
        if (context != null) {
            new SdkPreferences(context).setVerifyResult(result);
        }
        if (context != null && result == 0) {
            new SdkPreferences(context).setPackageChecksum(KeyGenerator.md5(context.getPackageName()));
        }
    }

    /**
     * Synchronized lazy creation; the instance is kept for the process.
     */
    private synchronized static QualityInspection getQualityInspection() {
        if (qualityInspection == null) {
            qualityInspection = new QualityInspection();
        }
        return qualityInspection;
    }

    /**
     * Cuts the capture box, grown by the crop margin, out of a mutable copy of the rotated bitmap.
     */
    private static Bitmap cropIdCard(Context context, Bitmap originalBitmap, Point previewSize,
                                     Point[] rectPoints) {

        // Corners of the axis-aligned bounding box in bitmap pixels, widened by cutOutBuffer on
        // every side.
        Point[] edgePoints = computeCropPoints(context, originalBitmap, previewSize, rectPoints);
        Point topLeft = edgePoints[0]; // 左上
        Point topRight = edgePoints[1]; // 右上
        Point bottomRight = edgePoints[2]; // 右下
        int startX = topLeft.x;
        int startY = topLeft.y;

        Bitmap bmpCutOut;
        // The crop points form an axis-aligned rectangle, so the top edge gives the width and the
        // right edge the height, each equal to the box size plus twice the margin.
        int width = topRight.x - topLeft.x;
        int height = bottomRight.y - topRight.y;

        Bitmap tempBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
        bmpCutOut = Bitmap.createBitmap(tempBitmap, startX, startY, width, height);
        return bmpCutOut;
    }

    /**
     * Bitmap size divided by preview size per axis; a 1080x1920 bitmap on a 720x1280 preview gives
     * 1.5 for both.
     */
    private static Pair getScaleFactors(Bitmap originalBitmap, Point previewSize) {
        float scale1 = (float) originalBitmap.getWidth() / previewSize.x;
        float scale2 = (float) originalBitmap.getHeight() / previewSize.y;
        return Pair.create(scale1, scale2);

    }

    /**
     * Same ratio as getScaleFactors for a given width and height, used when the frame is YUV data
     * instead of a bitmap.
     */
    private static Pair getScaleFactorsForSize(int width, int height,Point previewSize) {
        float scale1 = (float) width / previewSize.x;
        float scale2 = (float) height / previewSize.y;
        return Pair.create(scale1, scale2);

    }

    /**
     * Scales the capture box's bounding rectangle into frame pixels and widens it by the crop
     * margin; needShortRect false gives the bare scaled rectangle.
     */
    private static Point[] computeBufferedPoints(Context context, int width, int height, Point previewSize,
                                                 Point[] rectPoints,boolean needShortRect) {
        Point[] boundingQuad = getBoundingQuad(rectPoints);
        Pair scaleFactors = getScaleFactorsForSize(width,height,previewSize);
        float scale1 = (float) scaleFactors.first;
        float scale2 = (float) scaleFactors.second;
        int left = (int) ((float) boundingQuad[0].x * scale1);
        int top1 = (int) ((float) boundingQuad[0].y * scale2);
        int right = (int) ((float) boundingQuad[1].x * scale1);
        int top2 = (int) ((float) boundingQuad[1].y * scale2);
        int right2 = (int) ((float) boundingQuad[2].x * scale1);
        int bottom1 = (int) ((float) boundingQuad[2].y * scale2);
        int left2 = (int) ((float) boundingQuad[3].x * scale1);
        int bottom2 = (int) ((float) boundingQuad[3].y * scale2);
        SdkPreferences pref = new SdkPreferences(context);
        // The stored margin is converted with PixelConverter.toPixels and doubled here, unlike
        // computeCropPoints, which uses it once.
        int cutOutBuffer = (int) PixelConverter.toPixels(pref.getCutOutBuffer());
        cutOutBuffer *= 2;

        // 裁剪 buffer 不得超过原始图像大小
        if (cutOutBuffer > top1 || cutOutBuffer > left) {
            cutOutBuffer = Math.min(top1, left);
            LogSwitch.debug("BusinessFlow", "裁剪图片高度 > 原图高度，缩放 Buffer 值：cutOutBuffer -> " +
                    cutOutBuffer);
        }
        // Applied after the clamp, so the corrected ROI is exactly the scaled bounding rectangle.
        if (!needShortRect){
            cutOutBuffer = 0 ;
        }
        // Writes the static outer margin, clamped the same way; the inner margin below is stored
        // without a clamp.
        detectOutBuffer = (int) PixelConverter.toPixels(pref.getDetectOutBuffer());
        if (detectOutBuffer > top1 || detectOutBuffer > left) {
            detectOutBuffer = Math.min(top1, left);
            LogSwitch.debug("BusinessFlow", "外边距 > 图片最小边距，缩放 Buffer 值：detectOutBuffer -> "
                    + detectOutBuffer);
        }
        detectInBuffer = (int) PixelConverter.toPixels(pref.getDetectInBuffer());
        int point1_x = left - cutOutBuffer;
        int point1_y = top1 - cutOutBuffer;
        int point2_x = right + cutOutBuffer;
        int point2_y = top2 - cutOutBuffer;
        int point3_x = right2 + cutOutBuffer;
        int point3_y = bottom1 + cutOutBuffer;
        int point4_x = left2 - cutOutBuffer;
        int point4_y = bottom2 + cutOutBuffer;
        Point[] points = new Point[]{new Point(point1_x, point1_y), new Point(point2_x, point2_y),
                new Point(point3_x, point3_y), new Point(point4_x, point4_y)};
        return points;
    }

    /**
     * Same computation as computeBufferedPoints with the bitmap's own scale and a single margin;
     * each call also rewrites detectOutBuffer and detectInBuffer from the stored settings.
     */
    private static Point[] computeCropPoints(Context context, Bitmap originalBitmap, Point previewSize,
                                             Point[] rectPoints) {
        Point[] boundingQuad = getBoundingQuad(rectPoints);
        Pair scaleFactors = getScaleFactors(originalBitmap, previewSize);
        float scale1 = (float) scaleFactors.first;
        float scale2 = (float) scaleFactors.second;
        int left = (int) ((float) boundingQuad[0].x * scale1);
        int top1 = (int) ((float) boundingQuad[0].y * scale2);
        int right = (int) ((float) boundingQuad[1].x * scale1);
        int top2 = (int) ((float) boundingQuad[1].y * scale2);
        int right2 = (int) ((float) boundingQuad[2].x * scale1);
        int bottom1 = (int) ((float) boundingQuad[2].y * scale2);
        int left2 = (int) ((float) boundingQuad[3].x * scale1);
        int bottom2 = (int) ((float) boundingQuad[3].y * scale2);
        SdkPreferences pref = new SdkPreferences(context);
        int cutOutBuffer = (int) PixelConverter.toPixels(pref.getCutOutBuffer());

        // 裁剪 buffer 不得超过原始图像大小
        if (cutOutBuffer > top1 || cutOutBuffer > left) {
            cutOutBuffer = Math.min(top1, left);
            LogSwitch.debug("BusinessFlow", "裁剪图片高度 > 原图高度，缩放 Buffer 值：cutOutBuffer -> " +
                    cutOutBuffer);
        }
        detectOutBuffer = (int) PixelConverter.toPixels(pref.getDetectOutBuffer());
        if (detectOutBuffer > top1 || detectOutBuffer > left) {
            detectOutBuffer = Math.min(top1, left);
            LogSwitch.debug("BusinessFlow", "外边距 > 图片最小边距，缩放 Buffer 值：detectOutBuffer -> "
                    + detectOutBuffer);
        }
        detectInBuffer = (int) PixelConverter.toPixels(pref.getDetectInBuffer());
        int point1_x = left - cutOutBuffer;
        int point1_y = top1 - cutOutBuffer;
        int point2_x = right + cutOutBuffer;
        int point2_y = top2 - cutOutBuffer;
        int point3_x = right2 + cutOutBuffer;
        int point3_y = bottom1 + cutOutBuffer;
        int point4_x = left2 - cutOutBuffer;
        int point4_y = bottom2 + cutOutBuffer;
        Point[] points = new Point[]{new Point(point1_x, point1_y), new Point(point2_x, point2_y),
                new Point(point3_x, point3_y), new Point(point4_x, point4_y)};
        return points;
    }

    /**
     * Scales the raw capture-box corners, not their bounding rectangle, into bitmap pixels,
     * keeping the corner order.
     */
    private static Point[] mapPointsToScaled(Bitmap originalBitmap, Point previewSize,
                                             Point[] rectPoints) {
        Pair scaleFactors = getScaleFactors(originalBitmap, previewSize);
        float scale1 = (float) scaleFactors.first;
        float scale2 = (float) scaleFactors.second;
        int left = (int) ((float) rectPoints[0].x * scale1);
        int top1 = (int) ((float) rectPoints[0].y * scale2);
        int right = (int) ((float) rectPoints[1].x * scale1);
        int top2 = (int) ((float) rectPoints[1].y * scale2);
        int right2 = (int) ((float) rectPoints[2].x * scale1);
        int bottom1 = (int) ((float) rectPoints[2].y * scale2);
        int left2 = (int) ((float) rectPoints[3].x * scale1);
        int bottom2 = (int) ((float) rectPoints[3].y * scale2);
        Point[] points = new Point[]{new Point(left, top1), new Point(right, top2),
                new Point(right2, bottom1), new Point(left2, bottom2)};
        return points;
    }

    /**
     * Expresses the capture box in the coordinates of the crop made by cropIdCard, so it can be
     * compared with the edge engine's crop-relative corners.
     */
    private static Point[] mapPointsToCrop(Context context, Bitmap originalBitmap, Point previewSize,
                                           Point[] rectPoints) {
        Point[] SomeEdgePoints = computeCropPoints(context, originalBitmap, previewSize, rectPoints);
        Point[] SomeScaledPoints = mapPointsToScaled(originalBitmap, previewSize, rectPoints);
        Point topLeft = SomeEdgePoints[0];
        int startX = topLeft.x;
        int startY = topLeft.y;
        // 把相对于原图的拍照框坐标 转化成 相对于裁剪图的坐标数据
        int left = SomeScaledPoints[0].x - startX;
        int top1 = SomeScaledPoints[0].y - startY;
        int right = SomeScaledPoints[1].x - startX;
        int top2 = SomeScaledPoints[1].y - startY;
        int right2 = SomeScaledPoints[2].x - startX;
        int bottom1 = SomeScaledPoints[2].y - startY;
        int left2 = SomeScaledPoints[3].x - startX;
        int bottom2 = SomeScaledPoints[3].y - startY;
        Point[] points = new Point[]{new Point(left, top1), new Point(right, top2),
                new Point(right2, bottom1), new Point(left2, bottom2)};
        return points;
    }

    /**
     * Smallest axis-aligned rectangle around the four corners, returned top-left, top-right,
     * bottom-right, bottom-left; corners (10,20), (110,18), (112,90), (8,92) give left 8, right
     * 112, top 18, bottom 92.
     */
    private static Point[] getBoundingQuad(Point[] points) {
        Point topLeft = points[0]; // 左上
        Point topRight = points[1]; // 右上
        Point bottomRight = points[2]; // 右下
        Point bottomLeft = points[3]; // 左下


        int left = Math.min(topLeft.x, bottomLeft.x);
        int right = Math.max(topRight.x, bottomRight.x);
        // 取上
        int top1 = Math.min(topLeft.y, topRight.y);
        // 取下
        int bottom1 = Math.max(bottomLeft.y, bottomRight.y);

        Point left1 = new Point(left, top1);
        Point left2 = new Point(right, top1);
        Point left3 = new Point(right, bottom1);
        Point left4 = new Point(left, bottom1);
        return new Point[]{left1, left2, left3, left4};
    }

    public static QualityInspectionResult verifyFrame(Context context,
                                                      byte[] yuv,
                                                      int previewWidth,
                                                      int previewHeight,
                                                      int rotation,
                                                      Point previewSize,
                                                      Point[] rectPoints,
                                                      float[] range,
                                                      boolean needLight) {

        // The returned result owns both cropped bitmaps; none are recycled here.
        QualityInspectionResult result = new QualityInspectionResult();
        if (!isAuthorized(context)) {
            result.setResult(1001);
            return result;
        }
        if (!yuvInitialized) {
            YuvUtil.init(previewWidth, previewHeight, previewWidth, previewHeight);
            yuvInitialized = true;
        }

        // I420 size: full luma plane plus two quarter-size chroma planes, width times height times
        // 3/2.
        byte[] srcData = new byte[previewWidth * previewHeight * 3 / 2];
        // 按预览角度旋转
        YuvUtil.compressYUV(yuv, previewWidth, previewHeight, srcData, previewWidth, previewHeight, 0, rotation,false);

        // 裁切的ROI
        int cropWidth = previewWidth;
        int cropHeight = previewHeight;
        if (rotation == 90 || rotation == 270) {
            cropWidth = previewHeight;
            cropHeight = previewWidth;
        }
        // Cut-out ROI keeps the doubled crop margin around the box.
        Point[] cutOutPoints = computeBufferedPoints(context,cropWidth,cropHeight,previewSize,rectPoints,true);
        Bitmap cutBitmap = cropYuvToBitmap(srcData,cropWidth, cropHeight,cutOutPoints);
        result.setCutOutBitmap(cutBitmap);

        //纠正ROI
        Point[] correct_Points = computeBufferedPoints(context,cropWidth,cropHeight,previewSize,rectPoints,false);
        Bitmap crop = cropYuvToBitmap(srcData,cropWidth, cropHeight,correct_Points);
        result.setCorrectBitmap(crop);
        // Defaults 100 to 220 apply unless range holds exactly two values; the bounds are strict,
        // so a score equal to min or max passes, unlike the flash path of runInspection, where 100
        // and 220 fail.
        if (needLight) {
            float min = 100f;
            float max = 220f;
            if (range != null && range.length == 2) {
                min = range[0];
                max = range[1];
            }
            float score = getLightValue(crop);
            result.setScore(score);
            if (score < min) {
                result.setResult(2005);
                return result;
            } else if (score > max) {
                result.setResult(2010);
                return result;
            }
        }
        result.setResult(0);
        return result;
    }

    public static QualityInspectionResult checkBitmapQuality(Context context, Bitmap bitmap) {
        QualityInspectionResult result = new QualityInspectionResult();
        result.setCorrectBitmap(bitmap);
        // Blur is the only quality test here; a blurred image returns 2008 without a digest.
        boolean b = isBlurFree(bitmap);
        if (!b) {
            result.setResult(2008);
            return result;
        } else {
            if (result.getCorrectBitmap() != null) {
                // A sharp image gets its Base64 form and digest attached before result 0 is set.
                String scene = "18"; // OCR情景
                attachImageDigest(context, result, scene);
                result.setResult(0);
            } else {
                result.setResult(9999);
            }
        }
        return result;
    }

    public static boolean isBlurFree(Bitmap bitmap) {
        // Passes when the native blur score is at least 4.7124, the same limit the flash path of
        // runInspection uses.
        float score = getQualityInspection().nLightGetBlurValue(bitmap);
        return score >= 4.7124;
    }

    private static Bitmap cropYuvToBitmap(byte[] yuv, int previewWidth, int previewHeight,Point[] cutOutPoints){
        Point topLeft = cutOutPoints[0]; // 左上
        Point topRight = cutOutPoints[1]; // 右上
        Point bottomRight = cutOutPoints[2]; // 右下
        int outWidth = (topRight.x - topLeft.x);
        int outHeight = (bottomRight.y - topRight.y);
        int cutStartX = topLeft.x;
        int cutStartY = topLeft.y;
        // Rounds the start down to even because I420 chroma is subsampled 2x2: (101, 57) becomes
        // (100, 56); width and height are not rounded.
        cutStartX = (cutStartX / 2) * 2;
        cutStartY = (cutStartY / 2) * 2;
        byte[] cropData = new byte[outWidth * outHeight * 3 / 2];
        YuvUtil.cropYUV(yuv, previewWidth, previewHeight, cropData, outWidth, outHeight,cutStartX,cutStartY);

        // The cropped I420 data is converted into a new ARGB_8888 bitmap of the cut size.
        Bitmap tmp = Bitmap.createBitmap(outWidth,outHeight, Bitmap.Config.ARGB_8888);
        YuvUtil.i420ToBitmap(cropData, tmp, outWidth, outHeight);
        return tmp;
    }

    /**
     * @param context        上下文
     * @param rotatedBitmap  根据预览角度摆正后的图片
     * @param previewSize    预览控件大小
     * @param rectPoints     拍照框坐标（相对于预览控件）
     * @param option_params  可选参数
     * @return 返回质检结果，错误码0为成功
     * @brief 检测身份证图片质量
     */
    public static QualityInspectionResult checkIdCardQuality(
            Context context, Bitmap rotatedBitmap, Point previewSize, Point[] rectPoints,
            QualityInspectionOptionParams option_params) {
        // Face 2 requires the detected side to be 2 and turns on the window check when the options
        // ask for it; the returned side value is dropped.
        QualityInspectionResult result = runInspection(context, 2,
                rotatedBitmap, previewSize, rectPoints, option_params).second;
        // The digest is attached only when a corrected image exists, that is, after edge detection
        // or a flash check succeeded.
        if (result.getCorrectBitmap() != null) {
            String scene = "18"; // OCR情景
            attachImageDigest(context, result, scene);
        }
        return result;
    }

    private static void attachImageDigest(Context context,
                                          QualityInspectionResult result,
                                          String scene) {
        SdkPreferences p = new SdkPreferences(context);
        int compressThreshold = p.getCompressThreshold();
        // The stored compress threshold is passed to the Base64 conversion.
        String imageBase64 = BitmapHelper.toBase64(result.getCorrectBitmap(), compressThreshold);
        result.setCorrectImageBase64(imageBase64);
        // Random number from 100 to 998, since nextInt(899) yields 0 to 898, followed by
        // "|scene1".
        String sum = "" + (100 + new SecureRandom().nextInt(899)) + "|scene1";
        // The native call combines the Base64 image and that string into a long, which
        // ImageDigest.create turns into the digest together with the scene.
        long base = getHueDetector(context).mF0aXZlU2VsZWN0TNEW(imageBase64, sum);
        String imageDigest = ImageDigest.create(sum, base, scene);
        result.setCorrectImageDigest(imageDigest);
    }

    /**
     * face 0 accepts either side and 1 or 2 requires that side; returns the detected side paired
     * with the result, whose code is 0 on success or the first failing check's code.
     */
    private static Pair<Integer, QualityInspectionResult> runInspection(
            Context context, int face, Bitmap rotatedBitmap, Point previewSize, Point[] rectPoints,
            QualityInspectionOptionParams option_params) {
        // A null options object is replaced by defaults instead of failing.
        if (option_params == null) {
            option_params = new QualityInspectionOptionParams();
        }

        // 可选参数
        LogSwitch.debug("BusinessFlow", "可选参数值：" +
                "(是否需要检测光斑：" + option_params.isNeedCheckLightSpot() +
                " 是否需要控制右下角角度范围：" + option_params.isNeedControlAngle() + ")");
        LogSwitch.debug("BusinessFlow", "预览控件大小：" +
                "(" + previewSize.x + ", " + previewSize.y + ")");
        LogSwitch.debug("BusinessFlow", "拍照框坐标（相对于预览控件）：" +
                "(" + rectPoints[0].x + ", " + rectPoints[0].y + ") " +
                "(" + rectPoints[1].x + ", " + rectPoints[1].y + ") " +
                "(" + rectPoints[2].x + ", " + rectPoints[2].y + ") " +
                "(" + rectPoints[3].x + ", " + rectPoints[3].y + ")");
        QualityInspectionResult result = new QualityInspectionResult();
        // Held outside the try so the finally can recycle the crop on every exit.
        Bitmap bitmap = null;
        try {
            // Unauthorized calls return side 0 with 1001 before any cropping.
            if (!isAuthorized(context)) {
                result.setResult(1001);
                return Pair.create(0, result);
            }
            // 根据rectPoints截取photoBitmap中的图像
            bitmap = cropIdCard(context, rotatedBitmap, previewSize, rectPoints);
            // 如果是闪屏检测，则只检测亮度和清晰度
            if (option_params.isFlashCheck()) {
                // Copied because the crop is recycled in the finally, and the result must keep a
                // live bitmap.
                Bitmap flashBitmap = bitmap.copy(bitmap.getConfig(), true);
                result.setCorrectBitmap(flashBitmap);
                float score = getQualityInspection().nlightGetLightValue(flashBitmap);
                float brur = getQualityInspection().nLightGetBlurValue(flashBitmap);

                //获取图片的亮度值
                result.setScore(score);
                // Checked in order dark, bright, then blur; the bounds here are inclusive
                // failures, so 100 counts as too dark and 220 as too bright.
                if (score <= 100f) {
                    result.setResult(2005);
                } else if (score >= 220f) {
                    result.setResult(2010);
                } else if (brur < 4.7124) {
                    result.setResult(2008);
                } else {
                    result.setResult(0);
                }
                return Pair.create(0, result);
            }

            // Filled by detectEdges with the eight corner coordinates relative to the crop.
            float[] rectPoints_Edge = new float[8];
            Pair<Boolean, VerticesDetectionResultNew> copy_detectionResult = detectEdges(
                    context, bitmap, rectPoints_Edge);

            if (copy_detectionResult.first.equals(true)) {
                // 保存边缘检测输出的图片
                result.setCorrectBitmap(copy_detectionResult.second.outImg);
            }

            // Card type 0 maps to side 2 and 1 to side 1; any other type or a missing result
            // leaves side 0.
            int side = 0;
            if (copy_detectionResult.second != null) {
                int cardType = copy_detectionResult.second.cardType;
                if (cardType == 0) {
                    side = 2;
                } else if (cardType == 1) {
                    side = 1;
                }
            }

            // 0、检测是否为身份证
            if ((copy_detectionResult.first.equals(false)) ||
                    (copy_detectionResult.first.equals(true) && (side == 0))) {
                result.setResult(2001);
                return Pair.create(side, result);
            } else {
                // 1、检测身份证位置大小，得到裁剪图片
                Bitmap detectBitmap = bitmap;
                if (copy_detectionResult.first) {
                    // Crop origin, used to move the crop-relative corners back into rotated-bitmap
                    // coordinates.
                    Point[] pointsCrop = computeCropPoints(context, rotatedBitmap, previewSize,
                            rectPoints);
                    Point topLeft = pointsCrop[0]; // 左上
                    int startY = topLeft.y;
                    int startX = topLeft.x;
                    float[] rectPoints_EdgeCompute = new float[8];
                    // A corner at (40, 35) in the crop with origin (120, 270) becomes (160, 305)
                    // in the bitmap.
                    rectPoints_EdgeCompute[0] = rectPoints_Edge[0] + startX;
                    rectPoints_EdgeCompute[1] = rectPoints_Edge[1] + startY;
                    rectPoints_EdgeCompute[2] = rectPoints_Edge[2] + startX;
                    rectPoints_EdgeCompute[3] = rectPoints_Edge[3] + startY;
                    rectPoints_EdgeCompute[4] = rectPoints_Edge[4] + startX;
                    rectPoints_EdgeCompute[5] = rectPoints_Edge[5] + startY;
                    rectPoints_EdgeCompute[6] = rectPoints_Edge[6] + startX;
                    rectPoints_EdgeCompute[7] = rectPoints_Edge[7] + startY;
                    // 给边缘检测坐标赋值
                    PointF[] verticesOfBitmap = new PointF[]{new PointF(rectPoints_EdgeCompute[0], rectPoints_EdgeCompute[1]),
                            new PointF(rectPoints_EdgeCompute[2], rectPoints_EdgeCompute[3]), new PointF(rectPoints_EdgeCompute[4],
                            rectPoints_EdgeCompute[5]),
                            new PointF(rectPoints_EdgeCompute[6], rectPoints_EdgeCompute[7])};
                    result.setVerticesOfBitmap(verticesOfBitmap);
                    // 给边缘检测坐标转换，转换后的赋值
                    Pair scaleFactors = getScaleFactors(rotatedBitmap, previewSize);
                    float scale1 = (float) scaleFactors.first;
                    float scale2 = (float) scaleFactors.second;
                    PointF[] floats = new PointF[4];
                    for (int i = 0; i < 4; i++) {
                        floats[i] = new PointF(verticesOfBitmap[i].x / scale1,
                                verticesOfBitmap[i].y / scale2);
                    }
                    // 给result赋值 边缘检测坐标（相对预览控件）
                    result.setVerticesOfView(floats);
                    SdkPreferences pref = new SdkPreferences(context);
                    // The capture box in crop coordinates, matching the frame of rectPoints_Edge.
                    Point[] cutOutPoints = mapPointsToCrop(context,rotatedBitmap, previewSize,
                            rectPoints);
                    // isCheckBmp is true here because flash checks returned earlier, so both
                    // position tests always run on this path.
                    int checkEdgePosition = checkEdgePosition(side, detectBitmap, scaleFactors, rectPoints_Edge, cutOutPoints,
                            option_params.isNeedControlAngle(), !option_params.isFlashCheck(), pref.getAngleThreshold());
                    if (checkEdgePosition != 0) {
                        result.setResult(checkEdgePosition);
                        return Pair.create(side, result);
                    }

                    // Side mismatch is tested after position, so a badly placed card of the wrong
                    // side reports the position code.
                    if ((face == 1 || face == 2)
                            && (face != side)) {
                        result.setResult(2001);
                        return Pair.create(side, result);
                    }


                    // 2、校正图片
                    detectBitmap = copy_detectionResult.second.outImg;
                    result.setCorrectBitmap(detectBitmap);
                    if (!option_params.isFlashCheck()) {
                        // 3、检测明亮度，是否在 [min, max] 之间
                        int checkBrightness = checkBrightness(context, detectBitmap, pref.getBrightnessMinThreshold(),
                                pref.getBrightnessMaxThreshold());
                        if (checkBrightness == 1) {
                            result.setResult(2010);
                            return Pair.create(side, result);
                        } else if (checkBrightness == -1) {
                            result.setResult(2005);
                            return Pair.create(side, result);
                        }
                    }
                    // Light spot selection uses face, not the detected side, so face 0 passes this
                    // check without detection.
                    if (option_params.isNeedCheckLightSpot()) {
                        // 4、检测光斑
                        if (!checkLightSpot(context, detectBitmap, face)) {
                            result.setResult(2006);
                            return Pair.create(side, result);
                        }
                    }
                    // Gray copy check runs without capture-box points.
                    if (option_params.isNeedCheckGray()) {
                        // 4、检测黑白复印件
                        if (!checkGrayCopy(context, detectBitmap, null, face)) {
                            result.setResult(2007);
                            return Pair.create(side, result);
                        }
                    }

                    // 5、详细度检测，是否模糊
                    if (!checkBlur(context, detectBitmap, pref.getBlurrinessThreshold(), face)) {
                        result.setResult(2008);
                        return Pair.create(side, result);
                    }

                    // The window check runs only for face 2, even when the options request it.
                    if (option_params.isNeedCheckWindow()) {
                        // 5.1、检测面为 2 时检测透明窗口
                        if (face == 2) {
                            if (!checkWindow(context, detectBitmap, pref.getWindowThreshold())) {
                                result.setResult(2009);
                                return Pair.create(side, result);
                            }
                        }
                    }
                    // 全部检测通过
                    result.setResult(0);
                    return Pair.create(side, result);
                }
            }
            return Pair.create(side, result);
        } finally {
            // Recycles only the crop made by cropIdCard; bitmaps stored in the result are left to
            // the caller.
            BitmapHelper.recycle(bitmap);
        }
    }


    /**
     * @param context 上下文
     * @param bitmap  要检测的图片
     * @param edgs    输出的4个顶点坐标（8个浮点数）
     * @return Pair(Boolean result, VerticesDetectionResultNew data)
     * @brief 在给定的图片中做扫描找出身份证的区域
     */
    public static Pair<Boolean, VerticesDetectionResultNew> detectEdges(Context context, Bitmap bitmap,
                                                                        float[] edgs) {
        // Unauthorized calls return false with no data and leave edgs untouched.
        if (!isAuthorized(context)) {
            return Pair.create(false, null);
        }
        CardEdge cardEdge = getCardEdge(context);
        // A null result or missing vertices both return false; on those paths the engine stays
        // loaded for the next call.
        VerticesDetectionResultNew result = cardEdge.nRun(bitmap);
        if (result == null) {
            LogSwitch.debug("BusinessFlow", "X 边缘检测不过（方法参数错误）");
            return Pair.create(false, null);
        }
        // 没有找到4个顶点
        if (result.vertices == null) {
            LogSwitch.debug("BusinessFlow", "X 边缘检测不过（没有找到4个点）");
            return Pair.create(false, null);
        }
        // 拷贝顶点坐标到 edgs
        Vertices vertices = result.vertices;
        float[] rawVertices = vertices.getRawVertices();
        // Copies as many floats as the engine returns, so edgs must be at least that long;
        // runInspection passes 8.
        System.arraycopy(rawVertices, 0, edgs, 0, rawVertices.length);
        // Released only after a successful detection, so getCardEdge reloads both models on the
        // next call.
        releaseCardEdge(); // 主动释放边缘检测实例
        return Pair.create(true, result);
    }


}
