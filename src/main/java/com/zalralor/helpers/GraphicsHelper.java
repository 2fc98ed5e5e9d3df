package com.zalralor.helpers;

import android.content.Context;
import android.graphics.Bitmap;

public class GraphicsHelper {

	/**
	 * Scales the image to width x height and box-blurs it with the given radius. The result
	 * keeps top and bottom transparent margins, so it can be drawn over a larger area.
	 */
	public static Bitmap blur(Context context, Bitmap image, int radius, int width, int height, int top, int bottom) {
		Bitmap scaled = Bitmap.createScaledBitmap(image, width, height, true);
		int[] pixels = new int[width * height];
		scaled.getPixels(pixels, 0, width, 0, 0, width, height);
		pixels = boxBlur(boxBlur(pixels, width, height, radius, 1), width, height, radius, width);
		Bitmap blurred = Bitmap.createBitmap(width, top + height + bottom, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, width, 0, top, width, height);
		return blurred;
	}

	/**
	 * One blur pass along rows (step 1) or along columns (step width).
	 */
	private static int[] boxBlur(int[] in, int width, int height, int radius, int step) {
		int[] out = new int[in.length];
		int length = step == 1 ? width : height;
		for (int i = 0; i < in.length; i++) {
			int pos = step == 1 ? i % width : i / width;
			int start = i - pos * step;
			int[] sum = new int[4];
			int n = 0;
			for (int k = Math.max(0, pos - radius); k <= Math.min(length - 1, pos + radius); k++, n++) {
				int c = in[start + k * step];
				for (int ch = 0; ch < 4; ch++) {
					sum[ch] += (c >>> (ch * 8)) & 0xFF;
				}
			}
			for (int ch = 0; ch < 4; ch++) {
				out[i] |= (sum[ch] / n) << (ch * 8);
			}
		}
		return out;
	}

	/**
	 * The colour as "#RRGGBB", without its alpha.
	 */
	public static String removeAlpha(int color) {
		return String.format("#%06X", 0xFFFFFF & color);
	}
}
