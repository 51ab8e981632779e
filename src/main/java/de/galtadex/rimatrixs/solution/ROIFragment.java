/*
 * Computes a payback estimate for the selected variant's price from four user inputs (lifecycle,
 * power cost, customer PUE and customer investment), and shows the yearly and lifecycle power and
 * infrastructure costs. onCreateView reads the defaults and the exchange rate from resources,
 * restores earlier inputs from the SessionData singleton, registers the fragment as text watcher
 * on all four fields and runs calculateROI once. Every later text change runs calculateROI again.
 * Power and average PUE come from SessionData, and onDestroyView writes the raw field texts back
 * there so the next view creation can restore them. Each getter falls back to a resource default,
 * or to zero for the investment, when its text does not parse.
 */
package de.galtadex.rimatrixs.solution;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import de.galtadex.rimatrixs.R;
import de.galtadex.rimatrixs.SessionData;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class ROIFragment extends Fragment implements TextWatcher {

	private EditText lifecycleEditText;
	
	private EditText powerCostsEditText;
	
	private EditText customerPUEEditText;
	
	private EditText investEditText;
	
	private TextView powerCostsYearTextView;
	
	private TextView infraCostsYearTextView;
	
	private TextView powerCostsLifecycleTextView;
	
	private TextView infraCostsLifecycleTextView;
	
	private TextView ROITextView;
	
	/**
	 * Variant price converted into the display currency; it is set in onCreateView before
	 * calculateROI first reads it.
	 */
	private float price;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 
		View view = inflater.inflate(R.layout.fragment_roi, container, false);
		
		ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
		actionBar.setTitle(R.string.b5_price);
		
		// animate the level progress bar invisible
		final View levelContainer = getActivity().findViewById(R.id.levelContainer);
		// When the fragment is recreated from saved state the bar is hidden at once; otherwise it
		// slides out and is set to GONE only when the animation ends.
		if (levelContainer.getVisibility() != View.GONE) {
			if (savedInstanceState != null) {
				levelContainer.setVisibility(View.GONE);
			} else {
				Animation animGone = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_slide_out);
				levelContainer.startAnimation(animGone);
				animGone.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						levelContainer.setVisibility(View.GONE);
					}
				});
			}
		}
		
		TypedValue outValue = new TypedValue();
		
		int standardLifecycle = getResources().getInteger(R.integer.standard_lifecycle);
		
		getResources().getValue(R.dimen.standard_power_costs, outValue, true);
		float standardPowerCosts = outValue.getFloat();
		
		getResources().getValue(R.dimen.standard_customer_pue, outValue, true);
		float standardCustomerPUE = outValue.getFloat();

		// Zero investment by default, matching the fallback in getCustomerInvest.
		float standardCustomerInvest = 0.0f;
		
		// get the exchange rate and set the price unit
		float exchangeRate;
		String priceUnit;
		// Euro countries use the EUR to EUR rate and the euro unit; every other currency falls
		// through to the EUR to USD rate and the dollar unit.
		switch (SessionData.getInstance().country.getCurrency()) {
		case EURO:
			getResources().getValue(R.dimen.exchange_rate_eur_eur, outValue, true);
			exchangeRate = outValue.getFloat();
			priceUnit = getString(R.string.price_eur);
			break;
		default:
			getResources().getValue(R.dimen.exchange_rate_eur_usd, outValue, true);
			exchangeRate = outValue.getFloat();
			priceUnit = getString(R.string.price_usd);
			break;
		}
		// For example a variant price of 1000 with a rate of 1.2 gives 1200 in the display
		// currency.
		price = SessionData.getInstance().variant.getPrice() * exchangeRate;
		
		// get input fields
		NumberFormat format = NumberFormat.getInstance(Locale.US);
		SessionData sd = SessionData.getInstance();
		
		// Hints use US formatting, so they match the US parsing in the getters; the lifecycle hint
		// is formatted before the two-digit minimum is set, so it shows no fraction digits.
		lifecycleEditText = (EditText)view.findViewById(R.id.editTextLifecycle);
		lifecycleEditText.setHint(format.format(standardLifecycle));
		if (sd.roi_lifecycleInput != null) {
			lifecycleEditText.setText(sd.roi_lifecycleInput);
		}
		// Text is restored before the listener is added; with the listener already attached,
		// setText would run calculateROI while the result views are still null.
		lifecycleEditText.addTextChangedListener(this);
		
		// From here on the hints show at least two fraction digits, e.g. a power cost of 0.2
		// appears as 0.20 and the investment hint as 0.00.
		format.setMinimumFractionDigits(2);
		
		powerCostsEditText = (EditText)view.findViewById(R.id.editTextPowerCosts);
		powerCostsEditText.setHint(format.format(standardPowerCosts));
		if (sd.roi_powerCostsInput != null) {
			powerCostsEditText.setText(sd.roi_powerCostsInput);
		}
		powerCostsEditText.addTextChangedListener(this);
		
		TextView powerCostsUnitTextView = (TextView)view.findViewById(R.id.textViewPowerCostsUnit);
		powerCostsUnitTextView.setText(priceUnit);
		
		customerPUEEditText = (EditText)view.findViewById(R.id.editTextPUE);
		customerPUEEditText.setHint(format.format(standardCustomerPUE));
		if (sd.roi_customerPueInput != null) {
			customerPUEEditText.setText(sd.roi_customerPueInput);
		}
		customerPUEEditText.addTextChangedListener(this);
		
		investEditText = (EditText)view.findViewById(R.id.editTextInvest);
		investEditText.setHint(format.format(standardCustomerInvest));
		if (sd.roi_investInput != null) {
			investEditText.setText(sd.roi_investInput);
		}
		investEditText.addTextChangedListener(this);
		
		TextView investUnitTextView = (TextView)view.findViewById(R.id.textViewInvestUnit);
		investUnitTextView.setText(priceUnit);

		// get result fields
		powerCostsYearTextView = (TextView)view.findViewById(R.id.textViewPowerCostsYear);
		infraCostsYearTextView = (TextView)view.findViewById(R.id.textViewInfraCostsYear);
		powerCostsLifecycleTextView = (TextView)view.findViewById(R.id.textViewPowerCostsLifecycle);
		infraCostsLifecycleTextView = (TextView)view.findViewById(R.id.textViewInfraCostsLifecycle);
		ROITextView = (TextView)view.findViewById(R.id.textViewROI);

		// Runs only after all result views are found, so the first display reflects the restored
		// inputs or the defaults.
		calculateROI();
		
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// save input data
		SessionData sd = SessionData.getInstance();
		// Stores the raw texts, empty strings included, so an emptied field is restored empty and
		// its default applies again.
		sd.roi_lifecycleInput = lifecycleEditText.getText().toString();
		sd.roi_powerCostsInput = powerCostsEditText.getText().toString();
		sd.roi_customerPueInput = customerPUEEditText.getText().toString();
		sd.roi_investInput = investEditText.getText().toString();
	}
	
	/**
	 * Divides the price minus the customer's investment by how much more infrastructure the
	 * customer pays per month than at the average PUE, giving a payback period in months. Worked:
	 * power 10, cost 0.2, avgPue 1.5 and customer PUE 2.0 give a base energy cost of 17520,
	 * infrastructure costs of 8760 and 17520 and a monthly delta of 730; with price 50000 and no
	 * investment the result is about 68.5.
	 */
	private void calculateROI() {
		
		int power = SessionData.getInstance().power;
		float avgPue = SessionData.getInstance().avgPue;

		float lifecycle = getLifecycle();			// years
		float powerCosts = getPowerCosts();			// price per kWh
		float customerPUE = getCustomerPue();
		float customerInvest = getCustomerInvest();
		
		// Hours in a 365-day year.
		final int hours = 8760;
		
		double powerCostsYear = power * hours * powerCosts;
		powerCostsYear *= avgPue;
		
		// The infrastructure share is the cost above a PUE of 1, i.e. (PUE - 1) times the base
		// energy cost.
		double infraCostsYear = powerCostsYear - power * hours * powerCosts;

		double powerCostsLifecycle = powerCostsYear * lifecycle;
		double infraCostsLifecycle = infraCostsYear * lifecycle;
		
		double customerPowerCostsYear = power * hours * powerCosts;
		customerPowerCostsYear *= customerPUE;
		double customerInfraCosts = customerPowerCostsYear - power * hours * powerCosts;
		
		// calculate the price roi
		double initialInvest = price - customerInvest;
		double monthlyInfraCostsDelta = customerInfraCosts / 12 - infraCostsYear / 12;
		// A negative quotient is clamped to zero. Math.max returns NaN when either argument is
		// NaN, so the 0/0 case (zero delta and zero net investment) is caught below. A zero delta
		// with a non-zero net investment yields infinity instead.
		double roi = Math.max(initialInvest / monthlyInfraCostsDelta, 0.0);
		if (Double.isNaN(roi)) {
			roi = 0.0;
		}

		// get a currency formatter
		NumberFormat format;
		// Euro amounts use German currency formatting and all others use US formatting, each with
		// exactly two decimals.
		switch (SessionData.getInstance().country.getCurrency()) {
		case EURO:
			format = NumberFormat.getCurrencyInstance(Locale.GERMANY);
			break;
		default:
			format = NumberFormat.getCurrencyInstance(Locale.US);
			break;
		}
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);

		// update the result views
		powerCostsYearTextView.setText(format.format(powerCostsYear));
		infraCostsYearTextView.setText(format.format(infraCostsYear));
		powerCostsLifecycleTextView.setText(format.format(powerCostsLifecycle));
		infraCostsLifecycleTextView.setText(format.format(infraCostsLifecycle));

		// get a number formatter
		format = NumberFormat.getInstance();
		// The ROI figure uses the device's default locale with at most one decimal, unlike the
		// currency fields.
		format.setMaximumFractionDigits(1);

		// update result ROI
		ROITextView.setText(getString(R.string.price_roi, format.format(roi)));
	}
	
	/**
	 * Parses with the US locale. Empty or non-numeric text throws ParseException and falls back to
	 * the integer resource default, while text with a numeric prefix such as 5x parses as 5.
	 */
	private float getLifecycle() {
		
		float lifecycle;
		try {
			NumberFormat format = NumberFormat.getInstance(Locale.US);
			lifecycle = format.parse(lifecycleEditText.getText().toString()).floatValue();
		} catch (ParseException e) {
			lifecycle = getResources().getInteger(R.integer.standard_lifecycle);
		}
		
		return lifecycle;
	}
	
	/**
	 * Same parsing as getLifecycle, falling back to the power cost resource.
	 */
	private float getPowerCosts() {
		
		float powerCosts;
		try {
			NumberFormat format = NumberFormat.getInstance(Locale.US);
			powerCosts = format.parse(powerCostsEditText.getText().toString()).floatValue();
		} catch (ParseException e) {
			TypedValue outValue = new TypedValue();
			getResources().getValue(R.dimen.standard_power_costs, outValue, true);
			powerCosts = outValue.getFloat();
		}
		
		return powerCosts;
	}

	/**
	 * Same parsing as getLifecycle, falling back to the customer PUE resource.
	 */
	private float getCustomerPue() {
		
		float customerPUE;
		try {
			NumberFormat format = NumberFormat.getInstance(Locale.US);
			customerPUE = format.parse(customerPUEEditText.getText().toString()).floatValue();
		} catch (ParseException e) {
			TypedValue outValue = new TypedValue();
			getResources().getValue(R.dimen.standard_customer_pue, outValue, true);
			customerPUE = outValue.getFloat();
		}
		
		return customerPUE;
	}

	/**
	 * Falls back to zero, so an empty field deducts nothing from the price.
	 */
	private float getCustomerInvest() {

		float customerInvest;
		try {
			NumberFormat format = NumberFormat.getInstance(Locale.US);
			customerInvest = format.parse(investEditText.getText().toString()).floatValue();
		} catch (ParseException e) {
			customerInvest = 0.0f;
		}
		
		return customerInvest;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Fires on each edit in any of the four input fields, so the results update as the user types.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		calculateROI();
	}
}
