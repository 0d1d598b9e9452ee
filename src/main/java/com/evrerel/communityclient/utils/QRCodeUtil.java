/*
 * Turns text into a QR bitmap and writes it straight to a file: zxing encodes the content into a
 * BitMatrix, each module becomes a dark or white pixel, and the bitmap is compressed as JPEG. Only
 * success is returned; the image lives only in the file at filePath.
 */
package com.evrerel.communityclient.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws a QR code (zxing) and saves it as a JPEG file.
 */
public class QRCodeUtil {

    /**
     * color is "black", or "gray" for a used code. The callers pass no logo (null), so none is
     * drawn. Returns false when the content is empty or the file can't be written.
     */
    public static boolean createQRImage(Context context, String color, String content, int widthPix, int heightPix,
                                        Bitmap logoBm, String filePath) {
        if (Utils.isEmpty(content)) {
            return false;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 so non-ASCII content encodes correctly; margin 1 keeps a one-module white
            // border.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Any value but "gray", null included, gives black.
            int dark = "gray".equals(color) ? Color.GRAY : Color.BLACK;
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Row-major: with width 300, pixel (5, 2) lands at 2 * 300 + 5 = 605.
                    pixels[y * widthPix + x] = matrix.get(x, y) ? dark : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            FileOutputStream out = new FileOutputStream(filePath);
            // Quality 100; JPEG has no alpha, which loses nothing since every pixel is opaque.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return saved;
        } catch (Exception e) {
            Log.e("QRCodeUtil", "createQRImage", e);
            return false;
        }
    }
}
