/*
 * Builds QR code bitmaps with ZXing and can overlay a logo at their centre. createQRImage encodes
 * text into a BitMatrix and paints each module in one of two colours. addIconInCenter then draws a
 * scaled icon over that bitmap. Both methods return null on invalid input or on a caught
 * exception.
 */
package com.pelnera.uc.cnpayplatform;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;

public class QRCodeTool {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading makes
     * that thread-safe.
     */
    private static class SingleHolder {
        private static final QRCodeTool INSTANCE = new QRCodeTool();
    }

    public static QRCodeTool getInstance() {
        return SingleHolder.INSTANCE;
    }

    private QRCodeTool() {

    }

    /**
     * 创建二维码方法.<br>
     *
     * @param code                要编码的数据
     * @param width               生成的二维码的宽
     * @param height              生成的二维码的高
     * @param margin              二维码生成图片边距,如果0则无边距
     * @param errorCorrectionLevel 出错等级
     * @param colorDark           黑色背景的代替颜色
     * @param colorWhite          白色背景的代替颜色
     * @return 二维码的位图
     */
    public Bitmap createQRImage(String code, int width, int height, int margin, ErrorCorrectionLevel errorCorrectionLevel, int colorDark, int colorWhite) {
        // Text that is only spaces counts as empty and yields null.
        if (code == null || code.isEmpty() || code.replace(" ", "").isEmpty()) {
            return null;
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            HashMap<EncodeHintType, Object> hints = new HashMap<>();
            // 设置生成的二维码文件的编码
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 设置生成的二维码文件的空白边距
            hints.put(EncodeHintType.MARGIN, margin > 0 ? String.valueOf(margin) : "0");
            // 设置纠错等级
            if (errorCorrectionLevel == null) {
                // Q is used when no level is given.
                errorCorrectionLevel = ErrorCorrectionLevel.Q;
            }
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel.name());
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major layout: for width 4, module (x=1, y=2) goes to index 2*4+1 = 9.
            int[] pixels = new int[width * height];
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = colorDark;
                    } else {
                        pixels[y * width + x] = colorWhite;
                    }
                }
            }
            // RGB_565 has no alpha channel, so transparent colour arguments are not preserved.
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 二维码中心添加logo图<br>
     *
     * @param qrCode   使用ZXing创建的二维码
     * @param icon     添加的logo
     * @param maxPrecent 缩放比例,最大比例：0.3
     * @return 合并后的图
     */
    public Bitmap addIconInCenter(Bitmap qrCode, Bitmap icon, float maxPrecent) {
        if (qrCode == null) {
            return null;
        }
        if (icon == null) {
            return qrCode;
        }
        // Values at or above 0.3, or non-positive, fall back to 0.2, so the logo never exceeds 30%
        // of the code width.
        if (maxPrecent <= 0 || maxPrecent >= 0.3f) {
            maxPrecent = 0.2f;
        }
        int qrCodeWidth = qrCode.getWidth();
        int qrCodeHeight = qrCode.getHeight();
        int iconWidth = icon.getWidth();
        int iconHeight = icon.getHeight();
        if (qrCodeWidth == 0 || qrCodeHeight == 0) {
            return null;
        }
        if (iconWidth == 0 || iconHeight == 0) {
            return qrCode;
        }
        float iconMaxWidth = maxPrecent * (float) qrCodeWidth;
        // Only the width is used, so the logo keeps its aspect ratio.
        float scale = iconMaxWidth / (float) iconWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.RGB_565);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrCode, 0, 0, null);
            // Scaling is about the centre, so the icon is placed at its unscaled centred offset.
            // For a 300px code, a 100px icon and 0.2: scale 0.6, offset 100, so the span 100..200
            // shrinks to 120..180.
            canvas.scale(scale, scale, (float) qrCodeWidth / 2, (float) qrCodeHeight / 2);
            float offsetX = ((float) qrCodeWidth - (float) iconWidth) / 2;
            float offsetY = ((float) qrCodeHeight - (float) iconHeight) / 2;
            canvas.drawBitmap(icon, offsetX, offsetY, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
        return bitmap;
    }
}
