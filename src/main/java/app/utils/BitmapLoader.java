/*
 * Turns base64 image text into a BitmapDrawable scaled from a stated source density to the
 * device's screen density, returning null when decoding throws.
 */
package app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;

import app.codec.Base64Codec;

/**
 * Decodes base64-encoded image data into drawables.
 */
public class BitmapLoader {

	public static Drawable decodeDrawable(String base64, Context ctx, int density) {
		BitmapDrawable drawable = null;
		InputStream bais = null;
		try {
			bais = new ByteArrayInputStream(Base64Codec.decode(base64));
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With both densities set, BitmapFactory scales the image: a 300px-wide image at 480
			// dpi decodes to 150px on a 240 dpi screen. A density of zero or less falls back to
			// DENSITY_HIGH (240).
			opts.inDensity = density <= 0 ? DisplayMetrics.DENSITY_HIGH : density;
			opts.inTargetDensity = ctx.getResources().getDisplayMetrics().densityDpi;
			Bitmap bmp = BitmapFactory.decodeStream(bais, null, opts);
			drawable = new BitmapDrawable(ctx.getResources(), bmp);
		} catch (Throwable ignored) {
		}
		// Runs on both the success and the failure path, and accepts a null stream.
		closeQuietly(bais);
		return drawable;
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Throwable ignored) {
			}
		}
	}

	public static Drawable decodeDrawableDefault(String b64data, Context ctx) {
		// Treats the image as drawn for 480 dpi (xxhdpi).
		return decodeDrawable(b64data, ctx, DisplayMetrics.DENSITY_XXHIGH);
	}
}
