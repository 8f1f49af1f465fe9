package com.ralrimex.moviemaker.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage.
 */
public class SDCardUtils {
	/**
	 * Read once when the class loads, so a later storage change is not seen here.
	 */
	public static final String FOLDER_APP = Environment.getExternalStorageDirectory()
			+ File.separator + "MovieMaker";
	public static final String FOLDER_TMP = FOLDER_APP + File.separator + "tmp";

	public static boolean checkSDCard() {
		// Only MEDIA_MOUNTED counts. Read-only storage gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Deletes the files in the folder; its sub-folders stay. */
	public static void deleteFilesInFolder(String folder) {
		File[] files = new File(folder).listFiles();
		// listFiles gives null for a missing or unreadable folder, and nothing is deleted then.
		// Failed deletes are ignored.
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}
}
