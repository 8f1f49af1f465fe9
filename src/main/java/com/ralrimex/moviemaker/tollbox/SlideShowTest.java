package com.ralrimex.moviemaker.tollbox;

import android.content.Context;

import java.io.IOException;
import java.util.List;

/**
 * Makes a slideshow movie: each photo shows for the same time, in list order.
 */
public class SlideShowTest {
	/**
	 * Seconds per photo: three photos make a 9-second movie.
	 */
	static final String SECONDS_PER_PHOTO = "3";

	public static void makeSlide(Context context, List<String> photos, String tmpFolder,
			String outFile) throws IOException, InterruptedException {
		// -xerror stops at a photo that can't be read, which a looped input would retry without end.
		ConcatTest.makeMovie(photos, tmpFolder, outFile, "", "-xerror", "-loop", "1", "-t", SECONDS_PER_PHOTO);
	}
}
