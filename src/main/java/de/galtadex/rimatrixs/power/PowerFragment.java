/*
 * Shows the screen where the user enters the required power. The allowed maximum comes from a
 * resource chosen by the shared session's ups flag. The Next button is enabled only while the text
 * is a whole number from 10 to that maximum. When the view is destroyed, the last successfully
 * parsed value is written to SessionData. It is put back into the field when the view is next
 * created, and that setText runs the same validation through this class's TextWatcher.
 */
package de.galtadex.rimatrixs.power;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.galtadex.rimatrixs.R;
import de.galtadex.rimatrixs.SessionData;

public class PowerFragment extends Fragment implements TextWatcher {

	/**
	 * power is updated only by afterTextChanged when parsing succeeds; maxPower is set in
	 * onCreateView before any text can be entered.
	 */
	private int power, maxPower;
	private EditText powerEditText;
	private Button nextButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_power, container, false);

		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.l2_title);
		ImageView levelImage = (ImageView) getActivity().findViewById(R.id.level);
		levelImage.setImageLevel(1);

		TextView textViewMaxPower = (TextView) view.findViewById(R.id.textViewMaxPower);
		// ups true selects maxPowerUPS1, false selects maxPowerUPS0.
		if(SessionData.getInstance().ups) {
			maxPower = getResources().getInteger(R.integer.maxPowerUPS1);
		} else {
			maxPower = getResources().getInteger(R.integer.maxPowerUPS0);
		}
		textViewMaxPower.setText(getString(R.string.l2_max, maxPower));

		nextButton = (Button) view.findViewById(R.id.buttonNext_variants);
		// Stays disabled until afterTextChanged accepts a value.
		nextButton.setEnabled(false);

		powerEditText = (EditText) view.findViewById(R.id.editTextPower);
		powerEditText.addTextChangedListener(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		int powerStored = SessionData.getInstance().power;
		// 0 means nothing was stored, so the field stays empty and Next stays disabled.
		if(powerStored != 0) {
			powerEditText.setText(Integer.toString(powerStored));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		SessionData.getInstance().power = power;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		String input = powerEditText.getText().toString();
		// The digits-only pattern rejects empty text, signs and decimals, so parseInt can only
		// fail on overflow, e.g. 9999999999.
		if(input.matches("\\d+")) {
			try {
				power = Integer.parseInt(input);
			} catch(NumberFormatException e) {
				// too many digits for an int
				nextButton.setEnabled(false);
				return;
			}
			// E.g. 5 disables, 10 enables, and any value above maxPower disables.
			nextButton.setEnabled((power >= 10) && (power <= maxPower));
		} else {
			nextButton.setEnabled(false);
		}
	}
}
