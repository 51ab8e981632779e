package de.galtadex.rimatrixs.country;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.galtadex.rimatrixs.R;
import de.galtadex.rimatrixs.SessionData;
import de.galtadex.rimatrixs.model.Country;

import java.util.List;

public class ContrySelectionFragment extends Fragment implements
		OnItemSelectedListener, TextWatcher {
	
	/**
	 * Spinner for selection the continent
	 */
	private Spinner continentSpinner;
	
	/**
	 * Spinner for the selection of country
	 */
	private Spinner countrySpinner;
	
	/**
	 * Map to hold the country lists
	 */
	private SparseArray<List<Country>> countriesMap;
	
	/**
	 * Editfield for location input
	 */
	private EditText locationEditText;

	/**
	 * Button for next screen
	 */
	private Button nextButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Hides the level container owned by the activity layout; this screen does not show it.
		getActivity().findViewById(R.id.levelContainer).setVisibility(View.GONE);
		View view = inflater.inflate(R.layout.fragment_country_selection,
				container, false);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
				R.string.l_title);
		// set up the spinners
		continentSpinner = (Spinner) view
				.findViewById(R.id.continentsSpinner);
		continentSpinner.setOnItemSelectedListener(this);
		countrySpinner = (Spinner) view
				.findViewById(R.id.countriesSpinner);
		countriesMap = new SparseArray<List<Country>>();

		locationEditText = (EditText) view
				.findViewById(R.id.editTextLocation);
		locationEditText.addTextChangedListener(this);

		// button is only enabled while the location text is not empty
		nextButton = (Button) view
				.findViewById(R.id.buttonNext_requirement);
		// Keeps the button state right from the start, since the text watcher only reacts to later
		// edits.
		nextButton.setEnabled(locationEditText.getText().length() != 0);

		return view;

	}
		
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SessionData sd = SessionData.getInstance();
		// Position 0 is the spinner default, so only another saved continent is reselected. The
		// true flag triggers onItemSelected, which rebuilds the country list.
		if (sd.selectedContinentPos != 0) {
			continentSpinner.setSelection(sd.selectedContinentPos, true);
		}
		// Restoring the text fires afterTextChanged, which enables the next button again.
		if (sd.location != null) {
			locationEditText.setText(sd.location);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saves the selection when the view goes away, e.g. when moving to the next screen, so
		// that Back and MainActivity see current values.
		SessionData.getInstance().country = (Country) countrySpinner.getSelectedItem();
		SessionData.getInstance().location = locationEditText.getText().toString();
		SessionData.getInstance().selectedContinentPos = continentSpinner.getSelectedItemPosition();	
	}
	

	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		switch (parent.getId()) {
		case R.id.continentsSpinner:
			TypedArray countriesXMLArray = getResources().obtainTypedArray(
					R.array.continent_countries);
			// The typed array maps a continent position to an XML resource; 0 is returned if that
			// entry is not a resource.
			int xmlResId = countriesXMLArray.getResourceId(pos, 0);
			// Country lists are cached per resource id, so each XML file is parsed at most once
			// for the life of this fragment.
			List<Country> countries = countriesMap.get(xmlResId);

			if (countries == null) {
				// lets create a new list from the XML
				XmlResourceParser xrp = getResources().getXml(xmlResId);
				// Can return null on a parse error, and the null then reaches the adapter.
				countries = CountryXMLParser.getCountryList(xrp);
				countriesMap.put(xmlResId, countries);
			}
			// The typed array must be recycled once its resource id has been read.
			countriesXMLArray.recycle();
			CountryAdapter countryAdapter = new CountryAdapter(getActivity(),
					countries);
			countrySpinner.setAdapter(countryAdapter);
			
			//restore a previously selected country
			SessionData sd = SessionData.getInstance();
			if(sd.country!=null){
				for(int i = 0;i<countrySpinner.getCount();i++){
					// Relies on Country.equals matching the stored session country.
					if(countrySpinner.getItemAtPosition(i).equals(sd.country)){
						countrySpinner.setSelection(i,true);
						break;
					}
				}
			}
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// no reaction necessary
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// no reaction necessary
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// no reaction necessary

	}

	@Override
	public void afterTextChanged(Editable s) {
		nextButton.setEnabled(locationEditText.getText().length() != 0);
	}



	/**
	 * Internal class for the spinner of {@link Country}s
	 */
	public class CountryAdapter extends BaseAdapter {

		/**
		 * Context for inflation
		 */
		private Context mContext;
		
		/**
		 * {@link List} of {@link Country}s to show an the spinner
		 */
		private List<Country> mCountries;

		/**
		 * Constructor
		 * @param context - {@link Context}
		 * @param countries - {@link List} of {@link Country}
		 */
		public CountryAdapter(Context context, List<Country> countries) {
			mContext = context;
			mCountries = countries;
		}

		public int getCount() {
			return mCountries.size();
		}

		public Object getItem(int position) {
			return mCountries.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getViewById(position, convertView, parent,
					android.R.layout.simple_spinner_dropdown_item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getViewById(position, convertView, parent,
					android.R.layout.simple_spinner_item);
		}

		/**
		 * Generic method to get a view by ID
		 * @param position - position in spinner
		 * @param convertView - previous view
		 * @param parent - parnt view group
		 * @param resId - resource ID that should be inflated
		 * @return updated view
		 */
		private View getViewById(int position, View convertView,
				ViewGroup parent, int resId) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by the spinner is null.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resId, parent, false);

				// Creates a ViewHolder and store a reference to the child
				// view
				// we want to bind data to.
				holder = new ViewHolder();
				holder.text1 = (TextView) convertView
						.findViewById(android.R.id.text1);

				// The text is set in both branches, because a reused view still shows the text of
				// another row.
				holder.text1.setText(mCountries.get(position).getName());
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView.
				holder = (ViewHolder) convertView.getTag();
				holder.text1.setText(mCountries.get(position).getName());
			}
			return convertView;
		}

		/**
		 * ViewHolder pattern (improves lists on Android)
		 * 
		 */
		private class ViewHolder {
			public TextView text1;
		}

	}
}
