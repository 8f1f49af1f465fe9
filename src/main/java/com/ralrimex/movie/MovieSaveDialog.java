/*
 * Asks for an output file name and merges every movie in ListMVsActivity.listAllMVs, in list
 * order, into that file. OK cleans the typed name, rejects an empty or existing one with a toast,
 * creates the empty file under SDCardUtils.FOLDER_APP and starts TaskSaveImage. The task runs
 * ConcatTest.doConcat in the background behind a progress dialog. On failure it deletes the output
 * and the temp files; on success it has the media scanner index the file, then in the scan
 * callback clears the list and replaces the calling activity with MyMVsActivity2.
 */
package com.ralrimex.movie;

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
import com.ralrimex.moviemaker.tollbox.ConcatTest;
import com.ralrimex.moviemaker.utils.MovieUtils;
import com.ralrimex.moviemaker.utils.SDCardUtils;
import com.ralrimex.mymovie.MyMVsActivity2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MovieSaveDialog extends Dialog implements View.OnClickListener {
	private Button buttonOK, btnCancel;
	public static final String EXTRA_SUCCESS = "filePath";
	private InputMethodManager imm;
	private Activity ctx;
	private String fileName;
	private EditText etFileName;

	public MovieSaveDialog(Context context) {
		super(context);
		// The context must be an Activity: the cast throws otherwise, and ctx.finish is called
		// after a successful save.
		this.ctx = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.dialog_file_name);

		btnCancel = (Button) findViewById(R.id.buttonCancel);
		buttonOK = (Button) findViewById(R.id.buttonOK);
		buttonOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		etFileName = (EditText) findViewById(R.id.edit_file_name);
		etFileName.requestFocus();
		// On first creation fileName is null, so a generated name with ".png" removed is offered.
		if (fileName == null) {
			fileName = MovieUtils.createFileName();
			fileName = fileName.replace(".png", "");
		}
		etFileName.setText(fileName);
		// The whole name is selected, so typing replaces it.
		etFileName.setSelection(0, fileName.length());
		imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open; onClick hides it again for either button.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public void onBackPressed() {
		dismiss();
	}

	@Override
	public void dismiss() {
		buttonOK = null;
		btnCancel = null;
		super.dismiss();
	}

	public void onClick(View v) {
		imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
		switch (v.getId()) {
		case R.id.buttonOK:
			// The dialog closes before validation, so a rejected name ends the flow with only a
			// toast.
			dismiss();
			fileName = etFileName.getText().toString();
			fileName = fileName.trim();
			// Trimming and then removing every space turns "  my movie " into "mymovie"; an
			// all-space entry becomes empty and is rejected.
			fileName = fileName.replace(" ", "");
			if (fileName.length() <= 0) {
				Toast.makeText(ctx, "Please enter a file name",
						Toast.LENGTH_LONG).show();
				fileName = null;
			} else {
				// The cleaned name is passed to MovieUtils.createFileName with 0, and that result
				// is what is checked for existence and saved.
				fileName = MovieUtils.createFileName(fileName, 0);
				if (MovieUtils.isExistFile(fileName)) {
					Toast.makeText(ctx, "File name already existed",
							Toast.LENGTH_LONG).show();
					fileName = null;
				} else {
					// From here on, fileName holds the full path in FOLDER_APP, which the task
					// writes, deletes on failure or has scanned.
					fileName = SDCardUtils.FOLDER_APP + File.separator
							+ fileName;
					try {
						// An IOException here is only printed; the merge still starts.
						new File(fileName)
								.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					new TaskSaveImage().execute();
				}
			}

			break;
		case R.id.buttonCancel:
			dismiss();
			break;
		}
	}

	class TaskSaveImage extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;
		Exception error;

		@Override
		protected void onPreExecute() {
			// The progress dialog is created and shown once, and it cannot be closed by touching
			// outside it.
			if (dialog == null) {
				dialog = new ProgressDialog(ctx);
				dialog.setMessage("Movie is Making...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				List<String> file = new ArrayList<String>();
				// Paths are taken in the current list order, so the order set by dragging becomes
				// the order in the merged movie.
				for (MovieBean movie : ListMVsActivity.listAllMVs) {
					file.add(movie.sdcardPath);
				}
				ConcatTest.doConcat(MovieSaveDialog.this.ctx.getApplicationContext(), 
						file, SDCardUtils.FOLDER_TMP, fileName, 1.0);
			} catch (Exception e) {
				// Any exception is kept for onPostExecute instead of ending the task, and it sends
				// the flow down the failure branch.
				error = e;
				Log.e("Movie Save Dialog", e.getLocalizedMessage() + "");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A failed merge is reported and its output removed; the list and this screen stay.
			if (error != null) {
				dialog.dismiss();
				dialog = null;
				new File(fileName).delete();
				SDCardUtils.deleteFilesInFolder(SDCardUtils.FOLDER_TMP);
				Toast.makeText(ctx, "Movie could not be made", Toast.LENGTH_LONG).show();
				return;
			}
			// The progress dialog stays up until the scanner reports back; only then is the list
			// cleared and the activity replaced.
			MediaScannerConnection.scanFile(
					MovieSaveDialog.this.ctx.getApplicationContext(),
					new String[] { fileName }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							dialog.dismiss();
							dialog = null;
							ListMVsActivity.listAllMVs.clear();
							Intent intent = new Intent();
							intent.setClass(ctx, MyMVsActivity2.class);
							ctx.startActivity(intent);
							ctx.finish();
						}
					});
			// The temp folder is emptied right after the scan request, without waiting for its
			// callback.
			SDCardUtils.deleteFilesInFolder(SDCardUtils.FOLDER_TMP);
			super.onPostExecute(result);
		}
	}
}
