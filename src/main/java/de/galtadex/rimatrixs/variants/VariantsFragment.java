/*
 * Lists the module combinations (variants) that fit the session's power, UPS and building choices,
 * one ViewPager page each. onViewCreated starts a CursorLoader with those choices. onLoadFinished
 * groups the returned rows by variant id into a SparseArray, which both the pager adapter and the
 * power-range text read by position. When the view is destroyed, the variant on screen is written
 * back to SessionData, and the next load reopens the pager at it. A button shows a dialog summing
 * up the session's requirements.
 */
package de.galtadex.rimatrixs.variants;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.viewpagerindicator.LinePageIndicator;

import de.galtadex.rimatrixs.R;
import de.galtadex.rimatrixs.SessionData;
import de.galtadex.rimatrixs.model.Module;
import de.galtadex.rimatrixs.model.Variant;
import de.galtadex.rimatrixs.provider.RiMatrixS;
import de.galtadex.rimatrixs.views.ModuleView;

public class VariantsFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	// argument keys for the cursor loader
	private static final String BUILDING = "building";
	private static final String POWER = "power";
	private static final String UPS = "ups";

	// projection
	private final String[] PROJECTION = {
			"tbl_auswahl.id",
			"tbl_auswahl.leistung_min",
			"tbl_auswahl.leistung_max",
			"zuw_kombinatorik.anzahl",
			"tbl_module.id",
			"tbl_module.titel",
			"tbl_module.leistung_min",
			"tbl_module.leistung_max",
			"tbl_media.src" };

	// projection positions
	private final int VARIANT_ID = 0;
	private final int VARIANT_POWER_MIN = 1;
	private final int VARIANT_POWER_MAX = 2;
	private final int MODULE_COUNT = 3;
	private final int MODULE_ID = 4;
	private final int MODULE_TITLE = 5;
	private final int MODULE_POWER_MIN = 6;
	private final int MODULE_POWER_MAX = 7;
	/**
	 * This column holds a media file name; getModule strips it down to a drawable name.
	 */
	private final int MODULE_PIC_KEY = 8;

	// selection
	private final String SELECTION = "tbl_auswahl.leistung_min <= ?"
			+ " AND " + "tbl_auswahl.leistung_max >= ?"
			+ " AND " + "tbl_module.usv = ?" + " AND "
			+ "zuw_kombinatorik.tbl_gebauede_id = ?";

	/**
	 * Keyed by variant id. A SparseArray keeps its keys in ascending order, so pager page i shows
	 * the variant with the i-th smallest id, whatever the cursor order.
	 */
	private SparseArray<Variant> variants;

	private LinePageIndicator titleIndicator;
	private ViewPager mPager;
	private MyPagerAdapter mAdapter;
	/**
	 * Margin in pixels around each module view: 8dp scaled by the display density, e.g. 16 at
	 * density 2.0.
	 */
	private int mMargin;

	/**
	 * Kept so onPause can dismiss the dialog if it is still showing.
	 */
	private AlertDialog reqDialog;

	private TextSwitcher powerRangeTextSwitcher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_variants, container, false);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
				R.string.l3_title);

		// show progress bar
		final View levelContainer = getActivity().findViewById(
				R.id.levelContainer);
		// Animates only when the container is not visible already, e.g. after ModuleDetailFragment
		// set it to GONE.
		if (levelContainer.getVisibility() != View.VISIBLE) {
			// fade in progress views
			Animation anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.progress_slide_in);
			levelContainer.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// Made visible as the animation starts so the slide-in can be seen.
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

		ImageView level = (ImageView) getActivity().findViewById(R.id.level);
		level.setImageLevel(2);

		// calculate margin
		mMargin = Math.round(8 * getResources().getDisplayMetrics().density);

		// textview for power range
		powerRangeTextSwitcher = (TextSwitcher) v
				.findViewById(R.id.textSwitcherPowerRange);
		// The switcher calls this factory for the views it alternates between. Inflating with the
		// switcher as parent, without attaching, gives each view the switcher's layout params.
		powerRangeTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				return getLayoutInflater(null).inflate(
						R.layout.view_powerrange_textview,
						powerRangeTextSwitcher, false);
			}
		});

		// requirement button
		Button btnReq = (Button) v.findViewById(R.id.buttonRequirement);
		btnReq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRequirements();
			}
		});
		return v;
	}

	/**
	 * Formats l3_req_text with, in this order, the building name, UPS and cooling (each shown as
	 * available or unavailable) and the power value. All four come from SessionData.
	 */
	private void showRequirements() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String room = SessionData.getInstance().building.getName();
		String ups = null;
		if (SessionData.getInstance().ups) {
			ups = getString(R.string.l3_available);
		} else {
			ups = getString(R.string.l3_unavailable);
		}
		String cooling = null;
		if (SessionData.getInstance().cooling) {
			cooling = getString(R.string.l3_available);
		} else {
			cooling = getString(R.string.l3_unavailable);
		}
		int power = SessionData.getInstance().power;

		String message = getString(R.string.l3_req_text, room, ups, cooling,
				power);
		TextView tv = new TextView(getActivity());
		tv.setText(message);
		tv.setTextColor(getResources().getColor(android.R.color.white));
		int p = getResources().getDimensionPixelSize(
				R.dimen.dialog_padding);
		tv.setPadding(p, p, p, p);
		tv.setBackgroundColor(getResources().getColor(R.color.galtadex_dark_grey));
		builder.setView(tv);

		reqDialog = builder.create();
		reqDialog.show();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissing here keeps the dialog from outliving the fragment's window.
		if (reqDialog != null && reqDialog.isShowing()) {
			reqDialog.dismiss();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// map to store variants
		variants = new SparseArray<Variant>();

		// set up view pager
		mAdapter = new MyPagerAdapter();
		mPager = (ViewPager) view.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		titleIndicator = (LinePageIndicator) view.findViewById(R.id.titles);
		titleIndicator.setViewPager(mPager);
		titleIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {

						// Keeps the range text in step with the page the user swipes to.
						setPowerRangeText(position);
					}
				});

		// arguments for cursor loader
		Bundle args = new Bundle();
		args.putInt(POWER, SessionData.getInstance().power);
		args.putBoolean(UPS, SessionData.getInstance().ups);
		// The building id is stored as a float and turned into a string again in onCreateLoader.
		args.putFloat(BUILDING, SessionData.getInstance().building.getId());
		// initLoader reuses an existing loader with id 0 when one exists, so onLoadFinished may be
		// called again with an already read cursor.
		getLoaderManager().initLoader(0, args, this);

	}

	private void setPowerRangeText(int position) {
		// position indexes the map in key order, the same order the adapter uses for its pages.
		Variant v = variants.valueAt(position);
		String range = getString(R.string.l3_values, v.getPowerMin(),
				v.getPowerMax());
		powerRangeTextSwitcher.setText(range);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// pass selected variant to session
		int i = mPager.getCurrentItem();
		// Keeps the shown variant so findPreviousVariantPosition can reopen it; with no variants
		// (none fit, or the screen is left before they load) the session keeps the one it holds.
		if (variants.size() > 0) {
			SessionData.getInstance().variant = variants.valueAt(i);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		// power fills both placeholders, so a variant matches only when its range contains it;
		// e.g. power 20 matches min 10 and max 30. ups becomes "1" or "0" for the usv column.
		String power = Integer.toString(args.getInt(POWER));
		String ups;
		if (args.getBoolean(UPS)) {
			ups = "1";
		} else {
			ups = "0";
		}
		// Float.toString gives, for example, "3.0" for building id 3.
		String id = Float.toString(args.getFloat(BUILDING));
		String[] selectionArgs = { power, power, ups, id };
		return new CursorLoader(getActivity(),
				RiMatrixS.SelectionEntry.CONTENT_URI, PROJECTION, SELECTION,
				selectionArgs, RiMatrixS.SelectionEntry.DEFAULT_SORT_ORDER);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {

		// The cursor returns one row per module of a variant. getVariant returns the variant
		// already stored for a repeated id, each row adds one module, and put stores the variant
		// under its id again.
		variants.clear();
		// Rewinds first, because a reused cursor may already sit after its last row.
		c.moveToPosition(-1);
		while (c.moveToNext()) {
			Variant v = getVariant(c);
			v.addModule(getModule(c));
			variants.put(v.getId(), v);
		}

		// The indicator must be told as well as the adapter, so both track the new page count.
		mAdapter.notifyDataSetChanged();
		titleIndicator.notifyDataSetChanged();
		// Reopens the variant held in the session, or page 0 when none matches.
		int pos = findPreviousVariantPosition();
		mPager.setCurrentItem(pos, false);
		// With no variant there is no range to show.
		if (variants.size() > 0) {
			setPowerRangeText(pos);
		}
	}

	/**
	 * Compares with Variant.equals and returns the first matching position; 0 when nothing
	 * matches.
	 */
	private int findPreviousVariantPosition() {
		Variant selected = SessionData.getInstance().variant;
		for (int i = 0; i < variants.size(); i++) {
			if (variants.valueAt(i).equals(selected)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Only the first row of a variant reads its power range and creates it. Later rows get the
	 * stored object back, and the caller stores it.
	 */
	private Variant getVariant(Cursor c) {
		// variant id
		int id = c.getInt(VARIANT_ID);
		Variant v = variants.get(id);
		if (v == null) {
			// get variant power
			int pMin = c.getInt(VARIANT_POWER_MIN);
			int pMax = c.getInt(VARIANT_POWER_MAX);
			v = new Variant(id, pMin, pMax);
		}
		return v;
	}

	private Module getModule(Cursor c) {
		// The title column holds a string resource name, which is resolved to the text for the
		// device's locale.
		String key = c.getString(MODULE_TITLE);
		int id = getResources().getIdentifier(key, "string",
				getActivity().getPackageName());
		String title = getString(id);

		int module = c.getInt(MODULE_ID);
		int pMin = c.getInt(MODULE_POWER_MIN);
		int pMax = c.getInt(MODULE_POWER_MAX);
		int amount = c.getInt(MODULE_COUNT);
		// The total is the unit price times the count, e.g. 2 modules at 1500.0 give 3000.0.
		float price = getPrice(module) * amount;
		key = c.getString(MODULE_PIC_KEY);
		// Drops everything from the first dot and adds the v_ prefix, so a src of x.png becomes
		// the drawable name v_x.
		key = "v_" + key.split("\\.")[0];
		id = getResources().getIdentifier(key, "drawable",
				getActivity().getPackageName());
		return new Module(module, title, pMin, pMax, id, amount, price);

	}

	/**
	 * Reads the price as a float value from a dimen resource. Each parallel id uses its single
	 * counterpart's price, and any id other than 1 to 6 costs 0.
	 */
	private float getPrice(int module) {
		TypedValue priceValue = new TypedValue();
		Resources res = getResources();
		switch (module) {
		case SpecsUtil.PRODUKT_SINGLE6:
			res.getValue(R.dimen.price_single6, priceValue, true);
			break;
		case SpecsUtil.PRODUKT_DOUBLE6:
			res.getValue(R.dimen.price_double6, priceValue, true);
			break;
		case SpecsUtil.PRODUKT_SINGLE6_PARALLEL:
			res.getValue(R.dimen.price_single6, priceValue, true);
			break;
		case SpecsUtil.PRODUKT_SINGLE9:
			res.getValue(R.dimen.price_single9, priceValue, true);
			break;
		case SpecsUtil.PRODUKT_DOUBLE9:
			res.getValue(R.dimen.price_double9, priceValue, true);
			break;
		case SpecsUtil.PRODUKT_SINGLE9_PARALLEL:
			res.getValue(R.dimen.price_single9, priceValue, true);
			break;
		default:
			return 0;
		}
		return priceValue.getFloat();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Empties the map and refreshes the pager and indicator, so no pages are left on screen.
		variants.clear();
		mAdapter.notifyDataSetChanged();
		titleIndicator.notifyDataSetChanged();
	}

	/**
	 * Builds each page from the variants map: a viewpager_variants layout with one ModuleView per
	 * module of the variant, spaced by mMargin on all sides.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return variants.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.viewpager_variants, container,
					false);
			LinearLayout ll = (LinearLayout) view
					.findViewById(R.id.moduleContainer);

			Variant v = variants.valueAt(position);
			for (Module m : v.getModules()) {
				ModuleView mv = new ModuleView(getActivity(), null);
				mv.setModule(m);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(mMargin, mMargin, mMargin, mMargin);
				mv.setLayoutParams(params);
				ll.addView(mv);
			}
			// The page must be added to the container by the adapter itself; ViewPager does not do
			// it.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem returned for this position.
			container.removeView((FrameLayout) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the key object, so a page matches only the exact view that
			// was returned.
			return view == object;
		}

	}

}
