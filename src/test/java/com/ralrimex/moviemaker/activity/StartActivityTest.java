/*
 * Checks the start screen against the storage state set before it is built. With storage mounted,
 * the tmp folder exists and the photo and video entries work. With storage removed, those two
 * entries are disabled and a toast is shown, while the saved-movies entry stays enabled. It also
 * checks the promo pager's first page and the close dialog that back opens.
 */
package com.ralrimex.moviemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.ralrimex.movie.ListMVsActivity;
import com.ralrimex.moviemaker.R;
import com.ralrimex.moviemaker.utils.SDCardUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/**
	 * The storage state is set before the activity is built, because the screen reads it while
	 * being set up.
	 */
	private StartActivity start(String storageState) {
		ShadowEnvironment.setExternalStorageState(storageState);
		return Robolectric.setupActivity(StartActivity.class);
	}

	@Test
	public void mountedStorageMakesFoldersAndEntriesOpenTheirScreens() {
		StartActivity activity = start(Environment.MEDIA_MOUNTED);
		assertTrue(new File(SDCardUtils.FOLDER_TMP).isDirectory());
		assertTrue(activity.findViewById(R.id.llImages).isEnabled());
		assertTrue(activity.findViewById(R.id.llVideos).isEnabled());

		activity.findViewById(R.id.llVideos).performClick();
		assertEquals(ListMVsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The start screen finishes itself once it has opened a picker.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutStorageThePhotoAndVideoEntriesAreDisabled() {
		StartActivity activity = start(Environment.MEDIA_REMOVED);
		assertFalse(activity.findViewById(R.id.llImages).isEnabled());
		assertFalse(activity.findViewById(R.id.llVideos).isEnabled());
		assertTrue(activity.findViewById(R.id.llMyMovie).isEnabled());
		assertEquals("SDCard not ready!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void promoPageOpensItsAppOrElseTheStore() {
		StartActivity activity = start(Environment.MEDIA_MOUNTED);
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.sample_infinite_pager);
		// Child 0 is the first page view laid out in the pager, which is not necessarily adapter
		// position 0.
		pager.getChildAt(0).performClick();
		assertEquals("Install to make photo for SlideShow", ShadowToast.getTextOfLatestToast());
		// With the promoted app not installed, a toast asks to install it and a market intent is
		// started. The app id is read back from the id parameter, and the whole URI is checked
		// against it.
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		String app = market.getData().getQueryParameter("id");
		assertEquals("market://details?id=" + app, market.getDataString());
		// With checkActivities on, startActivity throws ActivityNotFoundException when nothing
		// resolves the intent. The null that follows shows the screen then starts nothing and does
		// not crash.
		shadowOf(activity.getApplication()).checkActivities(true);
		pager.getChildAt(0).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Registering an activity with a MAIN and LAUNCHER filter in that package makes the app
		// look installed, so the next click launches it with no toast.
		ComponentName main = new ComponentName(app, app + ".Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
		ShadowToast.reset();
		pager.getChildAt(0).performClick();
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void backAsksAndYesCloses() {
		StartActivity activity = start(Environment.MEDIA_MOUNTED);
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure to close?", shadowOf(dialog).getMessage());
		// The neutral button leaves the screen open and the negative button closes it. Idling the
		// looper runs the work each click posts.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
