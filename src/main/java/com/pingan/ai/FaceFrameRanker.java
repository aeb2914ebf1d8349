/*
 * Collects cloned camera frames of two kinds into one shared list, then picks the single
 * best-scoring frame from them. Ranking frames are capped at eight and can also be cut off by a
 * timeout, while motion frames are capped by a target and a per-run limit set through setMode.
 * Callers use hasEnoughFrames and isMotionComplete to decide when to stop feeding frames, then
 * call getBestFrame. getBestFrame runs every stored frame through evaluateFrame's native detection
 * and threshold checks. selectBestFrame then min-max normalises four measures across the survivors
 * and returns the highest weighted sum. reset clears the counters and the list between attempts.
 */
package com.pingan.ai;

import com.pingan.ai.face.control.FaceControlListener;
import com.pingan.ai.face.control.LiveFaceConfig;
import com.pingan.ai.face.entity.PaFaceDetectFrame;
import com.pingan.ai.face.utils.PaFaceLogger;

import java.util.ArrayList;
import java.util.List;

import pingan.ai.paverify.vertify.PFaceDetector;

public class FaceFrameRanker {
    /**
     * Counts addRankingFrame calls that get past the cap check, including ones whose clone failed;
     * its first increment starts the timeout clock.
     */
    public int collectCount = 0;
    public int maxRankingFrames; // 排序帧最大张数
    public int motionTarget; // 动作数量
    public int motionLimit; // 连续动作最大张数
    /**
     * Zero until the first ranking frame is accepted, and zero again after reset.
     */
    public long startTimeMillis = 0;
    /**
     * Raw list holding clones from both addRankingFrame and addMotionFrame in arrival order;
     * getBestFrame scores all of them alike.
     */
    public List collectedFrames = new ArrayList();
    public int rankedCount = 0; // 排序帧数量
    public int motionCount = 0; // 动作帧数量
    public int motionStreak = 0;// 连续动作数量
    public FaceControlListener listener;
    public LiveFaceConfig config;


    /**
     * Starts with the same caps as setMode(0): eight ranking frames and no motion frames.
     */
    public FaceFrameRanker(FaceControlListener listener,LiveFaceConfig config) {
        this.maxRankingFrames = 8;
        this.motionTarget = 0;
        this.motionLimit = 0;
        this.rankedCount = 0;
        this.motionCount = 0;
        this.motionStreak = 0;
        this.listener = listener;
        this.config = config;

    }
    /**
     * Affects the timeout in addRankingFrame and the weights in selectBestFrame; evaluateFrame
     * takes its thresholds from its own argument instead.
     */
    public void setConfig(LiveFaceConfig config){
        this.config = config;
    }

    public boolean addRankingFrame(PaFaceDetectFrame frame) {
        // 检查是否超过最大张数或者超过时间
        boolean isTimeOut = System.currentTimeMillis() - this.startTimeMillis > FaceConfigHelper.getRankingTimeout(config);
        // The ninth call is refused once eight are held, and the timeout only ends collection
        // after at least one motion frame exists.
        if (rankedCount >= maxRankingFrames || (isTimeOut && motionCount >= 1)) {
            listener.logDebug(SessionInfo.getLogPrefix() + " " + "collectedNormalFaceRankingFrameCount :ranking size:" + rankedCount);
            PaFaceLogger.i("nf ranking size:" + rankedCount);
            return false;
        }

        // 放入排序帧集合
        try {
            // A clone is stored rather than the caller's object. If cloning throws, the error is
            // logged, nothing is counted, and the method still returns true.
            PaFaceDetectFrame copy = (PaFaceDetectFrame) frame.clone();
            collectedFrames.add(copy);
            rankedCount++;
        } catch (Exception e) {
            listener.logError("Exception: clone error:" + e.getMessage());
            PaFaceLogger.error("clone error:" + e.getMessage());
        }
        // Post-increment compares the old value, so only the first accepted call stamps the start
        // time.
        if (collectCount++ == 0) {
            startTimeMillis = System.currentTimeMillis();
        }
        return true;
    }

    public boolean hasEnoughFrames() {
        // Integer division: in mode 2 the bound is (8+2)/2 = 5, so six frames are needed; in mode
        // 0 the bound is 4.
        return getTotalFrameCount() > (maxRankingFrames + motionTarget) / 2;
    }

    public boolean isMotionComplete() {
        // With motionTarget 0 (mode 0) this is always true, since motionCount starts at 0.
        return motionCount >= motionTarget || motionStreak >= motionLimit;
    }

    public void reset() {
        rankedCount = 0;
        motionCount = 0;
        motionStreak = 0;
        collectCount = 0;
        startTimeMillis = 0;
        collectedFrames.clear();
    }

    /**
     * Only the motion caps vary. Any mode above 1 asks for that many motion frames, but never more
     * than one in a row.
     */
    public void setMode(int mode) {
        if (mode == 0) {
            maxRankingFrames = 8;
            motionTarget = 0;
            motionLimit = 0;
        } else if (mode == 1) {
            maxRankingFrames = 8;
            motionTarget = 1;
            motionLimit = 1;
        } else {
            maxRankingFrames = 8;
            motionTarget = mode;
            motionLimit = 1;
        }
        PaFaceLogger.i("n=" + maxRankingFrames + ",m=" + motionTarget + ",s=" + motionLimit);
    }

    public boolean addMotionFrame(PaFaceDetectFrame frame) {
        // 检查是否达到最大数量
        if (motionCount >= motionTarget || motionStreak >= motionLimit) {
            motionStreak = 0;
            return false;
        }
        // 放入动作帧集合
        try {
            PaFaceDetectFrame copy = (PaFaceDetectFrame) frame.clone();
            collectedFrames.add(copy);
            motionCount++;
            motionStreak++;
        } catch (Exception e) {
            listener.logError("Exception: clone error:" + e.getMessage());
            PaFaceLogger.error("clone error:" + e.getMessage());
        }
        listener.logDebug(SessionInfo.getLogPrefix() + " " + "motion ranking size:" + motionCount);
        PaFaceLogger.i("motion ranking size:" + motionCount);
        return true;
    }

    public int getMaxRankingFrames() {
        return maxRankingFrames;
    }

    public int getTotalFrameCount() {
        return rankedCount + motionCount;
    }

    // 计算最佳帧的分数
    public PaFaceDetectFrame getBestFrame(LiveFaceConfig config, int cameraRotate) {
        // 进行整个排序列表的遍历，进行计算
        List qualifiedFrames = new ArrayList();
        PaFaceLogger.d("getBestRankingFrame: collectedFrameList.size:" + collectedFrames.size());
        for (PaFaceDetectFrame frame : (List<PaFaceDetectFrame>) collectedFrames) {
            evaluateFrame(frame, config, qualifiedFrames, cameraRotate);
        }

        PaFaceLogger.d("getBestRankingFrame: qualifiedFrames.size:" + qualifiedFrames.size());
        // 如果为空，返回 null
        return qualifiedFrames.size() == 0 ? null : selectBestFrame(qualifiedFrames);
    }

    // 计算最佳的帧，并输出给上层
    public final PaFaceDetectFrame selectBestFrame(List qualifiedFrames) {
        if (qualifiedFrames == null || qualifiedFrames.isEmpty()) {
            throw new IllegalArgumentException("qualifiedFrames is empty or null");
        }

        // Extremes are seeded from the first frame. With a single frame, max equals min
        // everywhere, so each term normalises to 1.0 and the score is the sum of the weights.
        PaFaceDetectFrame firstQualified = (PaFaceDetectFrame) qualifiedFrames.get(0);
        // 首先计算模糊度，亮度，人脸距离中心距离，人脸所占像素比例（需要进行归一化）
        double maxBlur = firstQualified.blurness;
        double maxBright = firstQualified.brightness;
        double maxFaceDistance = firstQualified.faceDistance;
        double maxFaceOffSet = firstQualified.faceOffSet;
        double minBlur = maxBlur;
        double minBright = maxBright;
        double minFaceDistance = maxFaceDistance;
        double minFaceOffSet = maxFaceOffSet;

        for (int i = 1; i < qualifiedFrames.size(); i++) {
            PaFaceDetectFrame frame = (PaFaceDetectFrame) qualifiedFrames.get(i);
            if (frame.blurness > maxBlur) {
                maxBlur = frame.blurness;
            }
            if (frame.blurness < minBlur) {
                minBlur = frame.blurness;
            }
            if (frame.brightness > maxBright) {
                maxBright = frame.brightness;
            }
            if (frame.brightness < minBright) {
                minBright = frame.brightness;
            }
            if (frame.faceDistance > maxFaceDistance) {
                maxFaceDistance = frame.faceDistance;
            }
            if (frame.faceDistance < minFaceDistance) {
                minFaceDistance = frame.faceDistance;
            }
            if (frame.faceOffSet > maxFaceOffSet) {
                maxFaceOffSet = frame.faceOffSet;
            }
            if (frame.faceOffSet < minFaceOffSet) {
                minFaceOffSet = frame.faceOffSet;
            }
        }

        PaFaceLogger.d("calculateBestFrameFromQualified: maxBlur:" + maxBlur + ", minBlur:" + minBlur
                + ", maxBright:" + maxBright + ", minBright" + minBright
                + ", maxDistance:" + maxFaceDistance + ", minDistance:" + minFaceDistance
                + ", maxOffset:" + maxFaceOffSet + ", minOffset:" + minFaceOffSet);

        // 取相对应的权重进行归一化，并加权
        float w_blur = FaceConfigHelper.getBlurWeight(config);

        float w_bright = FaceConfigHelper.getBrightWeight(config);

        float w_faceDistance = FaceConfigHelper.getFaceDistanceWeight(config);

        float w_faceOffset = FaceConfigHelper.getFaceOffsetWeight(config);

        PaFaceLogger.d("calculateBestFrameFromQualified: blurWeight:" + w_blur + ", brightWeight:" + w_bright
                + ", faceDistanceWeight:" + w_faceDistance + ", faceOffsetWeight" + w_faceOffset);

        PaFaceDetectFrame maxRankedFrame = null;
        // Comparison is strict, so on equal scores the earlier frame wins. A frame scoring exactly
        // 0.0 is never chosen.
        double maxScore = 0.0;

        for (PaFaceDetectFrame frame : (List<PaFaceDetectFrame>) qualifiedFrames) {
            // Blur and offset are reversed because lower is better. For blur values 0.2, 0.4 and
            // 0.6, the 0.2 frame gets (0.6-0.2)/0.4 = 1.0. Brightness and distance count higher as
            // better.
            double normalizedBlur = normalizeScore(frame.blurness, maxBlur, minBlur, true);
            double normalizedBright = normalizeScore(frame.brightness, maxBright, minBright, false);
            double normalizedFaceDistance = normalizeScore(frame.faceDistance, maxFaceDistance, minFaceDistance, false);
            double normalizedFaceOffset = normalizeScore(frame.faceOffSet, maxFaceOffSet, minFaceOffSet, true);
            double score = w_blur * normalizedBlur + w_bright * normalizedBright + w_faceDistance * normalizedFaceDistance + w_faceOffset * normalizedFaceOffset;
            if (score > maxScore) {
                maxScore = score;
                maxRankedFrame = frame;
            }
        }

        PaFaceLogger.d("bestFrame: blur:" + maxRankedFrame.blurness + ", bright:" + maxRankedFrame.brightness
                + ", faceDistance:" + maxRankedFrame.faceDistance + ", faceOffsets:" + maxRankedFrame.faceOffSet);
        return maxRankedFrame;
    }

    /**
     * Each check either returns early, leaving the frame out of qualifiedFrames, or goes on to the
     * next. Fields such as faceNum, the rect, landmarks, blurness and brightness are written
     * before later checks, so rejected frames may still carry them.
     */
    public final void evaluateFrame(PaFaceDetectFrame frame, LiveFaceConfig config, List qualifiedFrames, int cameraRotate) {
        // 检测人脸
        boolean isRGBMode = "rgbTest".equalsIgnoreCase(FaceConfigHelper.getDetectMode(config));

        PFaceDetector.NativeFaceInfoResult faceInfo;

        if (isRGBMode) {
            faceInfo = PFaceDetector.nativeWN0RmFjZUJveEJ5(FrameConverter.convert(frame.frame));
        } else {
            faceInfo = PFaceDetector.nativeV0ZWN0RmFjZUJveA(frame.frame, frame.frameOri, frame.frameWidth, frame.frameHeight);
        }
        // A null or empty face array gives 0 and ends evaluation. When several faces are found,
        // only the first is used below.
        frame.faceNum = faceInfo.faceInfos != null && faceInfo.faceInfos.length >= 1 ? faceInfo.faceInfos.length : 0;

        if (frame.faceNum < 1) {
            PaFaceLogger.error("calculateBaseFaceInfo faceNum< 1 ret=" + faceInfo.ret);
            return;
        }
        frame.rectX = faceInfo.faceInfos[0].box.left;
        frame.rectY = faceInfo.faceInfos[0].box.top;
        frame.rectW = faceInfo.faceInfos[0].box.right - faceInfo.faceInfos[0].box.left;
        frame.rectH = faceInfo.faceInfos[0].box.bottom - faceInfo.faceInfos[0].box.top;

        // 获取关键点
        PFaceDetector.NativeFaceInfoResult faceInfoEx = PFaceDetector.nativeRGV0ZWZUxhbmRtYXJr(faceInfo.faceInfos);
        // Landmarks are copied back into the shared face array, so the occlusion, blur and
        // illumination calls that take this array receive them.
        faceInfo.faceInfos[0].landmarks = faceInfoEx.faceInfos[0].landmarks;
        faceInfo.faceInfos[0].boxScoreLmk = faceInfoEx.faceInfos[0].boxScoreLmk;
        PaFaceLogger.i("calculateBaseFaceInfo nativeRGV0ZWZUxhbmRtYXJr,ret=" + faceInfoEx.ret);
        frame.landmarkPosition = LandmarkUtils.toLandmarkPosition(faceInfoEx.faceInfos[0].landmarks);
        frame.landmarkScore = faceInfoEx.faceInfos[0].boxScoreLmk;

        // 判断遮挡
        PFaceDetector.NativeFaceInfoResult occRet = PFaceDetector.nativeZWT2Nj(faceInfo.faceInfos);
        PFaceDetector.NativeOcc occInfo = occRet.faceInfos[0].occ;
        float mouthOccScore = occInfo.mouth;
        float leftEyeOccScore = occInfo.eyeLeft;
        float rightEyeOccScore = occInfo.eyeRight;
        float noseOccScore = occInfo.nose;
        float chinOccScore = occInfo.chin;
        float leftFaceOccScore = occInfo.cheekLeft;
        float rightFaceOccScore = occInfo.cheekRight;
        // 嘴巴遮挡判断
        if (mouthOccScore > FaceConfigHelper.getMouthOccThr(config)) {
            PaFaceLogger.error("calculateBaseFaceInfo: mouthOccScore:" + mouthOccScore);
            return;
        }
        // 眼睛遮挡判断
        if (leftEyeOccScore > FaceConfigHelper.getEyeOccThr(config) || rightEyeOccScore > FaceConfigHelper.getEyeOccThr(config)) {
            PaFaceLogger.error("calculateBaseFaceInfo: leftEyeOccScore:" + leftEyeOccScore + ", rightEyeOccScore:" + rightEyeOccScore);
            return;
        }

        // 鼻子遮挡判断
        if (noseOccScore > FaceConfigHelper.getNoseOccThr(config)) {
            PaFaceLogger.error("calculateBaseFaceInfo: noseOccScore:" + noseOccScore);
            return;
        }

        if (chinOccScore > FaceConfigHelper.getChinOccThr(config)) {
            PaFaceLogger.error("calculateBaseFaceInfo: chinOccScore:" + chinOccScore);
            return;
        }

        if (leftFaceOccScore > FaceConfigHelper.getCheekOccThr(config) || rightFaceOccScore > FaceConfigHelper.getCheekOccThr(config)) {
            PaFaceLogger.error("calculateBaseFaceInfo: leftFaceOccScore:" + leftFaceOccScore + ", rightFaceOccScore:" + rightFaceOccScore);
            return;
        }
        PFaceDetector.NativeFaceInfoResult blurRet = PFaceDetector.native0ZW0Qmx1cg(faceInfo.faceInfos);
        // Stored before its threshold test, and higher values count as worse both here and in
        // ranking.
        frame.blurness = blurRet.faceInfos[0].blur;

        // 模糊度判断
        if (frame.blurness > config.getBlurThr()) {
            PaFaceLogger.error("calculateBaseFaceInfo: blurness:" + frame.blurness);
            return;
        }

        // 获取亮度
        PFaceDetector.NativeFaceInfoResult illuminationInfo = PFaceDetector.nativeZWN0RZXJhbA(faceInfo.faceInfos);
        frame.brightness = illuminationInfo.faceInfos[0].illumination;

        // 光线判断
        if (frame.brightness < config.getDarkThr() || frame.brightness > config.getBrightnessThr()) {
            PaFaceLogger.error("calculateBaseFaceInfo: brightness:" + frame.brightness);
            return;
        }
        boolean isHwFrame = frame.frameWidth > frame.frameHeight;
        // Integer division makes 0 and 180 vertical and 90 and 270 not. A value like 45 also
        // counts as vertical, since 45/90 is 0.
        boolean isVertical = (cameraRotate / 90) % 2 == 0;
        // Face width over the shorter frame side: a 200-pixel-wide box in a 640x480 frame gives
        // 200/480 ≈ 0.417.
        float faceDistance = frame.rectW * 1.0f / Math.min(frame.frameWidth, frame.frameHeight);
        float faceFarThr = config.getFaceFarThr();
        float faceCloseThr = config.getFaceCloseThr();
        // Alternate thresholds apply when a landscape frame has rotation 0 or 180, or a portrait
        // frame has 90 or 270. For example, a 640x480 frame at rotation 0 uses the rotated pair.
        if (isHwFrame == isVertical) {
            faceFarThr = FaceConfigHelper.getRotatedFaceFarThr(config);
            faceCloseThr = FaceConfigHelper.getRotatedFaceCloseThr(config);
        }
        if (faceDistance < faceFarThr || faceDistance > faceCloseThr) {
            PaFaceLogger.error("calculateBaseFaceInfo: faceDistance:" + faceDistance);
            return;
        }

        // A rotation of 90 or 270 swaps the sides. For a 640x480 frame at 90 the centre is (240,
        // 320).
        int cameraWidth = (!isVertical ? frame.frameHeight : frame.frameWidth) / 2;
        int cameraHeight = (!isVertical ? frame.frameWidth : frame.frameHeight) / 2;
        float faceX = Math.abs(faceInfo.faceInfos[0].box.left + faceInfo.faceInfos[0].box.right) / 2.0f;
        float faceY = Math.abs(faceInfo.faceInfos[0].box.top + faceInfo.faceInfos[0].box.bottom) / 2.0f;
        float centerDistanceX = faceX - cameraWidth;
        float centerDistanceY = faceY - cameraHeight;
        // Euclidean pixel distance from the box centre, truncated to int. A box 200..400 by
        // 100..300 at rotation 0 in 640x480 has centre (300,200) against (320,240), giving
        // sqrt(400+1600) ≈ 44.7, stored as 44.
        int faceOffSet = (int) Math.sqrt(centerDistanceX * centerDistanceX + centerDistanceY * centerDistanceY);
        if (faceOffSet > config.getFaceCenterThr()) {
            PaFaceLogger.error("calculateBaseFaceInfo: faceOffSet:" + faceOffSet);
            return;
        }
        // These two fields are written only for frames that pass every check, which are exactly
        // the frames selectBestFrame compares.
        frame.faceDistance = faceDistance;
        frame.faceOffSet = faceOffSet;
        listener.logDebug("calculateBaseFaceInfo: blur:" + frame.blurness + ", bright:" + frame.brightness
                + ", faceDistance:" + faceDistance + ", faceOffsets:" + faceOffSet);
        PaFaceLogger.d("calculateBaseFaceInfo: blur:" + frame.blurness + ", bright:" + frame.brightness
                + ", faceDistance:" + faceDistance + ", faceOffsets:" + faceOffSet);
        qualifiedFrames.add(frame);
    }

    /**
     * When the value lies between min and max, the result is in 0..1. Identical extremes give 1.0
     * rather than dividing by zero.
     */
    public final double normalizeScore(float value, double max, double min, boolean reverse) {
        if (max == min) {
            return 1.0;
        }
        return reverse ? (max - value) / (max - min) : (value - min) / (max - min);
    }


}
