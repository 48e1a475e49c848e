/*
 * Renders text as a QR code bitmap with ZXing. The text is encoded in UTF-8 at error correction
 * level H with a margin of 3, the bit matrix is cropped to its dark region, and each module
 * becomes one black or white ARGB_8888 pixel.
 */
package com.ralsaren.cn.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtil {
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    public static Bitmap createQrCode(String text, int widthPix, int heightPix) {
        try {
            QRCodeWriter writer = new QRCodeWriter();

            //配置参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别 这里选择最高H级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // The margin is set here, but cropMatrix later cuts the white border away, so the
            // returned bitmap is usually smaller than widthPix by heightPix.
            hints.put(EncodeHintType.MARGIN, 3);

            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            matrix = cropMatrix(matrix);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Pixels are stored row by row at index y * width + x, matching the stride
                        // passed to setPixels.
                        pixels[y * width + x] = BLACK;
                    } else {
                        pixels[y * width + x] = WHITE;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            // Any encoding failure, such as empty text, returns null instead of throwing.
            return null;
        }
    }

    //把二维码裁剪到有效区域
    private static BitMatrix cropMatrix(BitMatrix bm) {
        int[] srcEdge = bm.getEnclosingRectangle();
        // getEnclosingRectangle returns the left, top, width and height of the set bits. The copy
        // is one cell wider and taller, so [12, 12, 200, 200] yields a 201 by 201 matrix read from
        // (12, 12).
        int srcWidth = srcEdge[2] + 1;
        int srcHeight = srcEdge[3] + 1;

        BitMatrix matrix = new BitMatrix(srcWidth, srcHeight);
        matrix.clear();
        for (int y = 0; y < srcHeight; y++) {
            for (int x = 0; x < srcWidth; x++) {
                if (bm.get(srcEdge[0] + x, srcEdge[1] + y)) {
                    matrix.set(x, y);
                }
            }
        }
        return matrix;
    }
}
