/*
 * Finds the launcher activity through the package manager's launch intent rather than by name,
 * builds it with Robolectric, and prints the first child's text for each of the three entry views.
 * In native graphics mode it then draws the decor view into an ARGB bitmap of the same size and
 * writes it as a PNG at quality 100. The output path is relative to the working directory.
 */
package com.ralrimex.moviemaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as the launcher does, under Robolectric, with external storage mounted: prints
 * the start screen's entries and draws the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		// Each entry must be a ViewGroup whose first child is a TextView; any other layout fails
		// these casts.
		for (int id : new int[] { R.id.llImages, R.id.llVideos, R.id.llMyMovie }) {
			System.out.println(((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(0)).getText());
		}
		View screen = activity.getWindow().getDecorView();
		// Uses the window's laid-out size. A zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
