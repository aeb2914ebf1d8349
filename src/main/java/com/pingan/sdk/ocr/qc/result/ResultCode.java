/*
 * Integer result codes for the OCR quality-check flow. 0 is success. The 1xxx codes cover
 * parameter, authorization, init and image-handling failures, and 2xxx gives finer authorization
 * causes. The 3xxx codes cover model copy, decrypt and unzip, and 4xxx and 5xxx are per-frame
 * detection outcomes.
 */
package com.pingan.sdk.ocr.qc.result;

public class ResultCode {

    public static final int SUCCESS = 0;

    public static final int PARAM_ERROR = 1001;      //参数出错
    public static final int AUTHORITY_ERROR = 1002;     //授权出错
    public static final int INIT_ERROR = 1003;       //初始化ndk引擎错误
    public static final int COMPRESS_IMAGE_ERROR = 1004; //压缩图片错误,YUV转换到bitmap异常
    public static final int CROP_IMAGE_ERROR = 1005;    //预览帧图片截取有效区域错误
    public static final int SAVE_IMAGE_ERROR = 1006;

    public static final int AUTHORITY_ERROR_APP_ID = 2001;
    public static final int AUTHORITY_ERROR_VERIFY = 2002;

    public static final int COPY_MODEL_ERROR = 3001;
    public static final int DECRYPT_MODEL_ERROR = 3002;
    public static final int UNZIP_MODEL_ERROR = 3003;

    public static final int NO_SSD_RESULTS = 4001;   //No results were detected
    public static final int NOT_TARGET_CARD = 4002;  //Not a target card
    public static final int NOT_IN_EXPECT_AREA = 5003;//卡片不在预期区域
    public static final int BLUR = 5004;             //卡片模糊
    public static final int HAS_LIGHT_SPOT = 5005;  //检测到光斑
    public static final int CONTINUE_DETECT = 5006; //继续查找，不用再继续往下走继续检测，进行下一张查找
    /**
     * TOO_FAR and TOO_NEAR are declared last but take 5001 and 5002, so the 5xxx block runs from
     * 5001 to 5006 with no gaps.
     */
    public static final int TOO_FAR = 5001;          //距离太远
    public static final int TOO_NEAR = 5002;         //距离太近
}
