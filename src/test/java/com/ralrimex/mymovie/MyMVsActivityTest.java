/*
 * Fills the app folder with two movies, created in reverse name order, and one text file. It then
 * checks that the saved-movies screen lists only the .mp4 files, sorted by name, and that tapping
 * the second row starts an ACTION_VIEW intent for b.mp4 typed video/mp4.
 */
package com.ralrimex.mymovie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.ralrimex.moviemaker.utils.SDCardUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyMVsActivityTest {

	@Test
	public void listsTheMoviesAndPlaysTheOneTapped() throws Exception {
		// mkdirs on the tmp folder also creates the app folder above it. Deleting the files then
		// removes movies left by other tests, while tmp itself stays.
		new File(SDCardUtils.FOLDER_TMP).mkdirs();
		SDCardUtils.deleteFilesInFolder(SDCardUtils.FOLDER_APP);
		// b.mp4 is created before a.mp4, so the expected order shows sorting by name rather than
		// by creation order.
		for (String name : List.of("b.mp4", "a.mp4", "notes.txt")) {
			new File(SDCardUtils.FOLDER_APP, name).createNewFile();
		}
		ListView list = Robolectric.setupActivity(MyMVsActivity.class).getListView();
		assertEquals(2, list.getCount());
		assertEquals("a.mp4", list.getItemAtPosition(0));
		assertEquals("b.mp4", list.getItemAtPosition(1));

		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(new File(SDCardUtils.FOLDER_APP, "b.mp4")), intent.getData());
		assertEquals("video/mp4", intent.getType());
	}
}
