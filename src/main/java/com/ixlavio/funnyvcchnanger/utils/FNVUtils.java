/*
 * Small helpers: one reads a whole asset file into a string, and one tests a string for null or
 * emptiness.
 */
package com.ixlavio.funnyvcchnanger.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FNVUtils {
	public static String readStringFromAssets(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			// The reader uses the platform default charset. Each line gets a trailing "\n", so
			// line endings come out uniform.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line).append("\n");
			}
			reader.close();
			return builder.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException; callers must handle null.
		return null;
	}

	public static boolean isEmptyString(String string) {
		return string == null || string.equals("");
	}
}
