/*
 * Queries a media store for each item's id and file path, shows the paths as a multiple-choice
 * list, and keeps a parallel list of MovieBean rows whose selected flag a tap toggles. Next
 * collects the flagged rows in list order, passes them to onNext and then finishes this screen.
 * getMediaUri and onNext are the two points a subclass overrides, so the same query, list and
 * selection serve other kinds of media.
 */
package com.ralrimex.movie;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmevex.EditMovieActivity;
import com.ralrimex.moviemaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's videos; tapping a row marks it, and Next hands the marked ones, in the order
 * shown, to EditMovieActivity through listAllMVs.
 */
public class ListMVsActivity extends Activity {
	/**
	 * Static, so it outlives this screen. onNext replaces its whole content rather than appending,
	 * so a second visit does not keep the first pick.
	 */
	public static List<MovieBean> listAllMVs = new ArrayList<MovieBean>();
	/**
	 * Index i here matches list position i, because rows and paths are filled in the same loop.
	 */
	private final List<MovieBean> rows = new ArrayList<MovieBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_media);
		List<String> paths = new ArrayList<String>();
		// Column 0 is _ID and column 1 is DATA, in projection order. There is no selection or
		// sort, so rows come in whatever order the provider returns. A null cursor leaves both
		// lists empty and the list blank.
		Cursor cursor = getContentResolver().query(getMediaUri(), new String[] {
				MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				MovieBean row = new MovieBean();
				row.id = cursor.getString(0);
				row.sdcardPath = cursor.getString(1);
				rows.add(row);
				paths.add(row.sdcardPath);
			}
			cursor.close();
		}
		ListView list = (ListView) findViewById(R.id.listMedia);
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, paths));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles rather than sets, so a second tap unmarks the row. This relies on the
				// list position equalling the rows index.
				rows.get(position).isSeleted = !rows.get(position).isSeleted;
			}
		});
		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Walks rows rather than the taps, so picked follows display order whatever order
				// the rows were tapped in. With nothing marked, an empty list is still passed on.
				List<MovieBean> picked = new ArrayList<MovieBean>();
				for (MovieBean row : rows) {
					if (row.isSeleted) {
						picked.add(row);
					}
				}
				onNext(picked);
				// Finishing after onNext takes the picker off the back stack once the next screen
				// has been started.
				finish();
			}
		});
	}

	/**
	 * A subclass overrides this to list another kind of media. The _ID and DATA columns must exist
	 * at that URI.
	 */
	protected Uri getMediaUri() {
		return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}

	protected void onNext(List<MovieBean> picked) {
		listAllMVs.clear();
		listAllMVs.addAll(picked);
		startActivity(new Intent(this, EditMovieActivity.class));
	}
}
