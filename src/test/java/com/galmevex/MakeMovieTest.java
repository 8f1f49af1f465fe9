/*
 * Drives the app end to end under Robolectric with the real ffmpeg and ffprobe programs. make
 * builds small sample clips and images, MediaStore serves them to the pickers, pick and open walk
 * through the screens, save fills in the merge dialog, and seconds and colorAt check the finished
 * movie. Steps share state through static fields (MediaStore.files and the pickers' lists) and
 * through files on external storage. Scanner replaces MediaScannerConnection.scanFile so that its
 * callback runs at once, on the calling thread.
 */
package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;
import com.ralrimex.movie.ListMVsActivity;
import com.ralrimex.movie.MovieBean;
import com.ralrimex.moviemaker.R;
import com.ralrimex.moviemaker.activity.StartActivity;
import com.ralrimex.moviemaker.utils.SDCardUtils;
import com.ralrimex.mymovie.MyMVsActivity2;
import com.ralrimex.photo.ListPhotoActivity;
import com.ralrimex.photo.PhotoBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The video and photo jobs through the app's screens, from the start screen to a saved movie.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MakeMovieTest.Scanner.class)
public class MakeMovieTest {

	/** The device's media store: every file that the test made, for videos and images alike. */
	public static class MediaStore extends ContentProvider {
		/**
		 * Static so that pick can fill it before Robolectric creates the provider. Each row's _id
		 * is its index plus one.
		 */
		static final List<File> files = new ArrayList<File>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The column names match MediaStore.MediaColumns._ID and DATA. The uri, projection,
			// selection and order are ignored, so the same files answer both the video picker and
			// the image picker.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data" });
			for (int i = 0; i < files.size(); i++) {
				cursor.addRow(new Object[] { i + 1, files.get(i).getPath() });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The media scanner, which calls back once it has scanned, as the device's does. */
	@Implements(MediaScannerConnection.class)
	public static class Scanner {
		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
				MediaScannerConnection.OnScanCompletedListener callback) {
			// Calls back once for each path, synchronously, with a null content URI.
			for (String path : paths) {
				callback.onScanCompleted(path, null);
			}
		}
	}

	/**
	 * Runs ffmpeg on a lavfi source; for example, "color=c=red:d=1:s=160x120:r=25" gives a
	 * one-second red 160x120 clip at 25 fps. Extra args go before the output path, which is in the
	 * external storage root. The test fails if ffmpeg exits non-zero.
	 */
	private static File make(String name, String source, String... args) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		List<String> command = new ArrayList<String>(List.of("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", source));
		command.addAll(List.of(args));
		command.add(file.getPath());
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
		return file;
	}

	private static double seconds(File movie) throws Exception {
		Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
				"-of", "csv=p=0", movie.getPath()).start();
		// With csv=p=0, ffprobe prints only the duration number, such as "4.000000" followed by a
		// newline, which trim removes before parsing.
		return Double.parseDouble(new String(probe.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
	}

	/** The channel, 0 red to 2 blue, that is strongest in the middle of the movie at that second. */
	private static int colorAt(File movie, double second) throws Exception {
		// crop=2:2 takes a 2x2 block from the frame's centre, and rgb24 writes 3 bytes per pixel,
		// so bytes 0 to 2 are the first pixel's red, green and blue.
		Process frame = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "" + second, "-i", movie.getPath(),
				"-frames:v", "1", "-vf", "crop=2:2", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
		byte[] rgb = frame.getInputStream().readAllBytes();
		int strongest = 0;
		// The mask reads each byte as unsigned, and a tie keeps the lower channel. For a pure
		// green frame the bytes are 0,128,0, which gives 1.
		for (int channel = 1; channel < 3; channel++) {
			strongest = (rgb[channel] & 255) > (rgb[strongest] & 255) ? channel : strongest;
		}
		return strongest;
	}

	/** Waits for the app to start its next screen, which must be of the given class, and opens it. */
	private static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
		Intent intent = null;
		// Idles the main looper and polls up to 1200 times, sleeping 100 ms only while nothing has
		// started, which is about two minutes. This wait is needed because the movie is made off
		// the main thread.
		for (int wait = 0; intent == null && wait < 1200; wait++) {
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Thread.sleep(intent == null ? 100 : 0);
		}
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup drives the activity through create, start and resume with the app's own intent.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The start screen with storage mounted, its media store serving the files, and a pick of them. */
	private static void pick(int entry, Class<? extends ListMVsActivity> picker, int[] picks, File... files)
			throws InterruptedException {
		// Mounted storage enables the start screen's photo and video entries.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStore.files.clear();
		MediaStore.files.addAll(List.of(files));
		// Registers the provider under the authority "media", which the MediaStore content URIs
		// use.
		Robolectric.setupContentProvider(MediaStore.class, "media");
		Robolectric.setupActivity(StartActivity.class).findViewById(entry).performClick();
		Activity list = open(picker);
		ListView rows = (ListView) list.findViewById(R.id.listMedia);
		for (int row : picks) {
			// Each listed index is clicked once, so each of those rows ends up marked.
			rows.performItemClick(null, row, row);
		}
		list.findViewById(R.id.btnNext).performClick();
	}

	/** Merge, then OK with the name typed; the toast that it brings, if any. */
	private static String save(Activity editor, String name) {
		// Reset so that a toast from an earlier save is not read as this one's.
		// getTextOfLatestToast gives null when no toast was shown.
		ShadowToast.reset();
		editor.findViewById(R.id.btnMerge).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_file_name)).setText(name);
		dialog.findViewById(R.id.buttonOK).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static List<String> paths(List<?> beans) {
		List<String> paths = new ArrayList<String>();
		for (Object bean : beans) {
			paths.add(bean instanceof MovieBean ? ((MovieBean) bean).sdcardPath : ((PhotoBean) bean).sdcardPath);
		}
		return paths;
	}

	@Test
	public void videosArePickedMovedAndMerged() throws Exception {
		File one = make("one.mp4", "color=c=red:d=1:s=160x120:r=25");
		File two = make("two.mp4", "color=c=green:d=1:s=320x180:r=30");
		File three = make("three.mp4", "color=c=blue:d=2:s=240x240:r=25");
		pick(R.id.llVideos, ListMVsActivity.class, new int[] { 0, 1, 2 }, one, two, three);
		EditMovieActivity editor = open(EditMovieActivity.class);
		DragSortListView list = (DragSortListView) editor.findViewById(android.R.id.list);
		assertEquals(3, list.getCount());
		((DragSortListView.DropListener) ReflectionHelpers.getField(list, "mDropListener")).drop(0, 2);
		assertEquals(List.of(two.getPath(), three.getPath(), one.getPath()), paths(ListMVsActivity.listAllMVs));

		// A blank name, then the name of an existing file, are each refused with a toast. The
		// expected file name mymovie.mp4 shows that the space in "my movie" is removed.
		assertEquals("Please enter a file name", save(editor, " "));
		new File(SDCardUtils.FOLDER_APP, "taken.mp4").createNewFile();
		assertEquals("File name already existed", save(editor, "taken"));
		assertEquals(null, save(editor, "my movie"));
		// A successful save ends by starting MyMVsActivity2.
		open(MyMVsActivity2.class);
		File movie = new File(SDCardUtils.FOLDER_APP, "mymovie.mp4");
		// The clips run 1 + 2 + 1 = 4 seconds in the order green, blue, red. The sample times 0.8,
		// 2.5 and 3.8 fall in each clip's span, late enough to be past each fade-in, giving
		// channels 1, 2 and 0.
		assertEquals(4.0, seconds(movie), 0.3);
		assertEquals(1, colorAt(movie, 0.8));
		assertEquals(2, colorAt(movie, 2.5));
		assertEquals(0, colorAt(movie, 3.8));
		// After saving, the tmp folder is emptied and the picked list is cleared.
		assertEquals(0, new File(SDCardUtils.FOLDER_TMP).list().length);
		assertTrue(ListMVsActivity.listAllMVs.isEmpty());
	}

	@Test
	public void removingDownToOneClipRefusesTheMerge() throws Exception {
		File one = make("one.mp4", "color=d=1:s=160x120");
		File two = make("two.mp4", "color=d=1:s=160x120");
		pick(R.id.llVideos, ListMVsActivity.class, new int[] { 0, 1 }, one, two);
		EditMovieActivity editor = open(EditMovieActivity.class);
		DragSortListView list = (DragSortListView) editor.findViewById(android.R.id.list);
		// Idling the looper for a second lets work posted by removeItem finish before the count is
		// read.
		list.removeItem(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, list.getCount());
		assertEquals(List.of(two.getPath()), paths(ListMVsActivity.listAllMVs));
		editor.findViewById(R.id.btnMerge).performClick();
		assertEquals("You must select atless 2 files", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void photosOfAnySizeBecomeASlideshow() throws Exception {
		// Three single frames of different sizes and formats, each to be fitted into one frame
		// size.
		File wide = make("wide.png", "color=c=red:s=640x360", "-frames:v", "1");
		File tall = make("tall.jpg", "color=c=green:s=200x300", "-frames:v", "1");
		File small = make("small.png", "color=c=blue:s=96x64", "-frames:v", "1");
		pick(R.id.llImages, ListPhotoActivity.class, new int[] { 0, 1, 2 }, wide, tall, small);
		assertEquals(List.of(wide.getPath(), tall.getPath(), small.getPath()), paths(ListPhotoActivity.listFilePhoto));
		EditPhotoActivity editor = open(EditPhotoActivity.class);
		DragSortListView list = (DragSortListView) editor.findViewById(android.R.id.list);
		assertEquals(3, list.getCount());
		((DragSortListView.DropListener) ReflectionHelpers.getField(list, "mDropListener")).drop(0, 2);
		assertEquals(List.of(tall.getPath(), small.getPath(), wide.getPath()), paths(ListPhotoActivity.listFilePhoto));

		assertEquals(null, save(editor, "slides"));
		open(MyMVsActivity2.class);
		File movie = new File(SDCardUtils.FOLDER_APP, "slides.mp4");
		// Three photos at 3 seconds each make 9 seconds. After the move the order is tall (green),
		// small (blue), wide (red), so sampling at 1.5, 4.5 and 7.5 gives (photo + 1) % 3, which
		// is 1, 2, 0.
		assertEquals(9.0, seconds(movie), 0.3);
		for (int photo = 0; photo < 3; photo++) {
			assertEquals((photo + 1) % 3, colorAt(movie, photo * 3 + 1.5));
		}
		assertTrue(ListPhotoActivity.listFilePhoto.isEmpty());
	}

	/** OK with a name, then the toast once the making ends; the list and the edit screen stay. */
	private static void failsToSave(Activity editor, List<?> beans) throws Exception {
		// OK shows no toast right away because the movie is made later. The loop then waits up to
		// 600 times 100 ms for the failure toast.
		assertEquals(null, save(editor, "broken"));
		for (int wait = 0; ShadowToast.getLatestToast() == null && wait < 600; wait++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals("Movie could not be made", ShadowToast.getTextOfLatestToast());
		// After a failure, both beans stay in the list, no screen is started and no output file is
		// left.
		assertEquals(2, beans.size());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(new File(SDCardUtils.FOLDER_APP, "broken.mp4").exists());
	}

	@Test
	public void aMovieThatCannotBeMadeIsReportedAndItsListKept() throws Exception {
		// A text file named .png that is neither video nor image. It serves both runs because each
		// pick call refills MediaStore.files.
		File broken = new File(Environment.getExternalStorageDirectory(), "text.png");
		Files.writeString(broken.toPath(), "neither a clip nor a photo");
		pick(R.id.llVideos, ListMVsActivity.class, new int[] { 0, 1 }, make("clip.mp4", "color=d=1"), broken);
		failsToSave(open(EditMovieActivity.class), ListMVsActivity.listAllMVs);
		pick(R.id.llImages, ListPhotoActivity.class, new int[] { 0, 1 },
				make("photo.png", "color", "-frames:v", "1"), broken);
		failsToSave(open(EditPhotoActivity.class), ListPhotoActivity.listFilePhoto);
	}
}
