package com.ralrimex.moviemaker.tollbox;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes movies with the ffmpeg program: each input becomes a part of one frame size and format in
 * the tmp folder, then the parts are joined in list order. Sound is dropped.
 */
public class ConcatTest {
	/**
	 * Every part gets the same size, pixel aspect, rate and pixel format, because the join copies
	 * streams without re-encoding. For example, a 320x180 clip scales to 640x360 and is padded,
	 * centred, to 640x480.
	 */
	private static final String FRAME = "scale=640:480:force_original_aspect_ratio=decrease,"
			+ "pad=640:480:-1:-1,setsar=1,fps=25,format=yuv420p";

	/** Joins the clips, each fading in over fadeLen seconds, into outFile. */
	public static void doConcat(Context context, List<String> clips, String tmpFolder,
			String outFile, double fadeLen) throws IOException, InterruptedException {
		// The fade starts at 0 within each part, so every clip fades in on its own.
		makeMovie(clips, tmpFolder, outFile, ",fade=t=in:st=0:d=" + fadeLen);
	}

	/** inputOptions stand before each input, filter after the frame's own. */
	static void makeMovie(List<String> inputs, String tmpFolder, String outFile, String filter,
			String... inputOptions) throws IOException, InterruptedException {
		File list = new File(tmpFolder, "parts.txt");
		Writer writer = new FileWriter(list);
		try {
			for (int i = 0; i < inputs.size(); i++) {
				// Parts are named by list index and overwritten on each call.
				String part = new File(tmpFolder, "part" + i + ".mp4").getAbsolutePath();
				List<String> args = new ArrayList<String>(Arrays.asList(inputOptions));
				args.addAll(Arrays.asList("-i", inputs.get(i), "-an", "-vf", FRAME + filter, part));
				ffmpeg(args);
				// Quotes the path for the concat list: a ' inside it becomes '\''.
				writer.write("file '" + part.replace("'", "'\\''") + "'\n");
			}
		} finally {
			// The list is closed even when a part fails. The join below is then never run.
			writer.close();
		}
		// -safe 0 lets the list hold absolute paths.
		ffmpeg(Arrays.asList("-f", "concat", "-safe", "0", "-i", list.getPath(), "-c", "copy", outFile));
	}

	private static void ffmpeg(List<String> args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-y", "-v", "error"));
		command.addAll(args);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Output, with stderr merged in, is read to the end before waitFor, so a full pipe cannot
		// stall the process, and the text goes into the error message.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (process.waitFor() != 0) {
			throw new IOException("ffmpeg failed: " + output);
		}
	}
}
