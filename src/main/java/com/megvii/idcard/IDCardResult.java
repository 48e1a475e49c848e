/*
 * Holds one detection outcome together with the original frame, so the card or portrait can be cut
 * out later. detect fills quality and cardInfo. The crop methods pass the stored image data, its
 * size and a rectangle taken from cardInfo to the native cropImage.
 */
package com.megvii.idcard;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.megvii.idcard.model.IDCardInfo;
import com.megvii.sdk.jni.NativeIDCardDetector;

public class IDCardResult {
    /**
     * Stays UNKNOWN until detect assigns a code.
     */
    public QualityCode quality = QualityCode.IDCARD_QUALITY_FAILED_UNKNOWN;
    public IDCardInfo cardInfo;
    private int imageWidth;
    private int imageHeight;
    private byte[] imageData;

    public IDCardResult(byte[] image, int imgWidth, int imgHeight) {
        this.imageData = image;
        this.imageHeight = imgHeight;
        this.imageWidth = imgWidth;
    }

    /**
     * Valid only when detect has attached card info and the native check reported no failure.
     */
    public boolean isValid() {
        return cardInfo != null && QualityCode.IDCARD_QUALITY_FAILED_NONE == quality;
    }

    /**
     * Needs cornerPoints, which detect sets only on success. Each edge moves by a share of its own
     * coordinate rather than of the card size: left 200 becomes 180, top 100 becomes 90, right 800
     * becomes 880 and bottom 500 becomes 525, with integer division truncating and no clamp to the
     * image.
     */
    public Bitmap cropCard(int rotation) {
        if (cardInfo == null || cardInfo.cornerPoints == null) {
            return null;
        }
        Rect cropRect = new Rect();
        Rect realRect;
        realRect = cardInfo.idcard_real_rect;
        cropRect.left = realRect.left - realRect.left * 10 / 100;
        cropRect.top = realRect.top - realRect.top * 10 / 100;
        cropRect.right = realRect.right + realRect.right * 10 / 100;
        cropRect.bottom = realRect.bottom + realRect.bottom * 5 / 100;
        return NativeIDCardDetector.cropImage(imageData, imageWidth, imageHeight, cropRect, rotation);
    }


    /**
     * Needs portrait points and a front side, and crops the portrait rectangle exactly as
     * detected, with no margin.
     */
    public Bitmap cropPortrait(int rotation) {
        if (cardInfo == null || cardInfo.portraitPoints == null) {
            return null;
        }
        if (cardInfo.side != IDCardInfo.Side.IDCARD_SIDE_FRONT) {
            return null;
        }
        return NativeIDCardDetector.cropImage(imageData, imageWidth, imageHeight, cardInfo.portrait_real_rect, rotation);
    }

    /**
     * @return the cropped ID card bitmap.
     */
    public Bitmap getCardBitmap() {
        // Passes -1 as the rotation to the native crop; getPortraitBitmap does the same for the
        // portrait.
        return cropCard(-1);
    }

    public Bitmap getPortraitBitmap() {
        return cropPortrait(-1);
    }

    public enum QualityCode {
        IDCARD_QUALITY_FAILED_NONE,
        IDCARD_QUALITY_FAILED_NOTIDCARD,
        IDCARD_QUALITY_FAILED_NOTINBOUND,
        IDCARD_QUALITY_FAILED_NOTCLEAR,
        IDCARD_QUALITY_FAILED_HAVEHIGHLIGHT,
        IDCARD_QUALITY_FAILED_HAVESHADOW,
        IDCARD_QUALITY_FAILED_NEEDFRONT,
        IDCARD_QUALITY_FAILED_NEEDBACK,
        IDCARD_QUALITY_FAILED_CONVERT,
        IDCARD_QUALITY_FAILED_ERRORARGUMENT,
        IDCARD_QUALITY_FAILED_UNKNOWN;
    }

}
