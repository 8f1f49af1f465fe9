package com.ralrimex.moviemaker.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MovieUtils {
	/** File endings by type: 0 a movie, 1 a picture. */
	private static final String[] EXTENSIONS = { ".mp4", ".png" };

	/** A default name made from the current date and time. */
	public static String createFileName() {
		// Second precision: two calls within the same second give the same name.
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".png";
	}

	public static String createFileName(String name, int type) {
		// type must be 0 or 1. Any other value throws ArrayIndexOutOfBoundsException.
		return name + EXTENSIONS[type];
	}

	public static boolean isExistFile(String name) {
		// The name is checked exactly as given, extension included.
		return new File(SDCardUtils.FOLDER_APP, name).exists();
	}
}
