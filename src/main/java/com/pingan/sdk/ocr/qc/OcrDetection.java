/*
 * Checks whether a camera frame shows a card well enough to use, returning a numeric result code
 * and, on success, a cropped card image. A lazily created shared instance must first be set up by
 * init. init validates the Config and runs the license check. It then removes other model
 * directories and copies the built-in encrypted model from assets when no model path is given.
 * Finally it decrypts and unzips the model and builds the native detector from the unpacked files.
 * Each run call fits the frame to the preview shape, crops around the on-screen target box, scales
 * it, runs the SSD detector, then checks position, light spots and blur in that order, stopping at
 * the first failing check. Threshold overrides from setRunConfig and the passCount streak are
 * instance state shared across calls, so success is reported only after enough consecutive passing
 * frames.
 */
package com.pingan.sdk.ocr.qc;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Size;

import com.pingan.common.ocr.qc.utils.BitmapUtils;
import com.pingan.common.ocr.qc.utils.DirUtils;
import com.pingan.common.ocr.qc.utils.Logger;
import com.pingan.common.ocr.qc.utils.PathUtils;
import com.pingan.common.ocr.qc.utils.RectUtils;
import com.pingan.sdk.ocr.qc.common.CardType;
import com.pingan.sdk.ocr.qc.common.DebugImagePathBuilder;
import com.pingan.sdk.ocr.qc.common.ThresholdTable;
import com.pingan.sdk.ocr.qc.ndk.NativeInitParams;
import com.pingan.sdk.ocr.qc.ndk.OCRNative;
import com.pingan.sdk.ocr.qc.result.CardResult;
import com.pingan.vision.auth.AuthVerifier;
import com.pingan.vision.check_quality.QualityChecker;
import com.pingan.vision.common.utils.AssetCopier;
import com.pingan.vision.common.utils.FileUtils2;
import com.pingan.vision.common.utils.PathChecker;
import com.pingan.vision.common.utils.PavLog;
import com.pingan.vision.model_repository.ModelDecryptor;
import com.pingan.vision.model_repository.ModelUnzipper;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All state lives in instance fields of one shared object, so every caller shares the thresholds,
 * the native handles and the multi-frame counter; nothing here synchronizes init, run or release.
 */
public class OcrDetection {

    private static final String TAG = "OcrDetection";

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile OcrDetection sInstance;

    //运行配置信息
    private Config config = null;

    /**
     * One-shot threshold overrides: the next run call reads every non-null field and then sets
     * this back to null, so later calls fall back to ThresholdTable values.
     */
    private RunConfig tempRunConfig = null;

    /**
     * Null until initOcrNative completes and again after release; run answers 1003 while it is
     * null or its init flag is false.
     */
    private OCRNative ocrNative = null;

    private static final Size SIZE_1080P = new Size(1080, 1920);
    /**
     * Passed as width and height to compressBitmap to produce the SSD input from each crop.
     */
    private static final Size SIZE_480P = new Size(480, 640);

    /**
     * Consecutive frames that passed every check; run's finally block zeroes it on any result
     * other than 5006.
     */
    private int passCount = 0;

    private OcrDetection() {
    }

    /**
     * The unsynchronized first test skips the lock once the instance exists, and the second test
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static OcrDetection getInstance() {
        if (sInstance == null) {
            synchronized (OcrDetection.class) {
                if (sInstance == null) {
                    sInstance = new OcrDetection();
                }
            }
        }
        return sInstance;
    }

    public String getVersionName() {
        return "1.1.12";
    }

    /**
     * 获取算法capi的初始化句柄
     */
    public int init(Context context, Config config) {
        //初始化参数验证
        int code = validParams(config);
        // A null config or license returns 1001 before anything is stored, so the previous config
        // stays.
        if (code != 0) {
            return code;
        }

        //更新配置信息
        this.config = config;

        //权限校验
        code = checkAuth(context, config.getLicense());
        // The config was already stored above, so a failed license check still replaces it while
        // leaving any loaded native handles in place.
        if (code != 0) {
            return code;
        }

        //日志开关
        setPavLogSwitch(config.isLogEnable());

        //删除低版本的模型
        deleteOldVersionModels(context);

        //未传入模型路径时，从assets拷贝内置模型
        if (config.getModelPath() == null) {
            // Only the built-in model is copied; a caller-supplied model file is decrypted from
            // where it lies by initOcrNative.
            code = copyAssetModel(context);
            if (code != 0) {
                return code;
            }
        }
        // initOcrNative releases previous handles first, so any failure from here leaves ocrNative
        // null and run answers 1003 until init succeeds.
        code = initOcrNative(context, config);

        // 判断是否初始化成功
        if (code == 0) {
            // The success flag is set only here, after the native object exists, and run checks it
            // before every frame.
            ocrNative.setInitSuccess(true);
        }
        return code;
    }

    /**
     * 从assets拷贝内置模型
     */
    private int copyAssetModel(Context context) {
        // This versioned directory is the same one initOcrNative reads and deleteOldVersionModels
        // keeps; the three must name the same path or the copied model is deleted or never read.
        String modelUnzipDir = new File(new File(context.getFilesDir(), "pa_ocr_qc_model").getAbsolutePath(), String.valueOf(4)).getAbsolutePath();
        String separator = File.separator;
        String zipPath = modelUnzipDir + separator + "ocr_qc_20240521.zip_enc";
        String assetPath = "pa_ocr_qc_model/ocr_qc_20240521.zip_enc";
        if (TextUtils.isEmpty(assetPath)) {
            return 3001;
        }
        AssetManager assets = context.getAssets();
        try {
            // assets中模型所在目录
            String assetDir;
            int lastIndex;
            // Splits off the asset folder with its trailing separator so assets.list can enumerate
            // it; a path with no separator lists the assets root.
            if (!PathUtils.isEmpty(assetPath) && (lastIndex = assetPath.lastIndexOf(separator)) != -1) {
                assetDir = assetPath.substring(0, lastIndex + 1);
            } else {
                assetDir = "";
            }
            // 检查assets中是否存在模型文件
            boolean found = false;
            // Compares bare file names against the listing; an IOException while listing, or no
            // match, returns 3001 before anything is copied.
            for (String assetFile : assets.list(assetDir)) {
                String assetName;
                if (PathUtils.isEmpty(assetPath)) {
                    assetName = "";
                } else {
                    int nameIndex = assetPath.lastIndexOf(File.separator);
                    if (nameIndex == -1) {
                        assetName = assetPath;
                    } else {
                        assetName = assetPath.substring(nameIndex + 1);
                    }
                }
                if (assetFile.equals(assetName)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return 3001;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 3001;
        }
        Executors.newSingleThreadExecutor();
        Executors.newFixedThreadPool(3);
        new Handler(Looper.getMainLooper());
        // Copies only when the encrypted zip is not already on disk, so later inits reuse the
        // earlier copy; a failed copy returns 3001.
        File file = FileUtils2.getFileByPath(zipPath);
        if ((file == null || !file.exists()) && !AssetCopier.copyAsset(context, assetPath, zipPath)) {
            PavLog.e("model_download", "Copy models error");
            return 3001;
        }
        return 0;
    }

    /**
     * 算法Capi运行方法
     */
    public CardResult run(Context context, byte[] data, int picWidth, int picHeight, int orientation, RectF roundRect, Size previewSize, CardType cardType) {
        // Converts the raw frame with the native helper, passing Integer.MAX_VALUE for both limits
        // and the caller's orientation, then runs the same checks as the Bitmap overload.
        Bitmap bitmap = OCRNative.compressYUVData(data, picWidth, picHeight, Integer.MAX_VALUE, Integer.MAX_VALUE, orientation);
        return run(context, bitmap, roundRect, previewSize, cardType);
    }

    /**
     * Takes effect on the next run call only; that call consumes and clears it.
     */
    public void setRunConfig(RunConfig tempRunConfig) {
        this.tempRunConfig = tempRunConfig;
    }

    /**
     * 算法Capi运行方法
     */
    public CardResult run(Context context, Bitmap srcImage, RectF roundRect, Size previewSize, CardType cardType) {
        // The body sits in try/finally so the multi-frame counter is handled on every exit path,
        // including early error returns and exceptions.
        CardResult result = new CardResult();
        try {
            Logger.i(TAG, "----------开始质量检测：----------");

            //Capi是否初始化成功校验
            if (ocrNative == null || !ocrNative.isInitSuccess()) {
                result.setCode(1003);
                return result;
            }

            //原始图片有效性校验
            if (BitmapUtils.isEmpty(srcImage)) {
                result.setCode(1001);
                return result;
            }

            //获得参数
            int index = 0;
            // Threshold tables are indexed by card value minus one, e.g. a card whose getValue()
            // is 3 reads row 2; a null card type or OTHER uses row 0.
            if (cardType != null && cardType != CardType.OTHER) {
                index = cardType.getValue() - 1;
            }
            float areaThreshold = ThresholdTable.areaThresholds[index];//面积阈值
            float iouThreshold = ThresholdTable.iouThresholds[index];//IoU阈值
            float outFrameThreshold = ThresholdTable.outFrameThresholds[index];//框外阈值
            float blurThreshold = ThresholdTable.blurThresholds[index];//模糊阈值
            int blur2Threshold = ThresholdTable.blur2Thresholds[index];//模糊阈值（opencv）
            boolean isNeedCheckLightSpot = ThresholdTable.needCheckLightSpot[index];//是否需要光斑检测
            int lightSpotIdcardThreshold = ThresholdTable.lightSpotThresholds[index];//光斑阈值（身份证）
            int lightSpotHkMacaoThreshold = ThresholdTable.lightSpotThresholds[index];//光斑阈值（港澳通行证），默认与身份证相同
            int multiFrameMaxCount = ThresholdTable.multiFrameMaxCounts[index];//多帧数量

            //检测运行前配置更新，仅更新一次
            if (tempRunConfig != null) {
                // Each non-null override replaces only its matching local for this call; null
                // fields keep the table value.
                StringBuilder builder = new StringBuilder();
                builder.append("更新阈值：");
                if (tempRunConfig.getAreaThreshold() != null) {
                    builder.append(" AreaThreshold->").append(tempRunConfig.getAreaThreshold());
                    areaThreshold = tempRunConfig.getAreaThreshold();
                }
                if (tempRunConfig.getIouThreshold() != null) {
                    builder.append(" IouThreshold->").append(tempRunConfig.getIouThreshold());
                    iouThreshold = tempRunConfig.getIouThreshold();
                }
                if (tempRunConfig.getOutFrameThreshold() != null) {
                    builder.append(" OutFrameThreshold->").append(tempRunConfig.getOutFrameThreshold());
                    outFrameThreshold = tempRunConfig.getOutFrameThreshold();
                }
                if (tempRunConfig.getBlurThreshold() != null) {
                    builder.append(" BlurThreshold->").append(tempRunConfig.getBlurThreshold());
                    blurThreshold = tempRunConfig.getBlurThreshold();
                }
                if (tempRunConfig.getBlur2Threshold() != null) {
                    builder.append(" Blur2Threshold->").append(tempRunConfig.getBlur2Threshold());
                    blur2Threshold = tempRunConfig.getBlur2Threshold();
                }
                if (tempRunConfig.isNeedCheckLightSpot() != null) {
                    builder.append(" isNeedCheckLightSpot->").append(tempRunConfig.isNeedCheckLightSpot());
                    isNeedCheckLightSpot = tempRunConfig.isNeedCheckLightSpot();
                }
                if (tempRunConfig.getLightSpotThreshold() != null) {
                    builder.append(" lightSpotThreshold->").append(tempRunConfig.getLightSpotThreshold());
                    lightSpotIdcardThreshold = tempRunConfig.getLightSpotThreshold();
                }
                if (tempRunConfig.getLightSpotHkMacaoThreshold() != null) {
                    builder.append(" lightSpotHkMacaoThreshold->").append(tempRunConfig.getLightSpotHkMacaoThreshold());
                    lightSpotHkMacaoThreshold = tempRunConfig.getLightSpotHkMacaoThreshold();
                }
                if (tempRunConfig.getMultiFrameMaxCount() != null) {
                    builder.append(" MultiFrameMaxCount->").append(tempRunConfig.getMultiFrameMaxCount());
                    multiFrameMaxCount = tempRunConfig.getMultiFrameMaxCount();
                }
                Logger.i(TAG, builder.toString());
                //已设置临时配置，清空，避免重复设置
                tempRunConfig = null;
            }
            Logger.i(TAG, "使用阈值：" +
                    " AreaThreshold->" + areaThreshold +
                    " IouThreshold->" + iouThreshold +
                    " OutFrameThreshold->" + outFrameThreshold +
                    " BlurThreshold->" + blurThreshold +
                    " Blur2Threshold->" + blur2Threshold +
                    " isNeedCheckLightSpot->" + isNeedCheckLightSpot +
                    " lightSpotThreshold->" + lightSpotIdcardThreshold +
                    " lightSpotHkMacaoThreshold->" + lightSpotHkMacaoThreshold +
                    " MultiFrameMaxCount->" + multiFrameMaxCount
            );

            // 图片比例根据预览图进行调整
            Bitmap originImage = srcImage;
            // Fitting the frame to the preview aspect first is what lets later code turn preview
            // coordinates into image coordinates with a single width ratio.
            if (previewSize != null) {
                originImage = fitImageToPreviewRatio(srcImage, previewSize);
            }

            // 裁剪图相对于原图的偏移原点
            Point o = new Point(0, 0);

            QualityChecker qualityChecker = new QualityChecker();

            // 图片通过roundrect更新裁剪图
            Bitmap cropImage = originImage;
            // Cropping needs both the target box and the preview size; without them the whole
            // fitted image is scanned and the offset stays at (0, 0).
            if (roundRect != null && previewSize != null) {
                Pair<Bitmap, Point> croppedInfo = cropImageByTargetRect(originImage, previewSize, roundRect, qualityChecker, (int) outFrameThreshold);
                cropImage = croppedInfo.first;
                o = croppedInfo.second;
            }

            // 图片比例缩放，默认480x640
            Bitmap scaledImage = BitmapUtils.compressBitmap(cropImage, SIZE_480P.getWidth(), SIZE_480P.getHeight());

            // 缩放图片有效性校验
            if (BitmapUtils.isEmpty(scaledImage)) {
                result.setCode(1004);
                return result;
            }

            // 图片预处理完成

            // 缩放比例
            float scaleRatio = 1.0f * scaledImage.getHeight() / cropImage.getHeight();
            // SSD 运行，根据条件（cardType）筛选输出的结果
            Pair<Integer, Pair<RectF, CardType>> ssdResult = runSSD(scaledImage, cardType);
            if (ssdResult.first != 0) {
                Logger.e(TAG, "SSD 异常：" + ssdResult.first);
                result.setCode(ssdResult.first);
                return result;
            }
            // 识别到的证件类型
            result.setCardType(ssdResult.second.second);

            // SSD 结果范围（缩图），返回相对于原图的坐标
            RectF ssdRect = mapSsdRectToOriginImage(ssdResult.second.first, scaleRatio, o);
            // 相对于原图的坐标
            Size originSize = new Size(originImage.getWidth(), originImage.getHeight());
            // Stored as fractions of the fitted image, e.g. a left edge at 270 in a 1080-wide
            // image becomes 0.25.
            result.setSsdRectRatio(new RectF(ssdRect.left / originSize.getWidth(), ssdRect.top / originSize.getHeight(), ssdRect.right / originSize.getWidth(), ssdRect.bottom / originSize.getHeight()));

            // 边缘检测（位置检测）
            if (roundRect != null && previewSize != null) {
                // Position is checked only when a target box exists; its codes 5001, 5002 and 5003
                // end the run before any check on the card crop.
                Pair<Integer, RectF> edgeResult = detectEdge(qualityChecker, roundRect, previewSize, ssdRect, originSize, areaThreshold, iouThreshold, outFrameThreshold);
                if (edgeResult.first != 0) {
                    result.setCode(edgeResult.first);
                    return result;
                }
            }

            // 图片通过ssdRect更新裁剪图（相对于裁剪图）
            Bitmap ssdImage = cropImageBySSDRect(cropImage, ssdResult.second.first, scaleRatio);
            if (BitmapUtils.isEmpty(ssdImage)) {
                result.setCode(1005);
                return result;
            }

            if (isNeedCheckLightSpot) {
                // 光斑检测
                boolean hasLightSpot;

                // 身份证和港澳通行证使用模型检测光斑
                if (result.getCardType().isIdCard() || result.getCardType().isHKMacaoCard()) {
                    // The id-card threshold applies to id cards and the other threshold to
                    // HK/Macao cards; checkLightSpotWithModel also picks a separate model handle
                    // for each kind.
                    Pair<Boolean, Double> spotResult = checkLightSpotWithModel(ssdImage, result.getCardType().isIdCard() ? lightSpotIdcardThreshold : lightSpotHkMacaoThreshold, result.getCardType().isHKMacaoCard());
                    hasLightSpot = spotResult.first;

                    //根据配置控制debug图的保存
                    if (config.isSaveImage()) {
                        //debug保存
                        DateFormat df2 = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.CHINA);
                        // Debug copies go to the external cache, named with a millisecond
                        // timestamp and the model score so successive frames get distinct files.
                        File debugDir = new File(context.getExternalCacheDir(), "debug_images");
                        File file = new File(debugDir.getAbsolutePath(), df2.format(new Date()) + "_spot_area_" + spotResult.second + ".jpg");
                        BitmapUtils.saveBitmap(ssdImage, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG);
                    }
                } else {
                    // Other card types use the native brightness check, which takes no threshold
                    // from the table.
                    hasLightSpot = OCRNative.checkBrightSpot(ssdImage);
                }

                if (hasLightSpot) {
                    Logger.e(TAG, "光斑检测：有光斑");
                    result.setCode(5005);
                    return result;
                } else {
                    Logger.i(TAG, "光斑检测：无光斑");
                }
            }

            // 保存裁剪图用于模糊检测
            String imageSavePath = new File(new File(context.getCacheDir(), "pa_ocr_qc_images").getAbsolutePath(), "ocr_qc_image.png").getAbsolutePath();
            // The file-based blur checker reads from a path, so the card crop is written to a
            // fixed cache file first; a failed write returns 1006. Early returns below leave the
            // file, and the fixed name means the next frame overwrites it.
            boolean saveSuccess = BitmapUtils.saveBitmap(ssdImage, imageSavePath, Bitmap.CompressFormat.JPEG);
            if (!saveSuccess) {
                result.setCode(1006);
                return result;
            }

            // 清晰度检测
            boolean isBlur;
            // One device model uses the native integer blur measure, counting a value above
            // blur2Threshold as blurred; every other device uses the file-based checker with
            // blurThreshold.
            String phoneModel = Build.MODEL;
            //JAD-LX9 机型特殊处理，使用opencv计算
            if (phoneModel.equalsIgnoreCase("JAD-LX9")) {
                //模糊检测值不高于阈值为无模糊
                int value = OCRNative.checkBlur(ssdImage);
                Logger.i(TAG, "opencv模糊检测：" + value);
                isBlur = value > blur2Threshold;
            } else {
                Pair<Float, Boolean> blurResult = QualityChecker.checkBlur(imageSavePath, blurThreshold);
                Logger.i(TAG, "dlib模糊检测：" + blurResult.first);
                isBlur = blurResult.second;
            }
            if (isBlur) {
                Logger.e(TAG, "模糊");
                result.setCode(5004);
                return result;
            }

            // 清理临时文件
            deleteFileQuietly(imageSavePath);

            // 多帧处理
            passCount++;
            // With multiFrameMaxCount 3, the first two passing frames return 5006 and the third
            // returns 0; a limit of 1 or less returns 0 on the first pass. Any other result in
            // between restarts the count in the finally block.
            if (passCount < multiFrameMaxCount) {
                Logger.i(TAG, "多帧，继续第 " + (passCount + 1) + "帧检测");
                result.setCode(5006);
                return result;
            }

            // 设置识别结果
            result.setCode(0);
            // Maps the SSD box back to crop coordinates again for the returned image; if scaling
            // yields null, a null rect is passed on to cropBitmap.
            RectF dilationRect = RectUtils.scaleRect(ssdResult.second.first, 1f / scaleRatio);
            Rect cropRect = null;
            if (dilationRect != null) {
                cropRect = new Rect((int) dilationRect.left, (int) dilationRect.top, (int) dilationRect.right, (int) dilationRect.bottom);
            }
            // The earlier crops pass 0 as the third argument to cropBitmap; this one passes 30.
            Bitmap cropBitmap = QualityChecker.cropBitmap(cropImage, cropRect, 30);
            result.setCroppedImage(cropBitmap);

            //根据配置控制debug图的保存
            if (config.isSaveImage()) {
                //debug保存
                saveImages(context, originImage, cropImage, scaledImage, ssdImage, cropBitmap);
            }

            return result;
        } finally {
            // 异常或者返回非多帧，重置多帧计算
            if (result.getCode() != 5006) {
                // Runs after the return value is fixed, so the caller still gets its code; only
                // 5006 keeps the streak.
                passCount = 0;
            }
        }
    }

    /**
     * 模型解密和解压
     */
    private int decryptAndUnzipModel(Context context, String modelPath) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ExecutorService executor2 = Executors.newFixedThreadPool(3);
        Handler handler = new Handler(Looper.getMainLooper());

        // 模型解密
        String decModelPath = null;
        Pair<Integer, String> decResult = null;
        try {
            StringBuilder builder = new StringBuilder();
            String modelDir = "";
            if (!PathChecker.isEmpty(modelPath)) {
                int lastIndex = modelPath.lastIndexOf(File.separator);
                if (lastIndex != -1) {
                    modelDir = modelPath.substring(0, lastIndex + 1);
                }
            }
            // The decrypted zip is written beside the encrypted file under the name model_dec.zip.
            decModelPath = builder.append(modelDir).append("model_dec.zip").toString();
            boolean decSuccess = ModelDecryptor.decrypt(modelPath, decModelPath);
            if (!decSuccess) {
                PavLog.e("model_download", "Decrypt models failure");
                decResult = Pair.create(4005, null);
            } else {
                decResult = ModelUnzipper.unzip(decModelPath);
            }
        } finally {
            // Removes the decrypted zip whether unzipping worked or not, and also when decrypt or
            // unzip throws, so only the unpacked files remain.
            FileUtils2.deleteFile(decModelPath);
        }

        // Maps decrypt failure 4005 to 3002 and unzip codes 4006 and 4007 to 3003; any other code
        // counts as success and returns 0.
        switch (decResult.first) {
            // 解密失败
            case 4005:
                return 3002;

            // 解压失败
            case 4006:
            case 4007:
                return 3003;
        }
        return 0;
    }

    /**
     * 权限校验
     */
    private int checkAuth(Context context, String lincense) {
        // Translates verifier codes for init: 1001 stays 1001, 2003 becomes 2002, 2001 stays 2001,
        // and any code not listed returns 0, which init treats as passing.
        AuthVerifier authVerifier = new AuthVerifier(context, lincense);
        int verifyCode = authVerifier.verifyAuth();

        // 0代表校验成功
        int code = 0;
        switch (verifyCode) {
            case 1001:
                code = 1001;
                break;

            case 2003:
                code = 2002;
                break;

            case 2001:
                code = 2001;
                break;
        }
        return code;
    }

    /**
     * 初始化参数校验
     */
    private int validParams(Config config) {
        // Only the config itself and its license are required; a null model path is valid and
        // selects the built-in model.
        if (config == null) {
            return 1001;
        }

        // 授权参数校验
        if (config.getLicense() == null) {
            return 1001;
        }
        return 0;
    }

    /**
     * 设置PAV日志开关
     */
    private void setPavLogSwitch(boolean isEnable) {
        // PavLog and Logger are switched together so both log streams follow config.isLogEnable().
        if (isEnable) {
            PavLog.enabled = true;
        } else {
            PavLog.enabled = false;
        }
        Logger.enabled = isEnable;
    }

    /**
     * 初始化Capi句柄
     */
    private int initOcrNative(Context context, Config config) {
        //优先释放上次的句柄资源
        release();

        // Because release ran above, a failed re-init leaves no native object rather than old
        // handles beside the new config.
        String modelDir = "";
        String zipPath = "";

        //暂未传递参数，使用内置模型
        if (config.getModelPath() == null) {
            //模型解密和解压路径
            String modelUnzipDir = new File(new File(context.getFilesDir(), "pa_ocr_qc_model").getAbsolutePath(), String.valueOf(4)).getAbsolutePath();
            // Built-in model: decrypt and load from the versioned directory that copyAssetModel
            // filled.
            modelDir = modelUnzipDir;
            zipPath = modelUnzipDir + File.separator + "ocr_qc_20240521.zip_enc";
        }
        //传递参数不为空，使用传入的模型
        else {
            // Caller model: decrypt the given file and expect the unpacked folder in its parent
            // directory, kept with its trailing separator.
            zipPath = config.getModelPath();
            if (!PathUtils.isEmpty(config.getModelPath())) {
                int lastIndex = config.getModelPath().lastIndexOf(File.separator);
                if (lastIndex != -1) {
                    modelDir = config.getModelPath().substring(0, lastIndex + 1);
                }
            }
        }


        // 解密解压
        int code = decryptAndUnzipModel(context, zipPath);
        if (code != 0) {
            Logger.e(TAG, "解密模型失败：" + code);
            return code;
        }

        // The three model files are expected in a fixed subfolder of modelDir created by
        // unzipping; OCRNative receives only these paths and the log flag.
        NativeInitParams nativeInitParams = new NativeInitParams();
        //是否开启日志
        nativeInitParams.logEnable = config.isLogEnable();

        //ssd模型路径
        nativeInitParams.ssdModelPath = modelDir + File.separator + "ocr_qc_20240521" + File.separator + "ssdlite_mobilenet_v3_small_3in1_0817_INT8_opt.nb";
        //光斑检测模型路径
        nativeInitParams.lightSpotModelPath = modelDir + File.separator + "ocr_qc_20240521" + File.separator + "mobilenet_v3_opt_int16_0401_arm.nb";
        //光斑HkMacao检测模型路径
        nativeInitParams.lightSpotHKMacaoModelPath = modelDir + File.separator + "ocr_qc_20240521" + File.separator + "mobilenet_v3_opt_0521.nb";

        //初始化
        ocrNative = new OCRNative(nativeInitParams);
        // Always 0 here, since every failure above has already returned.
        return code;
    }

    /**
     * 释放缓存句柄
     */
    public void release() {
        // Frees each non-zero native handle and zeroes it, then drops the object, so a second
        // call, or one before init, does nothing; initOcrNative calls this before loading new
        // models.
        if (ocrNative != null) {
            if (ocrNative.ssdHandle != 0) {
                ocrNative.releaseSSD(ocrNative.ssdHandle);
                ocrNative.ssdHandle = 0;
            }
            if (ocrNative.lightSpotIdCardHandle != 0) {
                ocrNative.releaseLightSpot(ocrNative.lightSpotIdCardHandle);
                ocrNative.lightSpotIdCardHandle = 0;
            }
            if (ocrNative.lightSpotHKMacaoHandle != 0) {
                ocrNative.releaseLightSpot(ocrNative.lightSpotHKMacaoHandle);
                ocrNative.lightSpotHKMacaoHandle = 0;
            }
            ocrNative.setInitSuccess(false);
            ocrNative = null;
        }
    }

    /**
     * 清理临时文件
     */
    private void deleteFileQuietly(String path) {
        // An empty path is ignored; directories go to DirUtils.deleteDir and plain files to
        // File.delete, and neither outcome is reported.
        File file = null;
        if (!PathUtils.isEmpty(path)) {
            file = new File(path);
        }
        if (file != null) {
            if (file.isDirectory()) {
                DirUtils.deleteDir(file);
            } else if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * 裁剪图片（位置校验）
     */
    private Pair<Bitmap, Point> cropImageByTargetRect(Bitmap originImage, Size previewSize, RectF roundRect, QualityChecker qualityChecker, int outFrameThreshold) {
        // 图片通过roundrect粗裁
        Logger.i(TAG, "目标框：" + roundRect.toShortString() + "    预览大小：" + previewSize.getWidth() + ", " + previewSize.getHeight());
        // Works in preview coordinates: the target box grows by outFrameThreshold plus 40 on every
        // side and is clamped to the preview, e.g. with a threshold of 20 a left edge at 100
        // becomes 40 and one at 30 becomes 0.
        RectF previewRect = new RectF(0, 0, previewSize.getWidth(), previewSize.getHeight());
        float border = outFrameThreshold + 40;
        float left = roundRect.left - border;
        float top = roundRect.top - border;
        float right = roundRect.right + border;
        float bottom = roundRect.bottom + border;
        left = left < previewRect.left ? previewRect.left : left;
        top = top < previewRect.top ? previewRect.top : top;
        right = right > previewRect.right ? previewRect.right : right;
        bottom = bottom > previewRect.bottom ? previewRect.bottom : bottom;
        RectF detectionRect = new RectF(left, top, right, bottom);
        // 图片预览尺寸和照片比例
        float ratio = 1.0f * originImage.getWidth() / previewSize.getWidth();
        // 照片中的裁剪范围
        RectF scaleDetectionRect = RectUtils.scaleRect(detectionRect, ratio);
        // Width alone gives the preview-to-image scale because run fitted the image to the preview
        // aspect, e.g. a 1080-wide preview and a 720-wide image give 0.667; the crop's top-left is
        // returned so SSD boxes can be shifted back later.
        Point o = new Point((int) scaleDetectionRect.left, (int) scaleDetectionRect.top);
        Rect rect = new Rect((int) scaleDetectionRect.left, (int) scaleDetectionRect.top, (int) scaleDetectionRect.right, (int) scaleDetectionRect.bottom);
        Bitmap newImage = QualityChecker.cropBitmap(originImage, rect, 0);
        return Pair.create(newImage, o);
    }

    /**
     * SSD 映射到源图
     */
    private RectF mapSsdRectToOriginImage(RectF ssdRectRaw, float scaleRatio, Point o) {
        // SSD 坐标经过换算
        RectF ssdRect = RectUtils.scaleRect(ssdRectRaw, 1.0f / scaleRatio);
        // Undoes the scaling, then adds the crop offset: with scaleRatio 0.5 and offset (200,
        // 100), a left edge of 60 becomes 120 in the crop and 320 in the fitted image.
        Logger.i(TAG, "SSD 坐标（相对于裁剪图）：" + ssdRect.toShortString());
        // 相对于原图的坐标
        RectF originRect = new RectF(ssdRect.left + o.x, ssdRect.top + o.y, ssdRect.right + o.x, ssdRect.bottom + o.y);
        Logger.i(TAG, "SSD 坐标（相对于原图）：" + originRect.toShortString());
        return originRect;
    }

    /**
     * 根据 SSD 结果裁剪图片
     */
    private Bitmap cropImageBySSDRect(Bitmap originImage, RectF ssdRect, float scaleRatio) {
        // Cuts from the crop itself, so no offset is added; a null scaled rect is passed on as
        // null.
        RectF ssdRectRaw = RectUtils.scaleRect(ssdRect, 1.0f / scaleRatio);
        Rect rect = null;
        if (ssdRectRaw != null) {
            rect = new Rect((int) ssdRectRaw.left, (int) ssdRectRaw.top, (int) ssdRectRaw.right, (int) ssdRectRaw.bottom);
        }
        return QualityChecker.cropBitmap(originImage, rect, 0);
    }

    /**
     * 基于预览尺寸适应图片比例
     */
    private Bitmap fitImageToPreviewRatio(Bitmap originImage, Size previewSize) {
        int originWidth = originImage.getWidth();
        int originHeight = originImage.getHeight();
        // Centers a crop matching the preview's height-to-width ratio: a 1080x1440 image (1.333)
        // against a 1080x1920 preview (1.778) keeps width 1440 / 1.778 = 810 and trims 135 pixels
        // from each side. Equal ratios return the same bitmap.
        float originRatio = 1.0f * originImage.getHeight() / originImage.getWidth();
        float previewRatio = 1.0f * previewSize.getHeight() / previewSize.getWidth();
        if (originRatio < previewRatio) { // 需要对原图片的左右进行裁剪
            float targetWidthF = originHeight / previewRatio;
            int targetWidth = (int) targetWidthF;
            int left = originWidth - targetWidth;
            left = left / 2;
            int top = 0;
            originImage = Bitmap.createBitmap(originImage, left, top, targetWidth, originHeight);
        } else if (originRatio > previewRatio) { // 需要对原图片的上下进行裁剪
            // Image taller than the preview: full width is kept and top and bottom are trimmed
            // equally, e.g. 1080x2400 against 1.778 keeps 1920 rows and cuts 240 from each end.
            float targetHeightF = originWidth * previewRatio;
            int targetHeight = (int) targetHeightF;
            int top = originHeight - targetHeight;
            top = top / 2;
            int left = 0;
            originImage = Bitmap.createBitmap(originImage, left, top, originWidth, targetHeight);
        }
        return originImage;
    }

    /**
     * SSD运行
     */
    private Pair<Integer, Pair<RectF, CardType>> runSSD(Bitmap scaledImage, CardType targetCardType) {
        Pair<Integer, float[]> result;
        // Output is read as a flat float array of six values per detection: x, y, width, height,
        // class value and score. A null, empty or misaligned array returns 4001.
        int code = 0;
        // SSD 运行
        float[] ssdResults = ocrNative.processSSDByImage(ocrNative.ssdHandle, scaledImage);
        // SSD 结果有效性校验
        if (ssdResults == null || ssdResults.length == 0) {
            code = 4001;
            Logger.e("SSD", "ssd results null or empty.");
        } else if ((ssdResults.length % 6) != 0) {
            code = 4001;
            Logger.e("SSD", "ssd results not a multiple of nine.");
        }

        // SSD 判断是否有效
        float[] ssdResult = null;
        if (code != 0) {
            result = Pair.create(code, null);
        } else {
            // 数据解析
            float[][] ssdResultsRefine = new float[ssdResults.length / 6][6];
            // Element i goes to detection i / 6, field i % 6, e.g. element 13 lands in detection
            // 2, field 1.
            for (int i = 0; i < ssdResults.length; ++i) {
                ssdResultsRefine[i / 6][i % 6] = ssdResults[i];
            }

            // 结果筛选（筛选对应类别且概率最大的值）
            if (targetCardType != null) {
                // With a target type, only detections whose class value equals it compete and the
                // highest score wins; ties keep the earlier one because the comparison is strict.
                // OTHER gets no special case here and filters on its own value.
                for (float[] ssdResultSub : ssdResultsRefine) {
                    if (ssdResultSub[4] != targetCardType.getValue()) {
                        continue;
                    }
                    if (ssdResult == null) {
                        ssdResult = ssdResultSub;
                        continue;
                    }
                    if (ssdResultSub[5] > ssdResult[5]) {
                        ssdResult = ssdResultSub;
                    }
                }
            } else {
                // 未指定类别，选择所有类别中概率最大的值
                for (float[] ssdResultSub : ssdResultsRefine) {
                    if (ssdResult == null) {
                        ssdResult = ssdResultSub;
                        continue;
                    }
                    if (ssdResultSub[5] > ssdResult[5]) {
                        ssdResult = ssdResultSub;
                    }
                }
            }

            // SSD 结果不存在，目标类别未识别到
            if (ssdResult == null) {
                // With a requested type this means no detection matched it; with no type and a
                // non-empty array a detection is always chosen.
                result = Pair.create(4002, null);
            } else {
                result = Pair.create(0, ssdResult);
            }
        }
        if (result.first != 0) {
            return Pair.create(result.first, null);
        }
        // Turns x, y, width, height into edges in scaled-image pixels, e.g. (40, 100, 400, 250)
        // becomes left 40, top 100, right 440, bottom 350.
        RectF ssdRect = new RectF(ssdResult[0], ssdResult[1], ssdResult[0] + ssdResult[2], ssdResult[1] + ssdResult[3]);
        Logger.i(TAG, "SSD 坐标：" + ssdRect.toShortString());
        // The reported type comes from the chosen detection's class value, so with no requested
        // type the caller learns which card was found.
        CardType detectedCardType = CardType.getByValue((int) ssdResult[4]);
        return Pair.create(result.first, Pair.create(ssdRect, detectedCardType));
    }

    /**
     * 边缘检测
     */
    private Pair<Integer, RectF> detectEdge(QualityChecker qualityChecker, RectF roundRect, Size previewSize, RectF ssdRect, Size originSize, float areaThreshold, float iouThreshold, float outFrameThreshold) {
        // The SSD box becomes fractions of the fitted image and the target box fractions of the
        // preview; both frames share one aspect ratio, so the boxes compare directly.
        RectF ssdRectRatio = new RectF(ssdRect.left / originSize.getWidth(), ssdRect.top / originSize.getHeight(), ssdRect.right / originSize.getWidth(), ssdRect.bottom / originSize.getHeight());
        Logger.i(TAG, "SSD 坐标比例：" + ssdRectRatio.toShortString());
        RectF detectionRectRatio = new RectF(roundRect.left / previewSize.getWidth(), roundRect.top / previewSize.getHeight(), roundRect.right / previewSize.getWidth(), roundRect.bottom / previewSize.getHeight());
        Logger.i(TAG, "目标框坐标比例：" + detectionRectRatio.toShortString());
        // The expected area is the target box's share of the preview, paired with areaThreshold as
        // a relative tolerance.
        Pair thresholdArea = Pair.create(Math.abs((roundRect.right - roundRect.left) * (roundRect.bottom - roundRect.top)) / (previewSize.getWidth() * previewSize.getHeight()), areaThreshold);
        Logger.i(TAG, "面积阈值：" + thresholdArea.toString());
        Logger.i(TAG, "IoU 阈值：" + iouThreshold);
        // 计算 SSD 框与目标框的 IoU
        float ssdWidth = ssdRectRatio.right - ssdRectRatio.left;
        float ssdHeight = ssdRectRatio.bottom - ssdRectRatio.top;
        float detectionWidth = detectionRectRatio.right - detectionRectRatio.left;
        float detectionHeight = detectionRectRatio.bottom - detectionRectRatio.top;
        // IoU is intersection over union, e.g. SSD (0.1, 0.2, 0.9, 0.6) and target (0.1, 0.25,
        // 0.9, 0.65) overlap in 0.8 x 0.35 = 0.28, union 0.32 + 0.32 - 0.28 = 0.36, IoU about
        // 0.78. Boxes that only touch or do not meet give 0.
        float interLeft = Math.max(ssdRectRatio.left, detectionRectRatio.left);
        float interRight = Math.min(ssdRectRatio.right, detectionRectRatio.right);
        float interTop = Math.max(ssdRectRatio.top, detectionRectRatio.top);
        float interBottom = Math.min(ssdRectRatio.bottom, detectionRectRatio.bottom);
        float thresholdIou;
        if (!(interLeft >= interRight) && !(interBottom <= interTop)) {
            float interArea = (interRight - interLeft) * (interBottom - interTop);
            thresholdIou = interArea / (ssdWidth * ssdHeight + detectionWidth * detectionHeight - interArea);
        } else {
            thresholdIou = 0;
        }
        String imgInfo = "iou 值：" + thresholdIou + ", 阈值：" + 0.7;
        if (PavLog.enabled) {
            Log.i("PAV_" + "check_quality", imgInfo);
        }
        int code = 0;
        // Low overlap: a box lying entirely inside the target gives raw code 5002, any other box
        // raw 5003.
        if (thresholdIou < iouThreshold) {
            //检测是否在框内
            boolean isRect = (ssdRectRatio.left >= detectionRectRatio.left
                    && ssdRectRatio.top >= detectionRectRatio.top
                    && ssdRectRatio.right <= detectionRectRatio.right
                    && ssdRectRatio.bottom <= detectionRectRatio.bottom);
            if (isRect) {
                code = 5002;
            } else {
                code = 5003;
            }
        } else {
            // Enough overlap: the SSD area must lie within the target share times (1 ±
            // areaThreshold), e.g. share 0.32 and threshold 0.2 accept 0.256 to 0.384, so 0.40 is
            // raw 5001 and 0.20 raw 5002.
            float thresholdAreaValue = (ssdRectRatio.right - ssdRectRatio.left) * (ssdRectRatio.bottom - ssdRectRatio.top);
            String areaInfo = "面积值：" + thresholdAreaValue + ", 阈值：" + "[" + thresholdArea.first + ", " + thresholdArea.second + "]";
            if (PavLog.enabled) {
                Log.i("PAV_" + "check_quality", areaInfo);
            }
            if (thresholdAreaValue < (float) thresholdArea.first * (1 - (float) thresholdArea.second)) {
                code = 5002;
            } else if (thresholdAreaValue > (float) thresholdArea.first * (1 + (float) thresholdArea.second)) {
                code = 5001;
            }
        }
        // Raw codes are swapped before return: raw 5001 (box larger than expected) leaves as 5002,
        // and raw 5002 (smaller, or inside with low overlap) leaves as 5001; 5003 is unchanged.
        switch (code) {
            case 5001:
                Logger.e(TAG, "太近");
                code = 5002;
                break;
            case 5002:
                Logger.e(TAG, "太远");
                code = 5001;
                break;
            case 5003:
                Logger.e(TAG, "不在框内");
                break;
        }
        //严格判断是否在框内
        if (code == 0) {
            // Converts the pixel margin to fractions of the fitted image, e.g. 20 pixels on a
            // 1080-wide image let an edge pass 0.0185 beyond the target box; anything further is
            // 5003 even though overlap and area passed.
            float widthRatio = outFrameThreshold / originSize.getWidth();
            float heightRatio = outFrameThreshold / originSize.getHeight();
            //超出框外阈值时，则不在框内
            if (ssdRectRatio.left < detectionRectRatio.left - widthRatio
                    || ssdRectRatio.top < detectionRectRatio.top - heightRatio
                    || ssdRectRatio.right > detectionRectRatio.right + widthRatio
                    || ssdRectRatio.bottom > detectionRectRatio.bottom + heightRatio) {
                Logger.e(TAG, "不在框内（严格判断）");
                code = 5003;
            }
        }

        if (code == 0) {
            Logger.i(TAG, "边缘检测合格");
        }
        // run uses only the code from this pair.
        return Pair.create(code, ssdRectRatio);
    }

    /**
     * 根据模型检测光斑是否存在
     *
     * @param idCardImage 证件图片
     * @param threshold   光斑阈值
     * @param isHkMacao   是否港澳通行证
     * @return 是否存在光斑及模型返回值
     */
    private Pair<Boolean, Double> checkLightSpotWithModel(Bitmap idCardImage, int threshold, boolean isHkMacao) {
        double score = 0;
        // A spot is reported only when the score is strictly above the threshold, e.g. threshold
        // 50 with score 50 passes; the score is also returned for the debug file name.
        if (isHkMacao) {
            score = ocrNative.processLightSpotByImage(ocrNative.lightSpotHKMacaoHandle, idCardImage);
        } else {
            score = ocrNative.processLightSpotByImage(ocrNative.lightSpotIdCardHandle, idCardImage);
        }
        Logger.i(TAG, "光斑返回值：" + score);
        return Pair.create(score > threshold, score);
    }

    /**
     * 保存debug图片
     */
    private void saveImages(Context context, Bitmap initialBitmap, Bitmap cropBitmap, Bitmap scaleBitmap, Bitmap realBitmap, Bitmap ssdBitmap) {
        // run passes the fitted image, the target crop, the scaled SSD input, the SSD card crop
        // and the final returned crop in that order, saved as origin, crop, scale, ssd_actual and
        // ssd_output.
        DebugImagePathBuilder builder = new DebugImagePathBuilder(context);
        String initialPath = builder.createDebugImagePath("origin.jpg");
        //initial是原始图片
        BitmapUtils.saveBitmap(initialBitmap, initialPath, Bitmap.CompressFormat.JPEG);

        String cropPath = builder.createDebugImagePath("crop.jpg");
        //crop是目标框裁剪后的图片
        BitmapUtils.saveBitmap(cropBitmap, cropPath, Bitmap.CompressFormat.JPEG);

        String scalePath = builder.createDebugImagePath("scale.jpg");
        //scale是缩放后喂进模型的图片
        BitmapUtils.saveBitmap(scaleBitmap, scalePath, Bitmap.CompressFormat.JPEG);

        String realPath = builder.createDebugImagePath("ssd_actual.jpg");
        //real是SSD结果裁剪的图片
        BitmapUtils.saveBitmap(realBitmap, realPath, Bitmap.CompressFormat.JPEG);

        String ssdImagePath = builder.createDebugImagePath("ssd_output.jpg");
        BitmapUtils.saveBitmap(ssdBitmap, ssdImagePath, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Keeps only the versioned model directory that copyAssetModel and initOcrNative use, removing
     * every other subdirectory of pa_ocr_qc_model at each init.
     */
    private void deleteOldVersionModels(Context context) {
        String parentUnzipDir = new File(context.getFilesDir(), "pa_ocr_qc_model").getAbsolutePath();
        String currentUnzipDir = new File(new File(context.getFilesDir(), "pa_ocr_qc_model").getAbsolutePath(), String.valueOf(4)).getAbsolutePath();
        if (new File(parentUnzipDir).exists()) {
            deleteOldVersionModels(parentUnzipDir, currentUnzipDir);
        }
    }

    private void deleteOldVersionModels(String dirPath, String fullPath) {
        File targetFolder = new File(dirPath);
        File[] files = targetFolder.listFiles();

        // Only directories are compared and deleted, and plain files in the parent stay; a folder
        // that cannot be listed gives null and nothing is removed.
        if (files != null && files.length != 0) {
            //删除其他版本模型文件
            for (File file : files) {
                if (file.isDirectory()) {
                    if (!fullPath.equals(file.getAbsolutePath())) {
                        deleteFileQuietly(file.getAbsolutePath());
                    }
                }
            }
        }
    }

}
