/*
 * Lets the user pick a building type from a spinner filled with the provider's buildings and set
 * UPS and cooling toggles, keeping all three in the shared SessionData singleton. onCreateView
 * builds the views and starts loader 0, and onLoadFinished puts the cursor into the adapter and
 * reselects the building saved earlier. onViewCreated restores the toggles, and onDestroyView
 * writes the selection and toggles back. Any selection after the first shows an info crouton for
 * that position. The inner adapter turns each row's contentkey into a localized string and caches
 * it by key for later binds.
 */
package de.galtadex.rimatrixs.requirement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.ResourceCursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import de.galtadex.rimatrixs.R;
import de.galtadex.rimatrixs.SessionData;
import de.galtadex.rimatrixs.model.Building;
import de.galtadex.rimatrixs.provider.RiMatrixS;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for selecting types of infrastructure required
 */
public class RequirementFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	// A projection containing the content provider column used for display
	private static final String[] PROJECTION = { "_id", "contentkey" };

	private BuildingCursorAdapter mAdapter;

	private Spinner buildingSpinner;

	private ToggleButton upsToggleButton;

	private ToggleButton coolingToggleButton;

	private Crouton crouton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_requirement, container,
				false);

		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
				R.string.l1_title);

		// Activate the level bar
		View levelContainer = getActivity().findViewById(R.id.levelContainer);

		// Only a hidden bar is made visible and slid in, so entering with the bar already shown
		// does not replay the animation.
		if (levelContainer.getVisibility() != View.VISIBLE) {

			// Set visible
			levelContainer.setVisibility(View.VISIBLE);

			// Load and start the image animation
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.progress_slide_in);
			levelContainer.startAnimation(animation);

		}

		ImageView level = (ImageView) levelContainer.findViewById(R.id.level);

		level.setImageLevel(0);

		mAdapter = new BuildingCursorAdapter(getActivity());

		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		buildingSpinner = (Spinner) view.findViewById(R.id.spinnerBuilding);
		buildingSpinner.setAdapter(mAdapter);

		// Set listener for differentiating first selection when screen is
		// created and further selections
		buildingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// The spinner reports its initial position once on its own; this flag swallows that
			// first callback so no crouton appears when the screen opens.
			private boolean ignoreFirst = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				if (ignoreFirst) {
					ignoreFirst = false;
				} else {
					// Remove already shown crouton
					if (crouton != null) {
						Crouton.hide(crouton);
					}

					// The info text is chosen by position, which follows the provider's default
					// sort order; any position from 3 up shows nothing.
					switch (pos) {
					case 0:
						showCrouton(R.string.gebaeude_sicherheitsraum_info);
						break;
					case 1:
						showCrouton(R.string.gebaeude_bestandsimmobilie_info);
						break;
					case 2:
						showCrouton(R.string.gebaeude_container_info);
						break;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// initLoader reuses an existing loader with id 0 when the view is recreated, so the last
		// cursor is delivered again to onLoadFinished.
		getLoaderManager().initLoader(0, null, this);

		upsToggleButton = (ToggleButton) view
				.findViewById(R.id.toggleButtonUPS);
		coolingToggleButton = (ToggleButton) view
				.findViewById(R.id.toggleButtonCooling);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs after onCreateView has assigned the toggle fields, so they can be restored from the
		// session here.
		upsToggleButton.setChecked(SessionData.getInstance().ups);
		coolingToggleButton.setChecked(SessionData.getInstance().cooling);
	}

	@SuppressLint("ResourceAsColor")
	private void showCrouton(int resID) {

		Style.Builder builder = new Style.Builder();
		builder.setBackgroundColor(R.color.galtadex_color);
		builder.setTextColor(android.R.color.white);

		Configuration.Builder confBuilder = new Configuration.Builder();
		// The message stays for the long duration (5 s) unless hidden earlier on a new selection or
		// when the view is destroyed.
		confBuilder.setDuration(Configuration.DURATION_LONG);
		builder.setConfiguration(confBuilder.build());

		Style style = builder.build();

		// Kept in a field so the next selection or onDestroyView can hide it before it times out.
		crouton = Crouton.makeText(getActivity(), resID, style);
		crouton.show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Remove already showing crouton
		if (crouton != null) {
			Crouton.hide(crouton);
		}

		// Save the selected building
		long id = buildingSpinner.getSelectedItemId();

		// Reads the name back from the selected row's view. Before the buildings are loaded, or with
		// none, there is no such view and the building stored earlier is kept.
		View selected = buildingSpinner.getSelectedView();
		if (selected != null) {
			// The tag is the ViewHolder set by newView, so the text is the localized name rather
			// than the content key.
			BuildingCursorAdapter.ViewHolder tag = (BuildingCursorAdapter.ViewHolder) selected.getTag();
			String name = tag.text1.getText().toString();

			SessionData.getInstance().building = new Building(id, name);
		}

		// Save the chosen options
		SessionData.getInstance().ups = upsToggleButton.isChecked();
		SessionData.getInstance().cooling = coolingToggleButton.isChecked();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Load the buildings from the content provider
		return new CursorLoader(getActivity(),
				RiMatrixS.BuildingEntry.CONTENT_URI, PROJECTION, null, null,
				RiMatrixS.BuildingEntry.DEFAULT_SORT_ORDER);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// swapCursor does not close the old cursor; the loader owns and closes the cursors it
		// delivers.
		mAdapter.swapCursor(cursor);

		if (SessionData.getInstance().building != null) {
			// Search the last selected building
			for (int i = 0; i < mAdapter.getCount(); i++) {
				if (mAdapter.getItemId(i) == SessionData.getInstance().building
						.getId()) {
					buildingSpinner.setSelection(i);
				}

			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference so it stops reading a cursor the loader is about to
		// release.
		mAdapter.swapCursor(null);
	}

	/**
	 * Cursor adapter showing the localized building names, resolved from the
	 * content keys of the cursor.
	 * 
	 */
	public class BuildingCursorAdapter extends ResourceCursorAdapter {

		/**
		 * Maps content key to localized name; newView and newDropDownView fill it, and bindView
		 * reads names only from it.
		 */
		private Map<String, String> contentName = new HashMap<String, String>();

		/**
		 * Constructor for the BuildingCursorAdapter
		 * 
		 * @param context
		 *            Context to use
		 */
		public BuildingCursorAdapter(Context context) {
			// Layout 0 is never inflated because both view factories inflate their own layouts;
			// the cursor arrives later through swapCursor, and flag 0 turns off auto-requery and
			// the content observer.
			super(context, 0, null, 0);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			final LayoutInflater inflater = LayoutInflater.from(context);

			View view = inflater.inflate(android.R.layout.simple_spinner_item,
					parent, false);

			ViewHolder holder = new ViewHolder();

			String contentKey = cursor.getString(cursor
					.getColumnIndex("contentkey"));

			holder.text1 = (TextView) view.findViewById(android.R.id.text1);

			// The content key is used as a string resource name; with no such resource
			// getIdentifier returns 0 and getString then throws Resources.NotFoundException.
			int resId = getResources().getIdentifier(contentKey, "string",
					context.getPackageName());

			// This is the enclosing fragment's getString, reached because the adapter is a
			// non-static inner class.
			String name = getString(resId);

			contentName.put(contentKey, name);

			holder.text1.setText(name);

			view.setTag(holder);

			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			String contentKey = cursor.getString(cursor
					.getColumnIndex("contentkey"));

			ViewHolder holder = (ViewHolder) view.getTag();

			holder.text1.setText(contentName.get(contentKey));
		}

		@Override
		public View newDropDownView(Context context, Cursor cursor,
				ViewGroup parent) {

			final LayoutInflater inflater = LayoutInflater.from(context);
			// Same steps as newView, but with the drop-down layout, so the open list and the
			// closed spinner share one name cache.
			View view = inflater.inflate(
					android.R.layout.simple_spinner_dropdown_item, parent,
					false);

			ViewHolder holder = new ViewHolder();

			String contentKey = cursor.getString(cursor
					.getColumnIndex("contentkey"));

			holder.text1 = (TextView) view.findViewById(android.R.id.text1);

			int resId = getResources().getIdentifier(contentKey, "string",
					context.getPackageName());

			String name = getString(resId);

			contentName.put(contentKey, name);

			holder.text1.setText(name);

			view.setTag(holder);

			return view;
		}

		protected class ViewHolder {
			public TextView text1;
		}

	}
}
