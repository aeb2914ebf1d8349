// Stand-in for the Ping An card-quality (OCR) SDK (not served here; its checks run native models).
package com.pingan.sdk.ocr.qc.ndk;

public class NativeInitParams {
    public boolean logEnable;
    public String ssdModelPath;
    public String lightSpotModelPath;
    public String lightSpotHKMacaoModelPath;
}
