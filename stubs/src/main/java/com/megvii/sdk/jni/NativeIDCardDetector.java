// Stand-in for the Megvii IDCard quality SDK's native detector (com.megvii.sdk.jni): only the
// members the app calls. There is no native library here, so the detector never initialises and
// finds nothing.
package com.megvii.sdk.jni;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.megvii.idcard.model.IDCardInfo;

import java.util.ArrayList;
import java.util.List;

public class NativeIDCardDetector {

    /** False: no native detector is available. */
    public boolean init() {
        return false;
    }

    public boolean loadModel(byte[] model) {
        return false;
    }

    public void release() {
    }

    public void setConfig(Rect rect, IDCardInfo.Side side, float blurThreshold, float brightnessThreshold,
                          float glareThreshold, boolean checkShadow, boolean checkHighlight) {
    }

    /** -1: no result (the caller maps it to an unknown failure). */
    public int detect(byte[] imageData, int width, int height, int imageType, int rotation) {
        return -1;
    }

    public float[] getQualityParams() {
        return null;
    }

    public List<Rect> getRegions(int type) {
        return new ArrayList<>();
    }

    public List<PointF> getPoints(int type) {
        return new ArrayList<>();
    }

    public int[] getRect(int type) {
        return new int[4];
    }

    public static Bitmap cropImage(byte[] imageData, int width, int height, Rect rect, int rotation) {
        return null;
    }
}
