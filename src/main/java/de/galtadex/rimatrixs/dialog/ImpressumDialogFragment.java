/*
 * Builds the imprint dialog as an alert with a title, the imprint text and one OK button.
 */
package de.galtadex.rimatrixs.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.galtadex.rimatrixs.R;

/**
 * Dialog showing the publisher's imprint.
 */
public class ImpressumDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.action_imprint);
		builder.setMessage(R.string.impressum_text);
		// A null listener is enough here, because an alert dialog's button dismisses the dialog by
		// itself.
		builder.setPositiveButton(android.R.string.ok, null);
		return builder.create();
	}
}
