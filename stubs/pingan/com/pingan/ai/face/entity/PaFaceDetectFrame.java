// Stand-in for the Ping An face liveness SDK (not served here; its detector is a native model).
// One camera frame with what the detector measured on it.
package com.pingan.ai.face.entity;

public class PaFaceDetectFrame implements Cloneable {
    public byte[] frame;
    public int frameOri;
    public int frameWidth;
    public int frameHeight;
    public byte[] imageFrame;
    public String imageDigest;
    public int faceNum;
    public int rectX;
    public int rectY;
    public int rectW;
    public int rectH;
    public float[] landmarkPosition;
    public float landmarkScore;
    public float blurness;
    public float brightness;
    public float faceDistance;
    public int faceOffSet;

    @Override
    public Object clone() throws CloneNotSupportedException {
        PaFaceDetectFrame copy = (PaFaceDetectFrame) super.clone();
        copy.frame = frame == null ? null : frame.clone();
        copy.imageFrame = imageFrame == null ? null : imageFrame.clone();
        copy.landmarkPosition = landmarkPosition == null ? null : landmarkPosition.clone();
        return copy;
    }
}
