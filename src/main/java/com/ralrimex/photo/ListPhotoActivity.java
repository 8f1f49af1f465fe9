/*
 * Reuses the video picker's query, list and selection, and changes only the URI, which points at
 * the images store, and what Next does. Next copies each picked row into a new PhotoBean marked
 * selected and adds it to the static listFilePhoto, which is cleared first. listAllMVs is left
 * untouched.
 */
package com.ralrimex.photo;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.galmevex.EditPhotoActivity;
import com.ralrimex.movie.ListMVsActivity;
import com.ralrimex.movie.MovieBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The video picker's screen for the device's images: Next hands the marked ones to
 * EditPhotoActivity through listFilePhoto.
 */
public class ListPhotoActivity extends ListMVsActivity {
	public static List<PhotoBean> listFilePhoto = new ArrayList<PhotoBean>();

	@Override
	protected Uri getMediaUri() {
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	protected void onNext(List<MovieBean> picked) {
		listFilePhoto.clear();
		for (MovieBean row : picked) {
			PhotoBean photo = new PhotoBean();
			photo.id = row.id;
			photo.sdcardPath = row.sdcardPath;
			photo.isSeleted = true;
			listFilePhoto.add(photo);
		}
		startActivity(new Intent(this, EditPhotoActivity.class));
	}
}
