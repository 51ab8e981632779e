package de.galtadex.rimatrixs.mail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.galtadex.rimatrixs.R;

/**
 * Contact screen: its buttons send the session's summary by mail through MainActivity.sendMail.
 */
public class MailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_mail, container, false);
	}
}
