/*
 * Asks the user for a movie name and checks it before creating an empty file in the app folder. A
 * background task then builds a slideshow from the shared ListPhotoActivity.listFilePhoto paths
 * into that file, using the temporary folder. On success the file is handed to the media scanner;
 * when the scan completes, the shared list is cleared, MyMVsActivity2 opens and the host activity
 * finishes. On failure the output file and the temporary files are deleted. The constructor's
 * context must be an Activity.
 */
package com.ralrimex.photo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrimex.moviemaker.R;
import com.ralrimex.moviemaker.tollbox.SlideShowTest;
import com.ralrimex.moviemaker.utils.MovieUtils;
import com.ralrimex.moviemaker.utils.SDCardUtils;
import com.ralrimex.mymovie.MyMVsActivity2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoSaveDialog extends Dialog implements View.OnClickListener {
	
	public static final String EXTRA_SUCCESS = "filePath";
	
	private Button buttonOK;
	private Button btnCancel;
	private EditText etFileName;
	private String fileName;
	private InputMethodManager imm;
	
	private Activity ctx;

	public PhotoSaveDialog(Context context) {
		super(context);
		// The cast throws if the context is not an Activity; the activity is needed later to start
		// the next screen and finish the host.
		ctx = (Activity) context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.dialog_file_name);
		btnCancel = (Button) findViewById(R.id.buttonCancel);
		buttonOK = (Button) findViewById(R.id.buttonOK);
		buttonOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		etFileName = (EditText)findViewById(R.id.edit_file_name);
		etFileName.requestFocus();
		
		// Only when no name is held yet does a generated name with ".png" removed become the
		// default.
		if (fileName == null) {
			fileName = MovieUtils.createFileName().replace(".png", "");
		}
		etFileName.setText(fileName);
		// The whole default name is selected so typing replaces it at once.
		etFileName.setSelection(0, fileName.length());
		imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The keyboard is forced open here, and onClick toggles it again on every button press.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void onBackPressed() {
		dismiss();
	}

	@Override
	public void dismiss() {
		
		buttonOK = null;
		btnCancel = null;
		super.dismiss();
		
		
	}

	@Override
	public void onClick(View view) {
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
		switch (view.getId()) {
		case R.id.buttonOK:
			// The dialog is closed before the text is read; the EditText reference still holds the
			// typed value.
			dismiss();
			fileName = etFileName.getText().toString();
			fileName = fileName.trim();
			// All spaces are removed, not just the ends, so " my movie " becomes "mymovie", and a
			// name of only spaces becomes empty and is rejected below.
			fileName = fileName.replace(" ", "");
			if (fileName.length() <= 0) {
				Toast.makeText(ctx, "Please enter a file name", Toast.LENGTH_LONG).show();
				fileName = null;
			} else {
				// The name goes through createFileName with 0 before the existence check, and that
				// same result is joined to FOLDER_APP as the output path.
				fileName = MovieUtils.createFileName(fileName, 0);
				if (MovieUtils.isExistFile(fileName)) {
					Toast.makeText(ctx, "File name already existed", Toast.LENGTH_LONG).show();
					fileName = null;
				} else {

					// create fullpath file
					fileName = SDCardUtils.FOLDER_APP + File.separator + fileName;
					
					// create file here
					try {
						// An IOException here is only printed, and the task below still runs.
						new File(fileName).createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// The task reads the fileName field directly, so that field must not change
					// until the task has finished.
					new TaskSaveImage().execute();
				}
			}
			break;

		case R.id.buttonCancel:
			dismiss();
			break;

		default:
			break;
		}
	}
	
	class TaskSaveImage extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;
		Exception error;
		@Override
		protected void onPreExecute() {
			// A new progress dialog is created and shown only when none is held.
			if (dialog == null) {
				dialog = new ProgressDialog(ctx);
				dialog.setMessage("Movie is Making...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				List<String> file = new ArrayList<String>();
				// Paths are copied from the shared static list in list order, so the task reads
				// whatever that list holds when it runs.
				for (PhotoBean photo: ListPhotoActivity.listFilePhoto) {
					file.add(photo.sdcardPath);
				}
				SlideShowTest.makeSlide(ctx.getApplicationContext(), file, SDCardUtils.FOLDER_TMP, fileName);
			} catch (Exception e) {
				// A build error is kept for onPostExecute, which reports it.
				error = e;
				Log.e("Photo Save Dialog", "" + e.getLocalizedMessage());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// A failed build is reported and its output removed; the list and this screen stay.
			if (error != null) {
				dialog.dismiss();
				dialog = null;
				new File(fileName).delete();
				SDCardUtils.deleteFilesInFolder(SDCardUtils.FOLDER_TMP);
				Toast.makeText(ctx, "Movie could not be made", Toast.LENGTH_LONG).show();
				return;
			}
			// On success, the progress dialog closes and the next screen opens only in the scan
			// callback, after the new file is known to the media store.
			MediaScannerConnection.scanFile(ctx.getApplicationContext(), new String [] { fileName }, null, new MediaScannerConnection.OnScanCompletedListener() {
				
				@Override
				public void onScanCompleted(String path, Uri uri) {
					dialog.dismiss();
					dialog = null;
					ListPhotoActivity.listFilePhoto.clear();
					Intent intent = new Intent();
					intent.setClass(ctx, MyMVsActivity2.class);
					ctx.startActivity(intent);
					ctx.finish();
				}
			});
			
			/*
			 * delete file in folder tmp
			 */
			SDCardUtils.deleteFilesInFolder(SDCardUtils.FOLDER_TMP);

			super.onPostExecute(result);
		}
	}
}
