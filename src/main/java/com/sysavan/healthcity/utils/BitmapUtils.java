/*
 * Reads and writes JPEG files under getFilesDir. It also converts a bitmap to JPEG bytes, either
 * as a stream or as one-line Base64 for upload, and scales a bitmap to the screen width.
 */
package com.sysavan.healthcity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures kept as JPEG files in the app's files dir, and their conversions for the server.
 */
public class BitmapUtils {

	/** Copies the stream into the named file of the files dir; a null stream writes nothing. */
	public static void writeBitmapStreamToFile(Context context, InputStream is, String name) {
		// A null stream is the case when the caller has no image; it writes nothing and leaves any
		// old file in place.
		if (is == null) {
			return;
		}
		try {
			// Opened without append, so the file is replaced. Only this output stream is closed;
			// the caller keeps ownership of the input stream.
			FileOutputStream os = new FileOutputStream(new File(context.getFilesDir(), name));
			try {
				byte[] buffer = new byte[8192];
				// Copies until read returns -1. A failure is only logged and can leave a partial
				// file.
				for (int n; (n = is.read(buffer)) > 0;) {
					os.write(buffer, 0, n);
				}
			} finally {
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static InputStream convertToInputStream(Bitmap bitmap) {
		return new ByteArrayInputStream(toJpeg(bitmap));
	}

	public static String convertToBase64String(Bitmap bitmap) {
		// NO_WRAP keeps the Base64 on one line, with no line breaks in the request body.
		return Base64.encodeToString(toJpeg(bitmap), Base64.NO_WRAP);
	}

	/** The decoded file, or null when it is absent or unreadable. */
	public static Bitmap getBitmapFromFile(Context context, String name) {
		File f = new File(context.getFilesDir(), name);
		// decodeFile also returns null when the file exists but is not a decodable image.
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	/** Scaled to the screen's width, keeping its proportions. */
	public static Bitmap getResizedBitmapToFitScreen(Context context, Bitmap bitmap) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// Returns the input unchanged rather than dividing by a zero width.
		if (width <= 0 || bitmap.getWidth() <= 0) {
			return bitmap;
		}
		// Integer math: 400x300 on a 1080-pixel screen gives 300*1080/400 = 810. A 2000x1 strip
		// would give 0, so Math.max keeps the height at least 1.
		return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
	}

	private static byte[] toJpeg(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// JPEG at quality 90, a trade between size and quality for every conversion above.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
		return os.toByteArray();
	}
}
