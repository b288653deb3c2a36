package com.calnolor.video.luatojava;

import android.graphics.Bitmap;

import com.calnolor.video.Util;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * QR code images for the "Util" feature (zxing).
 */
public class QRCodeUtil {
	private static final int DEFAULT_SIZE = 400;

	/**
	 * Writes the QR code of content as a size x size image (size in pixels, 400 when it is not a
	 * number) to outPath, JPEG for a .jpg/.jpeg name, else PNG. True when the file was written.
	 */
	public static boolean createQRImage(String content, String size, String outPath) {
		int px = DEFAULT_SIZE;
		try {
			px = Integer.parseInt(size.trim());
		} catch (Exception e) {
		}
		try {
			HashMap<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, px, px, hints);
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
			String name = outPath.toLowerCase();
			Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg")
					? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
			FileOutputStream out = new FileOutputStream(outPath);
			boolean ok = bitmap.compress(format, 100, out);
			out.close();
			return ok;
		} catch (Exception e) {
			Util.Trace("createQRImage: " + e);
			return false;
		}
	}
}
