/*
 * Serves as the app's start screen: it checks external storage and prepares the app and temporary
 * folders, then routes each of three buttons to its own screen, finishing this one. A looping
 * pager below shows three fixed promo pages; tapping one launches another app by package name or,
 * if that app is missing, opens its store page. Pressing back does not close the screen directly
 * but asks for confirmation first.
 */
package com.ralrimex.moviemaker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.antonyt.infiniteviewpager.InfinitePagerAdapter;
import com.antonyt.infiniteviewpager.InfiniteViewPager;
import com.ralrimex.movie.ListMVsActivity;
import com.ralrimex.moviemaker.R;
import com.ralrimex.moviemaker.utils.SDCardUtils;
import com.ralrimex.mymovie.MyMVsActivity;
import com.ralrimex.photo.ListPhotoActivity;

import java.io.File;

import ru.surfstudio.infinitepageindicator.InfiniteCirclePageIndicator;

public class StartActivity extends Activity implements View.OnClickListener {

	LinearLayout btnImage;
	LinearLayout btnMovie;
	LinearLayout btnMyMovie;
	AlertDialog dialog;
	
	private InfiniteViewPager mViewPager;
	private InfinitePagerAdapter mPagerAdapter;
	private InfiniteCirclePageIndicator mPageIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);

		btnImage = (LinearLayout) this.findViewById(R.id.llImages);
		btnMovie = (LinearLayout) this.findViewById(R.id.llVideos);
		btnMyMovie = (LinearLayout) this.findViewById(R.id.llMyMovie);

		btnImage.setOnClickListener(this);
		btnMovie.setOnClickListener(this);
		btnMyMovie.setOnClickListener(this);

		// When storage is not ready, only the photo and video buttons are disabled, so the
		// my-movie button stays clickable and a long toast explains why.
		if (!SDCardUtils.checkSDCard()) {
			btnImage.setEnabled(false);
			btnMovie.setEnabled(false);

			Toast.makeText(getApplicationContext(), "SDCard not ready!",
					Toast.LENGTH_LONG).show();
		} else {
			File folder;

			// mkdir creates only the final path element, so each folder is made here only if its
			// parent already exists; the result is not acted on.
			folder = new File(SDCardUtils.FOLDER_APP);
			if (!folder.exists()) {
				folder.mkdir();
			}

			folder = new File(SDCardUtils.FOLDER_TMP);
			if (!folder.exists()) {
				folder.mkdir();
			}
			btnImage.setEnabled(true);
			btnMovie.setEnabled(true);
		}
		// initView runs in both branches, so the promo pager appears even when storage is
		// unavailable.
		initView();
	}

	@Override
	public void onClick(View view) {

		// Every handled case starts its screen and then calls finish, so this activity is removed
		// from the back stack; unknown ids do nothing.
		switch (view.getId()) {
		case R.id.llImages:
			Intent select = new Intent();
			select.setClass(this, ListPhotoActivity.class);
			startActivity(select);
			finish();
			break;

		case R.id.llVideos:
			Intent select1 = new Intent();
			select1.setClass(this, ListMVsActivity.class);
			startActivity(select1);
			finish();
			break;

		case R.id.llMyMovie:
			Intent select2 = new Intent();
			select2.setClass(this, MyMVsActivity.class);
			startActivity(select2);
			finish();
			break;
			

		default:
			break;
		}
	}
	
	private void initView() {
		mViewPager = (InfiniteViewPager) findViewById(R.id.sample_infinite_pager);
		// With only three pages, a limit of 3 keeps the neighbouring pages alive instead of
		// destroying and re-inflating them on each swipe.
		mViewPager.setOffscreenPageLimit(3);
		// The three-page adapter is wrapped by the library's infinite adapter so swiping wraps
		// around from the last page to the first.
		mPagerAdapter = new InfinitePagerAdapter(new AppPagesAdapter(this));
		mPagerAdapter.setOneItemMode();
		mViewPager.setAdapter(mPagerAdapter);
		mPageIndicator = (InfiniteCirclePageIndicator) findViewById(R.id.sample_infinite_page_indicator);
		mPageIndicator.setSnap(true);
		// The indicator is bound only after the pager has its adapter, so it can read the page
		// count.
		mPageIndicator.setViewPager(mViewPager);
	}
	
	/**
	 * Supplies three fixed pages in which the same position selects both the background image and
	 * the app package opened on tap, so position 1 shows sf3 and opens APP_2.
	 */
	private class AppPagesAdapter extends PagerAdapter {
		private LayoutInflater mInflater;
		private int mImage1;
		private int mImage2;
		private int mImage3;
		
		public final static String APP_1 = "com.ralrimex.photo.collage";
		public final static String APP_2 = "com.ralrimex.photoeditor";
		public final static String APP_3 = "com.ralrimex.hd.selfiecamera";

		public AppPagesAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mImage1 = R.drawable.lovely;
			mImage2 = R.drawable.sf3;
			mImage3 = R.drawable.sf2;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself is returned as the page key, which is why isViewFromObject
			// compares by identity and destroyItem casts the key back to a View.
			View view = getView(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		private View getView(int position) {
			// Inflated without a parent because instantiateItem adds the view to the container
			// itself.
			View pageView = mInflater.inflate(R.layout.infinite_pager_item, null);
			// The position is copied into a final local for the click listener; a position outside
			// 0 to 2 would get no image and no action.
			final int globPosition = position;
			ImageView pageImage = (ImageView) pageView.findViewById(R.id.infinite_pager_item_text_view);
			switch (position) {
			case 0:
				pageImage.setBackgroundResource(mImage1);
				break;
			case 1:
				pageImage.setBackgroundResource(mImage2);
				break;
			case 2:
				pageImage.setBackgroundResource(mImage3);
				break;
			}
			pageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					switch (globPosition) {
					case 0:
						checkAndOpen(APP_1);
						break;
					case 1:
						checkAndOpen(APP_2);
						break;
					case 2:
						checkAndOpen(APP_3);
						break;
					}
				}
			});
			
			return pageView;
		}
	}
	
	public void checkAndOpen(String app) {
		// The package manager returns null when the package is not installed or has no launchable
		// activity, and that case goes to the store instead.
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(app);
		if (launchIntent != null) {
		    startActivity(launchIntent);
		} else {
		    Toast.makeText(getApplicationContext(), "Install to make photo for SlideShow", Toast.LENGTH_LONG).show();
		    
		    Intent intent = new Intent(Intent.ACTION_VIEW);
		    // NEW_TASK makes the store open in its own task rather than on this activity's stack.
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.setData(Uri.parse("market://details?id=" + app));
		    // Without a store app nothing handles the link, and the hint above is all there is.
		    try {
		        startActivity(intent);
		    } catch (ActivityNotFoundException e) {
		        e.printStackTrace();
		    }
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the screen closes only through the Yes button,
		// which calls finish; Cancel just dismisses the dialog.
		dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name)
				.setMessage("Are you sure to close?")
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// setCancelable(false) stops back from closing the dialog by itself, so
						// this listener dismisses it on the back key; returning false leaves the
						// key event unconsumed.
						if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			            	StartActivity.this.dialog.dismiss();
			            }
						return false;
					}
				})
				.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				
				.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				})
				.setCancelable(false)
				.show();
		
	        dialog.show();
	}
}
