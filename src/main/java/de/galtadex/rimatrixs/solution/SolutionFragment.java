/*
 * Shows the chosen solution as a three-page pager (variant image, climate-zone image, PUE chart)
 * with a line indicator, and computes the average PUE that ROIFragment reads from SessionData.
 * onCreateView sets up the pager. onViewCreated queries the PUE rows for the session's zone, UPS
 * flag and power, keeps the list in the pues field for the chart page and writes its mean into
 * SessionData. Images are found by querying a media path from the content provider and mapping its
 * file name to a drawable resource. Queries run synchronously through
 * CursorLoader.loadInBackground on the calling thread.
 */
package de.galtadex.rimatrixs.solution;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.viewpagerindicator.LinePageIndicator;

import de.galtadex.rimatrixs.MainActivity;
import de.galtadex.rimatrixs.R;
import de.galtadex.rimatrixs.SessionData;
import de.galtadex.rimatrixs.provider.RiMatrixS;
import de.galtadex.rimatrixs.views.ChartView;

import java.util.ArrayList;
import java.util.List;

public class SolutionFragment extends Fragment {

	private ViewPager mPager;
	
	private MyPagerAdapter mAdapter;
			
	/**
	 * Index of the only column in PROJECTION.
	 */
	private static final int MODULE_PIC_KEY = 0;
	
	private static final String [] PROJECTION = {
		"tbl_media.src"
	};
	
	/**
	 * Column 0 is the zone's PUE category letter; columns 1 to 3 hold the PUE values for
	 * categories A, B and C.
	 */
	private static final String [] PROJECTION_PUE = {
		"tbl_klimazonen.pue",
		"tbl_pue.pue_a",
		"tbl_pue.pue_b",
		"tbl_pue.pue_c",
	};

	/**
	 * Placeholders are bound in order to the zone number, the UPS flag as 1 or 0 and the session
	 * power; only rows whose last value is at least the power match.
	 */
	private static final String SELECTION_PUE = 
		"tbl_klimazonen.klimazone = ? AND tbl_pue.usv = ? AND tbl_pue.last >= ?";
	
	private static final String ORDER_PUE = 
		"tbl_pue.last ASC, tbl_klimazonen.monat ASC";
	
	private List<Float> pues;
	
	public SolutionFragment() {
	}

	/**
	 * Builds each page on demand from its position. The page view itself is the key object, so
	 * isViewFromObject compares by identity and destroyItem removes that same view.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			View v = null;
			switch(position) {
			case 0:
				v = getVariantView();
				break;
			case 1:
				v = getClimateView();
				break;
			case 2:
				v = getPUEView();
				break;
			}
			
			container.addView(v);
			return v;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public int getCount() {
			// Must match the three positions handled in instantiateItem.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_solution, container, false);
		
		ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
		actionBar.setTitle(R.string.l5_title);
		
		// animate the level progress bar visible
		final View levelContainer = getActivity().findViewById(R.id.levelContainer);
		// Slides the bar in only when it is not already visible, and makes it visible as the
		// animation starts.
		if (levelContainer.getVisibility() != View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_slide_in);
			levelContainer.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					levelContainer.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
		
		// update the level progress bar
		ImageView progressImageView = (ImageView)getActivity().findViewById(R.id.level);
		progressImageView.setImageLevel(4);
		
		// create a pager adapter for the view pager
		mAdapter = new MyPagerAdapter();
		mPager = (ViewPager)view.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		
		// initialize the pager indicator
		LinePageIndicator titleIndicator = (LinePageIndicator)view.findViewById(R.id.titles);
		titleIndicator.setViewPager(mPager);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// get the PUE values
		pues = getPUEs();
		float avgPue = getAvgPue(pues);
		
		// save PUE in singleton
		SessionData sd = SessionData.getInstance();
		// ROIFragment reads this value as avgPue in its cost calculation.
		sd.avgPue = avgPue;
	}

	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		
		MenuItem shareItem = menu.findItem(R.id.action_share);
		// Shows the share action and attaches the activity's share intent to it.
		shareItem.setVisible(true);
		ShareActionProvider shareActionProvider = (ShareActionProvider)MenuItemCompat.getActionProvider(shareItem);
		Intent shareIntent = ((MainActivity)getActivity()).getShareIntent();
		shareActionProvider.setShareIntent(shareIntent);
	}
	
	private View getVariantView() {
		
		// Looks up the variant's media source, keeps the part before the first dot and prefixes
		// v_, so rack.png would map to the drawable v_rack.
		Uri source = Uri.withAppendedPath(RiMatrixS.SelectionEntry.CONTENT_URI_MEDIA_BASE, Long.toString(SessionData.getInstance().variant.getId()));
		CursorLoader cursorLoader = new CursorLoader(getActivity(), source, PROJECTION, null, null, null);
		Cursor cursor = cursorLoader.loadInBackground();
		// Only the first row is read; the resource id is then resolved from the name at run time.
		cursor.moveToFirst();
		String contentPath = cursor.getString(MODULE_PIC_KEY);
		cursor.close();
		String [] contentPathParts = contentPath.split("\\.");
		String variantImageName = "v_" + contentPathParts[0];
		
		int resId = getResources().getIdentifier(variantImageName, "drawable", getActivity().getPackageName());
		Drawable variantImage = getResources().getDrawable(resId);
		
		ImageView variantImageView = new ImageView(getActivity());
		variantImageView.setImageDrawable(variantImage);
		variantImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		return variantImageView;
	}
	
	private View getClimateView() {
		
		// Same lookup keyed by the country's climate zone, but the drawable name is the bare file
		// stem with no prefix.
		Uri source = Uri.withAppendedPath(RiMatrixS.ClimateZoneEntry.CONTENT_URI_MEDIA_BASE, Long.toString(SessionData.getInstance().country.getZone()));
		CursorLoader cursorLoader = new CursorLoader(getActivity(), source, PROJECTION, null, null, null);
		Cursor cursor = cursorLoader.loadInBackground();
		cursor.moveToFirst();
		String contentPath = cursor.getString(MODULE_PIC_KEY);
		cursor.close();
		String [] contentPathParts = contentPath.split("\\.");
		String climateImageName = contentPathParts[0];
		
		int resId = getResources().getIdentifier(climateImageName, "drawable", getActivity().getPackageName());
		Drawable climateImage = getResources().getDrawable(resId);
		
		ImageView climateImageView = new ImageView(getActivity());
		climateImageView.setImageDrawable(climateImage);
		climateImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		return climateImageView;
	}
	
	private View getPUEView() {
		
		ChartView cv = new ChartView(getActivity(), null);
		// Uses the list filled in onViewCreated.
		cv.setValues(pues);
		
		return cv;
	}
	
	/**
	 * Each row supplies one value. The category letter in column 0 selects pue_a, pue_b or pue_c,
	 * and any other letter falls back to pue_a, so a category B row contributes its pue_b. Values
	 * follow ORDER_PUE, sorted by last ascending and then by month.
	 */
	private List<Float> getPUEs() {
		
	    Uri source = RiMatrixS.PueEntry.CONTENT_URI;
	    String zone = Integer.toString(SessionData.getInstance().country.getZone());
	    String ups = SessionData.getInstance().ups ? "1" : "0";
	    String power = Integer.toString(SessionData.getInstance().power);
	    String [] selectionArgs = { zone, ups, power };
		CursorLoader cursorLoader = new CursorLoader(getActivity(), source, PROJECTION_PUE, SELECTION_PUE, selectionArgs, ORDER_PUE);
		Cursor cursor = cursorLoader.loadInBackground();
		List<Float> pues = new ArrayList<Float>();
		int col;
		float pueValue;
		
		cursor.moveToFirst();
		while(cursor.isAfterLast() == false) {
			String category = cursor.getString(0);
			
			if (category.equals("A")) {
				col = 1;
			} else if (category.equals("B")) {
				col = 2;
			} else if (category.equals("C")) {
				col = 3;
			} else {
				col = 1;
			}
			
			pueValue = cursor.getFloat(col);
			pues.add(Float.valueOf(pueValue));
			
			cursor.moveToNext();
		}
		cursor.close();
		
		return pues;
	}
	
	/**
	 * Arithmetic mean of the list; an empty list gives 0f / 0, which is NaN.
	 */
	private float getAvgPue(List<Float> pues) {

		float avgPue = 0.0f;
		
		for(Float pue: pues) {
			avgPue += pue.floatValue();
		}
		
		avgPue /= pues.size();
		
		return avgPue;
	}
}
