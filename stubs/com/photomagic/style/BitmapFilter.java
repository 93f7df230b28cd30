/*
 * Stand-in for the photo filter library com.photomagic.style, which can't be had here: a small
 * working replacement with the one member that the app calls. Each of the styles 1 to 45 is a row
 * of a table: a neighbourhood operation, then a colour operation, computed from the pixels.
 */
package com.photomagic.style;

import android.graphics.Bitmap;

public class BitmapFilter {
	// Colour operations, one pixel at a time.
	private static final int NONE = 0, GREY = 1, SEPIA = 2, NEGATIVE = 3, TINT = 4, BRIGHTNESS = 5,
			CONTRAST = 6, SATURATION = 7, POSTERIZE = 8, THRESHOLD = 9;
	// Neighbourhood operations, from the pixels around each one.
	private static final int BLUR = 1, SHARPEN = 2, EMBOSS = 3, EDGES = 4, PIXELATE = 5;

	private static final int[][] KERNELS = { null, null, { 0, -1, 0, -1, 5, -1, 0, -1, 0 },
			{ -2, -1, 0, -1, 1, 1, 0, 1, 2 }, { -1, -1, -1, -1, 8, -1, -1, -1, -1 } };

	/** Style n is row n - 1: neighbourhood operation and its size, colour operation and its value. */
	private static final int[][] STYLES = {
			{ NONE, 0, GREY, 0 }, { NONE, 0, SEPIA, 0 }, { NONE, 0, NEGATIVE, 0 },
			{ NONE, 0, TINT, 0xFF4040 }, { NONE, 0, TINT, 0x40FF40 }, { NONE, 0, TINT, 0x4040FF },
			{ NONE, 0, TINT, 0xFFE040 }, { NONE, 0, BRIGHTNESS, 60 }, { NONE, 0, BRIGHTNESS, -60 },
			{ NONE, 0, CONTRAST, 180 }, { NONE, 0, CONTRAST, 50 }, { NONE, 0, SATURATION, 200 },
			{ NONE, 0, SATURATION, 40 }, { NONE, 0, POSTERIZE, 4 }, { NONE, 0, POSTERIZE, 2 },
			{ NONE, 0, THRESHOLD, 128 }, { BLUR, 1, NONE, 0 }, { BLUR, 3, NONE, 0 },
			{ SHARPEN, 1, NONE, 0 }, { EMBOSS, 1, NONE, 0 }, { EDGES, 1, NONE, 0 },
			{ PIXELATE, 4, NONE, 0 }, { PIXELATE, 8, NONE, 0 }, { BLUR, 2, GREY, 0 },
			{ EDGES, 1, GREY, 0 }, { EMBOSS, 1, GREY, 0 }, { BLUR, 2, SEPIA, 0 },
			{ PIXELATE, 6, SEPIA, 0 }, { EDGES, 1, NEGATIVE, 0 }, { BLUR, 2, NEGATIVE, 0 },
			{ SHARPEN, 1, TINT, 0xFF40FF }, { PIXELATE, 5, TINT, 0x40FFFF }, { BLUR, 2, POSTERIZE, 3 },
			{ PIXELATE, 3, POSTERIZE, 5 }, { EDGES, 1, THRESHOLD, 100 }, { BLUR, 1, THRESHOLD, 160 },
			{ SHARPEN, 1, CONTRAST, 200 }, { BLUR, 1, SATURATION, 250 }, { SHARPEN, 1, SATURATION, 300 },
			{ EMBOSS, 1, BRIGHTNESS, 40 }, { EDGES, 1, BRIGHTNESS, 40 }, { PIXELATE, 10, CONTRAST, 60 },
			{ BLUR, 2, TINT, 0xFFA040 }, { PIXELATE, 7, GREY, 0 }, { EMBOSS, 1, SEPIA, 0 } };

	/**
	 * Returns a new bitmap of src in style styleNo; src is left as it was. A style outside 1 to 45
	 * gives an unchanged copy.
	 */
	public static Bitmap changeStyle(Bitmap src, int styleNo) {
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		if (styleNo < 1 || styleNo > STYLES.length) {
			return out;
		}
		int[] style = STYLES[styleNo - 1];
		int w = out.getWidth(), h = out.getHeight();
		int[] pixels = new int[w * h];
		out.getPixels(pixels, 0, w, 0, 0, w, h);
		if (style[0] != NONE) {
			pixels = neighbourhood(pixels, w, h, style[0], style[1]);
		}
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = colour(pixels[i], style[2], style[3]);
		}
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	private static int[] neighbourhood(int[] in, int w, int h, int op, int size) {
		int[] out = new int[in.length];
		int[] kernel = op < KERNELS.length ? KERNELS[op] : null;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (op == PIXELATE) {
					out[y * w + x] = in[y / size * size * w + x / size * size];
					continue;
				}
				int r = 0, g = 0, b = 0, n = 0;
				for (int dy = -size; dy <= size; dy++) {
					for (int dx = -size; dx <= size; dx++) {
						int c = in[clamp(y + dy, 0, h - 1) * w + clamp(x + dx, 0, w - 1)];
						int k = kernel == null ? 1 : kernel[(dy + 1) * 3 + dx + 1];
						r += k * (c >> 16 & 0xFF);
						g += k * (c >> 8 & 0xFF);
						b += k * (c & 0xFF);
						n += k;
					}
				}
				n = op == BLUR ? n : 1;
				out[y * w + x] = in[y * w + x] & 0xFF000000 | rgb(r / n, g / n, b / n);
			}
		}
		return out;
	}

	private static int colour(int c, int op, int value) {
		int r = c >> 16 & 0xFF, g = c >> 8 & 0xFF, b = c & 0xFF;
		int grey = (r * 30 + g * 59 + b * 11) / 100;
		switch (op) {
		case GREY:
			r = g = b = grey;
			break;
		case SEPIA:
			r = grey * 6 / 5;
			g = grey;
			b = grey * 3 / 4;
			break;
		case NEGATIVE:
			r = 255 - r;
			g = 255 - g;
			b = 255 - b;
			break;
		case TINT:
			r = grey * (value >> 16 & 0xFF) / 255;
			g = grey * (value >> 8 & 0xFF) / 255;
			b = grey * (value & 0xFF) / 255;
			break;
		case BRIGHTNESS:
			r += value;
			g += value;
			b += value;
			break;
		case CONTRAST:
			r = (r - 128) * value / 100 + 128;
			g = (g - 128) * value / 100 + 128;
			b = (b - 128) * value / 100 + 128;
			break;
		case SATURATION:
			r = grey + (r - grey) * value / 100;
			g = grey + (g - grey) * value / 100;
			b = grey + (b - grey) * value / 100;
			break;
		case POSTERIZE:
			r = r * value / 256 * 255 / (value - 1);
			g = g * value / 256 * 255 / (value - 1);
			b = b * value / 256 * 255 / (value - 1);
			break;
		case THRESHOLD:
			r = g = b = grey >= value ? 255 : 0;
			break;
		default:
			return c;
		}
		return c & 0xFF000000 | rgb(r, g, b);
	}

	private static int rgb(int r, int g, int b) {
		return clamp(r, 0, 255) << 16 | clamp(g, 0, 255) << 8 | clamp(b, 0, 255);
	}

	private static int clamp(int v, int min, int max) {
		return v < min ? min : v > max ? max : v;
	}
}
