/*
 * Shows the movies in the shared ListMVsActivity.listAllMVs list as a drag-sort list whose rows
 * can be reordered or removed, and opens the save dialog that merges them. The shared list holds
 * the order: the remove and drop listeners change it first, then update the adapter, either
 * through its own remove or by rebuilding a cursor in refreshList. Each row's thumbnail loads on a
 * background task keyed by the item's id. The merge button needs at least two movies, and pressing
 * back opens StartActivity before this screen closes.
 */
package com.galmevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import com.ralrimex.movie.ListMVsActivity;
import com.ralrimex.movie.MovieBean;
import com.ralrimex.movie.MovieSaveDialog;
import com.ralrimex.moviemaker.R;
import com.ralrimex.moviemaker.activity.StartActivity;

public class EditMovieActivity extends Activity implements View.OnClickListener {
	private static final String TAG = EditMovieActivity.class.getSimpleName();
	/**
	 * Adapter positions must equal indexes into listAllMVs, because getView and both listeners
	 * index the shared list with them directly.
	 */
	private SimpleDragSortCursorAdapter adapter;
	Button btnMake;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cursor_main);
		btnMake = (Button) findViewById(R.id.btnMerge);
		btnMake.setOnClickListener(this);
		String[] from = { "name" };
		int[] to = { R.id.text };
		// The cursor starts as null; refreshList at the end of onCreate supplies the first one
		// after both listeners are set, and the "name" column fills R.id.text.
		adapter = new MAdapter(this, R.layout.list_item_click_remove, null,
				from, to, 0);

        DragSortListView dslv = (DragSortListView) findViewById(android.R.id.list);
        dslv.setAdapter(adapter);

        dslv.setRemoveListener(new DragSortListView.RemoveListener() {
			
			@Override
			public void remove(int which) {
				// The shared list and the adapter drop the same index, so they stay aligned:
				// removing row 1 of [a, b, c] leaves [a, c] in both.
				ListMVsActivity.listAllMVs.remove(which);
				adapter.remove(which);
				
			}
		});
		
        dslv.setDropListener(new DragSortListView.DropListener() {
			
			@Override
			public void drop(int from, int to) {
				// move the dragged entry to where it was dropped and rebuild the cursor
				MovieBean sfrom = ListMVsActivity.listAllMVs.remove(from);
				ListMVsActivity.listAllMVs.add(to, sfrom);
				// The cursor is rebuilt from the list so the rows match the new order.
				refreshList();
			}
		});
        refreshList();
	}

	/**
	 * Builds a fresh cursor from the shared list; each row's _id is its position, so ids change
	 * after every move or remove.
	 */
	private void refreshList() {
        MatrixCursor result = new MatrixCursor(new String[]{"_id", "name"});
        for (int i=0;i<ListMVsActivity.listAllMVs.size();i++){
        	// The file path fills the "name" column, so each row shows the movie's path; an empty
        	// list gives an empty cursor.
        	result.newRow().add(i).add(ListMVsActivity.listAllMVs.get(i).sdcardPath);
        }
        
        adapter.changeCursor(result);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMerge:
			// Merging needs at least two entries; with zero or one, only a toast is shown.
			if (ListMVsActivity.listAllMVs.size() < 2) {
				Toast.makeText(getApplicationContext(),
						"You must select atless 2 files", Toast.LENGTH_LONG)
						.show();
			} else {
				// The dialog reads listAllMVs in order when it saves, so the order set by dragging
				// here is the order of the merged movie.
				MovieSaveDialog dialog = new MovieSaveDialog(this);
				dialog.show();
			}
			break;

		default:
			break;
		}
	}

	private class MAdapter extends SimpleDragSortCursorAdapter {
		private Context mContext;

		public MAdapter(Context ctxt, int rmid, Cursor c, String[] from,
				int[] to, int ignored) {
			super(ctxt, rmid, c, from, to, ignored);
			mContext = ctxt;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// A holder is made only when the superclass inflated a new row; a recycled convertView
			// already carries its holder in its tag.
			if (view != convertView && view != null) {
				ViewHolder holder = new ViewHolder();
				holder.imgView = (ImageView) view.findViewById(R.id.Img);
				view.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			// A thumbnail task starts on every call, recycled rows included; the item's id must
			// parse as a long, or Long.parseLong throws in the background step.
			ThumMaker thumbnailAsyncTask = new ThumMaker(holder.imgView, ListMVsActivity.listAllMVs.get(position).id);
			thumbnailAsyncTask.execute();
			return view;
		}

	}

	static class ViewHolder {
		public ImageView imgView;
	}
	
	/**
	 * Loads one micro-size video thumbnail off the main thread and shows it only if the view still
	 * waits for this id.
	 */
	class ThumMaker extends AsyncTask<Void, Void, Void> {
		ImageView img;
		String id;
		Bitmap bmp;
		
		ThumMaker(ImageView img, String id) {
			this.id = id;
			this.img = img;
			// The view keeps the id of its latest task, so a late task of a recycled view is skipped.
			img.setTag(id);
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			Log.e("XXXXXXXXXXXXXXX", id);
			bmp = MediaStore.Video.Thumbnails.getThumbnail(
					  getContentResolver(), Long.parseLong(id), 
					  MediaStore.Video.Thumbnails.MICRO_KIND, null);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Compares by string equality with the id that the view's most recent task stored in
			// its constructor.
			if (id.equals(img.getTag())) {
				img.setImageBitmap(bmp);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onBackPressed() {
		// StartActivity is started first, then super.onBackPressed finishes this screen.
		Intent intent = new Intent();
		intent.setClass(this, StartActivity.class);
		this.startActivity(intent);
		super.onBackPressed();
	}
}
