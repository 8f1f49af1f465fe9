/*
 * Reads the app folder once in onCreate, sorts the entries by path, and keeps only plain files
 * ending in .mp4. It holds them in movies in the same order as the names shown, so a tapped
 * position indexes straight into movies. A tap sends an ACTION_VIEW intent with a file URI typed
 * video/mp4.
 */
package com.ralrimex.mymovie;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrimex.moviemaker.utils.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the movies saved in the app's folder by name; tapping one plays it in a video player.
 */
public class MyMVsActivity extends ListActivity {
	private final List<File> movies = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> names = new ArrayList<String>();
		// listFiles gives null when the folder is missing or unreadable, and the list then stays
		// empty. Sorting File objects orders them by path name, so a.mp4 comes before b.mp4.
		File[] files = new File(SDCardUtils.FOLDER_APP).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				// endsWith is case-sensitive, so a file named X.MP4 is left out.
				if (file.isFile() && file.getName().endsWith(".mp4")) {
					movies.add(file);
					names.add(file.getName());
				}
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(movies.get(position)), "video/mp4");
		startActivity(intent);
	}
}
