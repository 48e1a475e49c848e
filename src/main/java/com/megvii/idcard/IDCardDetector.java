/*
 * Runs a native quality check on one ID card image and converts the native output into an
 * IDCardResult. loadModel must succeed before detect, and release frees the native detector.
 * detect first pushes the region, the thresholds and the shadow and highlight flags to the native
 * side, then runs detection and maps the integer status to a QualityCode. It then reads a
 * ten-value quality array and, when flagged, the shadow and highlight regions. Corner points and
 * bounding rectangles, and the portrait for a front side, are fetched only when the image passes.
 * Builder produces an instance with the same settings.
 */
package com.megvii.idcard;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.megvii.idcard.model.IDCardInfo;
import com.megvii.sdk.jni.NativeIDCardDetector;

import java.util.List;

public class IDCardDetector {
    /**
     * The public thresholds and flags are sent to the native side at the start of each detect, so
     * changes take effect on the next call.
     */
    public float blurThreshold = 0.5f;
    public float brightnessThreshold = 0.5f;
    public float glareThreshold = 0.5f;
    public boolean checkShadow = false;
    public boolean checkHighlight = false;

    /**
     * imageType and rotation are passed unchanged to the native detect call.
     */
    public int imageType = 2;

    public int rotation = 0;

    private NativeIDCardDetector nativeDetector = new NativeIDCardDetector();

    /**
     * Copies the Builder's five settings; imageType and rotation keep their field defaults, and
     * since Builder has setters only for the two flags, its thresholds stay 0.5.
     */
    private IDCardDetector(Builder builder) {
        blurThreshold = builder.blurThreshold;
        brightnessThreshold = builder.brightnessThreshold;
        glareThreshold = builder.glareThreshold;
        checkHighlight = builder.checkHighlight;
        checkShadow = builder.checkShadow;
    }

    public IDCardDetector() {
    }

    /**
     * Returns true only when native init and model loading both succeed; any Throwable, including
     * native linking errors, is printed and gives false.
     */
    public boolean loadModel(Context context, byte[] image) {
        try {
            if (this.nativeDetector.init()) {
                return this.nativeDetector.loadModel(image);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void release() {
        this.nativeDetector.release();
    }

    /**
     * 检测图片
     *
     * @param imageData 图片数据信息
     * @param imgWidth  宽
     * @param imgHeight 高
     * @param side      身份证正反面信息
     * @param rect      检测区域
     */
    public IDCardResult detect(byte[] imageData, int imgWidth, int imgHeight, IDCardInfo.Side side, Rect rect) {
        IDCardResult result = null;
        int qualityCode = -1;
        int imageType = this.imageType;
        result = new IDCardResult(imageData, imgWidth, imgHeight);
        // Bad arguments return early with ERRORARGUMENT and no cardInfo; only zero sizes are
        // rejected, not negative ones.
        if (imageData == null || imgWidth == 0 || imgHeight == 0 || side == null) {
            result.quality = IDCardResult.QualityCode.IDCARD_QUALITY_FAILED_ERRORARGUMENT;
            return result;
        }

        // A null region means the whole frame, e.g. 640x480 becomes Rect(0, 0, 640, 480).
        if (rect == null) {
            rect = new Rect(0, 0, imgWidth, imgHeight);
        }

        nativeDetector.setConfig(rect, side, blurThreshold, brightnessThreshold, glareThreshold, checkShadow, checkHighlight);

        qualityCode = nativeDetector.detect(imageData, imgWidth, imgHeight, imageType, rotation);
        // Native codes 0 to 8 map, in this order, onto the first nine QualityCode values; any
        // other value, such as -1, becomes UNKNOWN, and ERRORARGUMENT comes only from the argument
        // check above.
        switch (qualityCode) {
            case 0:
                result.quality = IDCardResult.QualityCode.IDCARD_QUALITY_FAILED_NONE;
                break;
            case 1:
                result.quality = IDCardResult.QualityCode.IDCARD_QUALITY_FAILED_NOTIDCARD;
                break;
            case 2:
                result.quality = IDCardResult.QualityCode.IDCARD_QUALITY_FAILED_NOTINBOUND;
                break;
            case 3:
                result.quality = IDCardResult.QualityCode.IDCARD_QUALITY_FAILED_NOTCLEAR;
                break;
            case 4:
                result.quality = IDCardResult.QualityCode.IDCARD_QUALITY_FAILED_HAVEHIGHLIGHT;
                break;
            case 5:
                result.quality = IDCardResult.QualityCode.IDCARD_QUALITY_FAILED_HAVESHADOW;
                break;
            case 6:
                result.quality = IDCardResult.QualityCode.IDCARD_QUALITY_FAILED_NEEDFRONT;
                break;
            case 7:
                result.quality = IDCardResult.QualityCode.IDCARD_QUALITY_FAILED_NEEDBACK;
                break;
            case 8:
                result.quality = IDCardResult.QualityCode.IDCARD_QUALITY_FAILED_CONVERT;
                break;
            default:
                result.quality = IDCardResult.QualityCode.IDCARD_QUALITY_FAILED_UNKNOWN;
                break;
        }

        // cardInfo is filled even when quality fails, so every result past the argument check
        // carries one.
        IDCardInfo iDCard = new IDCardInfo();

        float[] qualityParams = nativeDetector.getQualityParams();
        // Only an array of exactly ten floats is read: nonzero flags become true, counts are
        // truncated (2.0 gives 2), index 7 of 0 means back and otherwise front, and index 8 of 0
        // means NORMAL and otherwise MONGOL; angles are always zeros.
        if (qualityParams != null && qualityParams.length == 10) {
            iDCard.isIdcard = qualityParams[0];
            iDCard.inBound = qualityParams[1];
            iDCard.lowQuality = qualityParams[2];
            iDCard.angles = new float[]{0.0f, 0.0f, 0.0f};
            iDCard.hasShadow = qualityParams[3] != 0.0f;
            iDCard.shadowCount = (int) qualityParams[4];
            iDCard.hasSpecularHighlight = qualityParams[5] != 0.0f;
            iDCard.specularHightlightCount = (int) qualityParams[6];
            iDCard.side = qualityParams[7] == 0.0f ? IDCardInfo.Side.IDCARD_SIDE_BACK : IDCardInfo.Side.IDCARD_SIDE_FRONT;
            iDCard.type = qualityParams[8] == 0.0f ? IDCardInfo.CardType.NORMAL : IDCardInfo.CardType.MONGOL;
            iDCard.brightness = qualityParams[9];
        }

        // Region kind 2 is requested for shadows and kind 1 for highlights, each only when its
        // flag is set.
        if (iDCard.hasShadow) {
            iDCard.shadowList = nativeDetector.getRegions(2);
        }

        if (iDCard.hasSpecularHighlight) {
            iDCard.highlightList = nativeDetector.getRegions(1);
        }

        // Geometry is fetched only on success; the four ints become left, top, right, bottom, and
        // point coordinates are truncated, so (12.7, 3.9) becomes (12, 3).
        if (result.quality == IDCardResult.QualityCode.IDCARD_QUALITY_FAILED_NONE) {
            List<PointF> points = nativeDetector.getPoints(1);
            int[] rects = nativeDetector.getRect(1);
            iDCard.idcard_real_rect = new Rect(rects[0], rects[1], rects[2], rects[3]);
            Point[] cardPoints = new Point[points.size()];
            for (int i = 0; i < points.size(); i++) {
                cardPoints[i] = new Point((int) points.get(i).x, (int) points.get(i).y);
            }
            iDCard.cornerPoints = cardPoints;
            // Portrait geometry uses native index 2 and is read only for a front side.
            if (iDCard.side == IDCardInfo.Side.IDCARD_SIDE_FRONT) {
                points = nativeDetector.getPoints(2);
                rects = nativeDetector.getRect(2);
                iDCard.portrait_real_rect = new Rect(rects[0], rects[1], rects[2], rects[3]);
                cardPoints = new Point[points.size()];
                for (int i = 0; i < points.size(); i++) {
                    cardPoints[i] = new Point((int) points.get(i).x, (int) points.get(i).y);
                }
                iDCard.portraitPoints = cardPoints;
            }
        }
        result.cardInfo = iDCard;
        return result;
    }

    /**
     * Collects shadow and highlight flags for the private constructor; thresholds keep their 0.5
     * defaults.
     */
    public static final class Builder {
        private float blurThreshold = 0.5f;
        private float brightnessThreshold = 0.5f;
        private float glareThreshold = 0.5f;
        private boolean checkShadow = false;
        private boolean checkHighlight = false;

        public Builder() {

        }

        public final Builder setCheckShadow(boolean checkShadow) {
            this.checkShadow = checkShadow;
            return this;
        }

        public final Builder setCheckHighlight(boolean checkHighlight) {
            this.checkHighlight = checkHighlight;
            return this;
        }

        public final IDCardDetector build() {
            return new IDCardDetector(this);
        }
    }

}
